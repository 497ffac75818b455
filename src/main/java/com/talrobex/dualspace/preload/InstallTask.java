/*
 * Installs the chosen apps into the virtual space off the UI thread. Items already preinstalled
 * are collected as they are. Pending items go to the download manager with an InstallCallback that
 * shares the collected list. The rest are installed from their source dir; on success each is
 * marked preinstalled, reported to StatisticsManager and collected, while a failed install is left
 * out.
 */
package com.talrobex.dualspace.preload;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstallResult;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.download.manager.DownloadManager;
import com.talrobex.dualspace.util.statistics.StatisticsManager;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class InstallTask implements Runnable {
    final AppDataManager manager;
    final List<AppItem> packages;

    InstallTask(AppDataManager manager, List<AppItem> list) {
        this.manager = manager;
        this.packages = list;
    }

    @Override
    public final void run() {
        List installed = new CopyOnWriteArrayList();
        boolean pendingDownload = false;
        Iterator<AppItem> iterator = packages.iterator();
        AppItem item;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item.preinstalled) {
                installed.add(item);
                continue;
            }
            if (item.pending) {
                pendingDownload = true;
                DownloadManager.getInstance().download(new InstallCallback(this, item, installed));
                continue;
            }

            InstallResult installResult = VirtualCore.get().installPackage(item.getSourceDir(), 40);

            if (installResult != null && installResult.isSuccess) {
                item.preinstalled = true;

                StatisticsManager.getInstance().send("install_vapp", item.packageName, false);

                installed.add(item);
            }
        }
        // Once any download starts, publishing is left to the callbacks, which pass this same
        // shared list to addApps.
        if (!pendingDownload) {
            manager.addApps(installed);
        }
    }
}
