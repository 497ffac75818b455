package com.talrobex.dualspace.preload;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstallResult;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.download.manager.DownloadManager;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.framework.utils.AsyncUtils;

import java.util.List;

/**
 * Shares the task's installed list (a copy-on-write list, as download threads add to it while the
 * UI thread reads it), so whatever was installed before the download is published when
 * the download fails or is done.
 */
final class InstallCallback implements DownloadManager.DownloadCallback {
    final InstallTask task;
    final AppItem item;
    final List installed;

    InstallCallback(InstallTask task, AppItem item, List installed) {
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
    public final void onError() {
        this.task.manager.addApps(installed);
    }
}
