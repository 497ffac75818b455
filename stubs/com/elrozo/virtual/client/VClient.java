// Stand-in for the virtual engine's client side (the engine inside a clone's process): here the
// clone code runs in the host's process, so its application is the host's.
package com.elrozo.virtual.client;

import android.app.Application;

import com.elrozo.virtual.client.core.CrashHandler;
import com.elrozo.virtual.client.core.VirtualCore;

public final class VClient {

    private static final VClient gClient = new VClient();

    public static VClient get() {
        return gClient;
    }

    public Application getCurrentApplication() {
        return (Application) VirtualCore.get().getContext().getApplicationContext();
    }

    public CrashHandler getCrashHandler() {
        return VirtualCore.get().getCrashHandler();
    }
}
