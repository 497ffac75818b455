/*
 * Runs on the UI thread, finding the item at index only when it runs; an out-of-range index does
 * nothing. Otherwise the item loses its preinstalled flag and grid slot, and a recommended item is
 * marked deleted in the recommendation cache. The package is then uninstalled, the listener
 * notified, the grid saved and the event reported.
 */
package com.talrobex.dualspace.preload;

import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.dualspace.virtual.VirtualManager;

final class UninstallTask implements Runnable {
    final AppDataManager manager;
    final int index;

    UninstallTask(AppDataManager manager, int index) {
        this.manager = manager;
        this.index = index;
    }

    @Override
    public final void run() {
        AppItem ai = this.manager.getLaunchAppAt(this.index);
        if (ai != null) {
            ai.preinstalled = false;
            this.manager.removeItem(ai);
            if (ai.recommended) {
                RecommendAppCache.getInstance().markAppDeleted(ai.packageName);
            }
            VirtualManager.getInstance().uninstallPackage(ai.packageName);
            this.manager.notifyListener();
            this.manager.saveLaunchApps();
            StatisticsManager.getInstance().send("uninstall_vapp", ai.packageName, false);
        }
    }
}
