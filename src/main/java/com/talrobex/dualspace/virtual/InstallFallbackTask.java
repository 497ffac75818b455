/*
 * Background job started by VirtualManager.installPackageFallback. It installs the package into
 * the virtual engine with flag value 4, where InstallTask uses 40, and posts the outcome to the UI
 * thread through InstallFallbackCallback.
 */
package com.talrobex.dualspace.virtual;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstallResult;
import com.talrobex.framework.utils.AsyncUtils;

final class InstallFallbackTask implements Runnable {
    final VirtualManager manager;
    final String packageName;
    final VirtualManager.InstallListener listener;

    InstallFallbackTask(VirtualManager manager, String packageName, VirtualManager.InstallListener listener) {
        this.manager = manager;
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // install strategy flags
        InstallResult res = VirtualCore.get().installPackage(packageName, 4);
        // The callback is posted only when a listener exists, which is why InstallFallbackCallback
        // calls it without a null check.
        if (listener != null) {
            AsyncUtils.runOnUiThread(new InstallFallbackCallback(this, res));
        }
    }
}
