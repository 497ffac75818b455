/*
 * Background job started by VirtualManager.installPackage. It installs a package into the virtual
 * engine with flag value 40 and hands the result to InstallTaskCallback on the UI thread.
 */
package com.talrobex.dualspace.virtual;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstallResult;
import com.talrobex.framework.utils.AsyncUtils;

final class InstallTask implements Runnable {
    final VirtualManager manager;
    final String packageName;
    final VirtualManager.InstallListener listener;

    InstallTask(VirtualManager manager, String packageName, VirtualManager.InstallListener listener) {
        this.manager = manager;
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // install strategy flags
        InstallResult res = VirtualCore.get().installPackage(packageName, 40);
        // Posting only when a listener exists lets InstallTaskCallback call it without a null
        // check.
        if (listener != null) {
            AsyncUtils.runOnUiThread(new InstallTaskCallback(this, res));
        }
    }
}
