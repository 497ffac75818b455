// Stand-in for the virtual engine's package manager: answers from the engine's own list of
// installed packages, not from the host's.
package com.elrozo.virtual.client.ipc;

import android.content.pm.PackageInfo;

import com.elrozo.virtual.client.core.VirtualCore;

public final class VPackageManager {

    private static final VPackageManager gManager = new VPackageManager();

    public static VPackageManager get() {
        return gManager;
    }

    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        return VirtualCore.get().getPackageInfo(packageName);
    }
}
