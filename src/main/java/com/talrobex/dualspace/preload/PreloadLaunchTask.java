/*
 * Rebuilds launchApps under its lock. It loads the virtual package cache, adds its packages,
 * appends recommended apps not already present and ends with the placeholder. It then sets
 * launchLoaded and returns the live list that getLaunchAppsBlocking waits on.
 */
package com.talrobex.dualspace.preload;

import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.framework.utils.log.AppLogger;

import java.util.List;
import java.util.concurrent.Callable;

final class PreloadLaunchTask implements Callable<List<AppItem>> {
    final AppDataManager manager;

    PreloadLaunchTask(AppDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final List<AppItem> call() {
        long start = System.currentTimeMillis();

        synchronized (manager.launchApps) {
            if (!manager.launchApps.isEmpty()) {
                manager.launchApps.clear();
            }

            VirtualPackageCache.getInstance().loadInstalledPackages();
            List<AppItem> installedApps = VirtualPackageCache.getInstance().getPackages();
            manager.launchApps.addAll(installedApps);

            List<AppItem> recommendApps = RecommendAppCache.getInstance().getRecommendApps();
            for (AppItem item : recommendApps) {
                // contains compares by equality, so a recommended app already installed in the
                // virtual space is listed only once.
                if (!manager.launchApps.contains(item)) {
                    manager.launchApps.add(item);
                }
            }
            manager.ensurePlaceholder();
        }
        manager.launchLoaded = true;
        AppLogger.debug("SuperBoostApplication", "preloadLaunchAppsTask time : " + (System.currentTimeMillis() - start));
        return manager.launchApps;
    }
}
