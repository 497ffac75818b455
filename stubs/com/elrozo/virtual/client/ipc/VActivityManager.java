// Stand-in for the virtual engine's activity manager: starts a clone's activity through the host
// and tells the intent's UiCallback that it opened; initProcess of the ad package hands back the
// FbAdManager binder.
package com.elrozo.virtual.client.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.elrozo.virtual.client.ad.FbAdManager;
import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.ClientConfig;

public final class VActivityManager {

    private static final VActivityManager gManager = new VActivityManager();

    public static VActivityManager get() {
        return gManager;
    }

    /** Returns 0 once started, -1 for a package that is not in the engine. */
    public int startActivity(Intent intent, int userId) {
        String packageName = intent.getPackage() != null ? intent.getPackage()
                : intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
        if (!VirtualCore.get().isAppInstalled(packageName)) {
            return -1;
        }
        Bundle extra = intent.getBundleExtra("_VA_|_ui_callback_");
        Intent start = new Intent(intent);
        start.removeExtra("_VA_|_ui_callback_");
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VirtualCore.get().getContext().startActivity(start);
        IBinder callback = extra != null ? extra.getBinder("_VA_|_ui_callback_") : null;
        if (callback instanceof VirtualCore.UiCallback) {
            ((VirtualCore.UiCallback) callback).onAppOpened(packageName, userId);
        }
        return 0;
    }

    /** Null for a package that is not in the engine. */
    public ClientConfig initProcess(String packageName, String processName, int userId) {
        if (!VirtualCore.get().isAppInstalled(packageName)) {
            return null;
        }
        ClientConfig config = new ClientConfig();
        if (FbAdManager.AD_PROCESS_NAME.equals(processName)) {
            config.fbManagerBinder = FbAdManager.get().asBinder();
        }
        return config;
    }
}
