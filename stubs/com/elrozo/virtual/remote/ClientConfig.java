// Stand-in for the virtual engine's process config that initProcess returns: here only the ad
// process's FbAdManager binder.
package com.elrozo.virtual.remote;

import android.os.IBinder;

public final class ClientConfig {

    public IBinder fbManagerBinder;
}
