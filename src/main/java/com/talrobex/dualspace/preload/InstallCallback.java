package com.talrobex.dualspace.preload;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstallResult;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.download.manager.DownloadManager;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.framework.utils.AsyncUtils;

import java.util.ArrayList;

/**
 * Shares the task's installed list, so whatever was installed before the download is published on
 * start and again when it is done.
 */
final class InstallCallback implements DownloadManager.DownloadCallback {
    final InstallTask task;
    final AppItem item;
    final ArrayList installed;

    InstallCallback(InstallTask task, AppItem item, ArrayList installed) {
        this.task = task;
        this.item = item;
        this.installed = installed;
    }


    @Override
    public final void onProgress(String progress) {
        AsyncUtils.runOnUiThread(new ProgressRunnable(this, progress));
    }

    @Override
    public final void onDone(String filePath) {
        // Published even if the install fails, so the UI still refreshes and onComplete fires.
        InstallResult ret = VirtualCore.get().installPackage(filePath, 4);
        if (ret != null && ret.isSuccess) {
            item.preinstalled = true;
            StatisticsManager.getInstance().send("install_vapp", item.packageName, false);
            installed.add(item);
        }

        task.manager.addApps(installed);
    }

    @Override
    public final void onStart() {
        this.task.manager.addApps(installed);
    }
}
