/*
 * Background job that starts an app installed in the virtual engine. It asks the engine for the
 * package's launch intent and reports failure through LaunchFailedTask when there is none.
 * Otherwise it attaches a LaunchUiCallback to the intent and starts the activity, so success is
 * reported later, when the app opens, not when run returns.
 */
package com.talrobex.dualspace.virtual;

import android.content.Intent;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.client.ipc.VActivityManager;
import com.talrobex.framework.utils.AsyncUtils;

final class LaunchTask implements Runnable {
    final VirtualManager manager;
    final String packageName;
    final VirtualManager.InstallListener listener;

    LaunchTask(VirtualManager manager, String packageName, VirtualManager.InstallListener listener) {
        this.manager = manager;
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Intent intent = VirtualCore.get().getLaunchIntent(packageName, 0);
        if (intent == null) {
            AsyncUtils.runOnUiThread(new LaunchFailedTask(this));
            return;
        }
        // Attached to the intent before the start call, since success is reported only through
        // this callback.
        VirtualCore.get().setUiCallback(intent, new LaunchUiCallback(this));
        VActivityManager.get().startActivity(intent, 0);
    }
}
