/*
 * Runs on the UI thread for addApps. It marks the packageMap entries matching the given items as
 * preinstalled and merges the items into launchApps with preinstalled ones moved ahead. It then
 * notifies the listener, saves the grid and calls onComplete.
 */
package com.talrobex.dualspace.preload;

import com.talrobex.dualspace.dualspace.model.AppItem;

import java.util.Iterator;
import java.util.List;

final class ApplyListRunnable implements Runnable {
    final AppDataManager manager;
    final List list;

    ApplyListRunnable(AppDataManager manager, List list) {
        this.manager = manager;
        this.list = list;
    }

    @Override
    public final void run() {
        if (list != null && !list.isEmpty()) {
            synchronized (manager.packageMap) {
                Iterator<? extends AppItem> iterator = list.iterator();
                AppItem packageItem;
                while (iterator.hasNext()) {
                    AppItem item = iterator.next();
                    packageItem = manager.packageMap.get(item.packageName);
                    if (packageItem != null) {
                        packageItem.preinstalled = true;
                    }
                }
            }
        }

        // A null or empty list still refreshes the placeholder and saves, and onComplete is still
        // called.
        manager.updateApps(list, false, true);
        manager.notifyListener();
        manager.saveLaunchApps();
        if (manager.listener != null) {
            manager.listener.onComplete();
        }
    }
}
