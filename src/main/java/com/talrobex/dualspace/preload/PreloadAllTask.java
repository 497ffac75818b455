/*
 * Scans the host's installed packages into packageMap, then folds the preinstalled candidates into
 * the launch grid. Packages in SOCIAL_APPS are cached directly. Any other package must not be this
 * app, the one excluded package or a GmsSupport Google app or service, and must not look like a
 * system app. It must also be launchable, with one fixed name exempt, and pass GmsSupport.hasDex.
 * The grid is then merged, saved and pushed to the listener, allApps is rebuilt and allLoaded is
 * set.
 */
package com.talrobex.dualspace.preload;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elrozo.virtual.GmsSupport;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.log.AppLogger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

final class PreloadAllTask implements Callable<List<AppItem>> {
    final AppDataManager manager;

    PreloadAllTask(AppDataManager manager) {
        this.manager = manager;
    }
    @Override
    public final List<AppItem> call() {
        long time = System.currentTimeMillis();
        PackageInfo pkg;
        List<PackageInfo> packages = manager.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        if (packages != null && !packages.isEmpty()) {
            Iterator<PackageInfo> iterator = packages.iterator();
            while (iterator.hasNext()) {
                pkg = iterator.next();
                String packageName = pkg.packageName;
                if (AppDataManager.SOCIAL_APPS.contains(packageName)) {
                    manager.cachePackage(pkg);
                    continue;
                }
                if (!TextUtils.equals(packageName, SuperBoostApplication.getInstance().getPackageName()) &&
                        !TextUtils.equals(packageName, "com.talrobex.superclean") &&
                        !GmsSupport.isGoogleAppOrService(packageName)) {
                    // Counts as system-like when persistent, when flagged FLAG_SYSTEM, or when the
                    // uid is 1000 or lower, so a package with uid 1000 is skipped even without the
                    // system flag.
                    boolean isSystemApps = (pkg.applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) != 0
                            || (pkg.applicationInfo.uid <= 1000)
                            || (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    if (!isSystemApps && ("com.huawei.hwid".equals(packageName)
                            || manager.packageManager.getLaunchIntentForPackage(packageName) != null)
                            && GmsSupport.hasDex(pkg.applicationInfo.publicSourceDir)) {
                        manager.cachePackage(pkg);
                    }
                }
            }
        }
        AppLogger.debug("SuperBoostApplicatoin", "updateItemModel");
        // The launch task runs beside this one: its saved clones are read first, or the save below
        // would write an empty list over them.
        manager.getLaunchAppsBlocking();
        synchronized (manager.launchApps) {
            // Removing the placeholder first makes new entries land before it; ensurePlaceholder
            // below puts it back at the end.
            manager.removePlaceholder();
            for (Map.Entry<String, AppItem> entry : manager.packageMap.entrySet()) {
                AppItem item = entry.getValue();
                if (item.preinstalled) {
                    // Matched by AppItem equality: an entry already in the grid is replaced in
                    // place by the packageMap instance, and a new one is appended.
                    int position = manager.launchApps.indexOf(item);
                    if (position < 0) {
                        manager.launchApps.add(entry.getValue());
                    } else {
                        manager.launchApps.set(position, item);
                    }
                }
            }
            manager.ensurePlaceholder();
        }

        manager.saveLaunchApps();

        AsyncUtils.runOnUiThread(new LaunchListNotifier(manager));

        manager.getAllApps();
        manager.allLoaded = true;
        AppLogger.debug("SuperBoostApplication", "preloadAllInstalledAppsTask time : " + (System.currentTimeMillis() - time));
        // Returns the shared allApps list that getAllApps has just rebuilt.
        return manager.allApps;
    }
}
