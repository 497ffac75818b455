/*
 * Keeps the app lists behind the launch grid and the add-app picker. packageMap indexes
 * host-installed candidate apps by package name. launchApps is the ordered grid list, and bulk
 * updates end it with a placeholder item whose addFolder is set. allApps is a rebuilt view of the
 * candidates not yet preinstalled. Two one-shot FutureTasks fill these lists: PreloadLaunchTask
 * builds launchApps from the virtual package cache and the recommendations, and PreloadAllTask
 * scans host packages, waits for the launch task, then merges preinstalled entries. Add, move and
 * uninstall requests are posted to the UI thread as Runnables that change launchApps, notify the
 * listener and save preinstalled entries.
 */
package com.talrobex.dualspace.preload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elrozo.virtual.GmsSupport;
import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.http.HttpModule;
import com.talrobex.dualspace.util.ConfigWriter;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDataManager {

    /**
     * Callbacks for the single registered listener, run on the UI thread: onListUpdated gets the
     * live launch list, onProgressText gets formatted download progress, and onComplete follows a
     * merge of added apps.
     */
    public interface LauncherDataListener {
        void onListUpdated(List<AppItem> apps);

        void onComplete();

        void onProgressText(String text);
    }

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed manager.
     */
    private static volatile AppDataManager instance = null;

    private Context context;

    /**
     * Only one listener is held: setListener replaces it, and removeListener clears it only when
     * given that same instance.
     */
    LauncherDataListener listener;
    public volatile boolean launchLoaded;
    public volatile boolean allLoaded;

    /**
     * Candidate apps keyed by package name, and writers lock on this map. An entry's preinstalled
     * flag decides whether getAllApps offers it and whether PreloadAllTask merges it into
     * launchApps.
     */
    final Map<String, AppItem> packageMap = new HashMap<>();

    /**
     * Each getAllApps call clears and refills this same object, so a caller that keeps a reference
     * sees later rebuilds.
     */
    final ArrayList<AppItem> allApps = new ArrayList<>();
    /**
     * The live grid list, handed out by getLaunchApps and passed to the listener; bulk updates
     * here lock on the list object itself.
     */
    final ArrayList<AppItem> launchApps = new ArrayList<>();

    /**
     * Package names that PreloadAllTask caches without its system, launcher and dex checks;
     * cachePackage still drops any package without an APK path.
     */
    static final List<String> SOCIAL_APPS = new ArrayList<>();

    PackageManager packageManager;


    static {
        SOCIAL_APPS.add("com.tencent.mobileqq");
        SOCIAL_APPS.add("com.tencent.qqlite");
        SOCIAL_APPS.add("com.tencent.mm");
        SOCIAL_APPS.add("com.facebook.katana");
        SOCIAL_APPS.add("com.facebook.lite");
        SOCIAL_APPS.add("com.facebook.orca");
        SOCIAL_APPS.add("com.facebook.mlite");
        SOCIAL_APPS.add("com.instagram.android");
        SOCIAL_APPS.add("com.whatsapp");
        SOCIAL_APPS.add("com.immomo.momo");
        SOCIAL_APPS.add("com.twitter.android");
        SOCIAL_APPS.add("com.kakao.talk");
        SOCIAL_APPS.add("com.snapchat.android");
        SOCIAL_APPS.add("jp.naver.line.android");
        SOCIAL_APPS.add("com.google.android.youtube");
        SOCIAL_APPS.add("com.google.android.gm");
        SOCIAL_APPS.add("com.android.chrome");
        SOCIAL_APPS.add("com.google.android.apps.plus");
        SOCIAL_APPS.add("com.google.android.apps.photos");
    	SOCIAL_APPS.add("com.zing.zalo");
    }

    public static AppDataManager getInstance() {
        if (instance == null) {
            synchronized (AppDataManager.class) {
                if (instance == null) {
                    instance = new AppDataManager();
                }
            }
        }
        return instance;
    }

    private AppDataManager() {
        context = SuperBoostApplication.getInstance();
        packageManager = context.getPackageManager();
    }

    /**
     * Prefers publicSourceDir and falls back to sourceDir, skipping a package that has neither.
     * The item records whether VirtualCore already has the package installed, and its icon loads
     * on the calling thread. A later call for the same package replaces the earlier entry.
     */
    void cachePackage(PackageInfo pkg) {
        String path = pkg.applicationInfo.publicSourceDir != null ? pkg.applicationInfo.publicSourceDir
                : pkg.applicationInfo.sourceDir;
        if (path == null) {
            return;
        }
        AppItem ai = new AppItem(pkg.packageName, VirtualCore.get().isAppInstalled(pkg.packageName));
        ai.icon = pkg.applicationInfo.loadIcon(packageManager);
        synchronized (packageMap) {
            packageMap.put(pkg.packageName, ai);
        }
    }




    /**
     * Merges list into launchApps by AppItem equality: an equal existing entry is replaced in
     * place, and anything else is appended. The placeholder comes off first so that new items land
     * before it. With selectedForward, a stable sort moves preinstalled items ahead. Example: [A
     * pre, B, placeholder] plus [C pre] becomes [A, B, C], then [A, C, B], then [A, C, B,
     * placeholder].
     */
    synchronized void updateApps(List<AppItem> list, boolean clear, boolean selectedForward) {
        synchronized (launchApps) {
            if (clear) {
                launchApps.clear();
            }

            removePlaceholder();

            if (list != null) {
                for (AppItem ai : list) {
                    int index = launchApps.indexOf(ai);
                    if (index != -1) {
                        launchApps.set(index, ai);
                    } else {
                        launchApps.add(ai);
                    }
                }
                if (selectedForward) {
                    ArrayList<AppItem> copy = new ArrayList<>(launchApps);
                    Collections.sort(copy, new CheckedFirstComparator(this));
                    launchApps.clear();
                    launchApps.addAll(copy);
                }
            }

            ensurePlaceholder();
        }
    }



    /**
     * Posts to the UI thread so the listener runs there, whichever thread changed the list.
     */
    void notifyListener() {
        AsyncUtils.runOnUiThread(new NotifyListenerTask(this));
    }

    /**
     * Drops the package from packageMap, then removes the first launch item with that name; the
     * listener is notified only when such an item exists.
     */
    public final void markUninstalled(String pkgName) {
        removePackage(pkgName);
        AppItem needRemoved = null;
        for (AppItem item : launchApps) {
            if (TextUtils.equals(item.packageName, pkgName)) {
                item.preinstalled = false;
                needRemoved = item;
                break;
            }
        }
        if (needRemoved != null) {
            removeItem(needRemoved);
            notifyListener();
        }
    }

    /**
     * Takes the item off the grid and clears preinstalled on its packageMap entry, so getAllApps
     * offers the app again; null is ignored.
     */
    synchronized void removeItem(AppItem item) {
        if (item != null) {
            synchronized (launchApps) {
                launchApps.remove(item);
            }
            synchronized (packageMap) {
                AppItem ai = packageMap.get(item.packageName);
                if (ai != null) {
                    ai.preinstalled = false;
                }
            }
        }
    }



    private synchronized void removePackage(String pkgName) {
        if (pkgName != null) {
            synchronized (packageMap) {
                packageMap.remove(pkgName);
            }
        }
    }

    /**
     * Adds a newly installed host package as a candidate, and returns quietly if the package
     * manager cannot find it. System apps, updated system apps, this app and names in
     * GmsSupport.GOOGLE_APP are left out. Unlike cachePackage, no icon is loaded and no APK path
     * is checked.
     */
    public final synchronized void addPackage(String pkgName) {
        PackageInfo pkg;
        try {
            pkg = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        boolean isSystemApp = ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        boolean isSystemUpdateApp = ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
        if (!isSystemApp && !isSystemUpdateApp
                && !TextUtils.equals(pkg.packageName, SuperBoostApplication.getInstance().getPackageName())
                && !GmsSupport.GOOGLE_APP.contains(pkg.packageName)) {
            synchronized (packageMap) {
                packageMap.put(pkg.packageName, new AppItem(pkg.packageName, false));
            }
        }
    }


    public final void setListener(LauncherDataListener listener) {
        this.listener = listener;
    }

    /**
     * Compares by reference, so removing a listener that has already been replaced keeps the newer
     * one.
     */
    public final void removeListener(LauncherDataListener listener) {
        if (listener == this.listener) {
            this.listener = null;
        }
    }

    /**
     * Checks only the last element and removes it if its addFolder flag is set; an empty list is
     * left alone.
     */
    synchronized void removePlaceholder() {
        if (launchApps.size() != 0) {
            synchronized (launchApps) {
                AppItem placeHolderItem = launchApps.get(launchApps.size() - 1);
                if (placeHolderItem.addFolder) {
                    launchApps.remove(placeHolderItem);
                }
            }
        }
    }

    // Keeps a placeholder item at the end of the launch list.
    void ensurePlaceholder() {
        synchronized (launchApps) {
            // Adding only when the list is empty or the last item is not a placeholder keeps
            // repeated calls from stacking placeholders.
            if (launchApps.isEmpty() || !launchApps.get(launchApps.size() - 1).addFolder) {
                AppItem add = new AppItem();
                add.addFolder = true;
                add.packageName = "";
                launchApps.add(add);
            }
        }
    }

    public final List<AppItem> getLaunchApps() {
        return launchApps;
    }


    /**
     * Sorts a copy with preinstalled items first, then rebuilds launchApps through updateApps with
     * clear set, which restores the placeholder, and notifies the listener.
     */
    public final synchronized void sortApps() {
        removePlaceholder();
        ArrayList<AppItem> copy = new ArrayList<>(launchApps);
        Collections.sort(copy, new SelectedFirstComparator(this));
        updateApps(copy, true, false);
        notifyListener();
    }


    /**
     * Entries not yet preinstalled have checked reset. Those equal to a recommended app come
     * first, then the rest. Within each group the order follows HashMap iteration and is not
     * fixed.
     */
    public final synchronized List<AppItem> getAllApps() {
        List<AppItem> recommendApps = RecommendAppCache.getInstance().getRecommendApps();
        ArrayList<AppItem> checked = new ArrayList<>();
        ArrayList<AppItem> unchecked = new ArrayList<>();
        synchronized (packageMap) {
            for (AppItem item : packageMap.values()) {
                if (!item.preinstalled) {
                    item.checked = false;
                    if (recommendApps.contains(item)) {
                        checked.add(item);
                    } else {
                        unchecked.add(item);
                    }
                }
            }
        }
        allApps.clear();
        allApps.addAll(checked);
        allApps.addAll(unchecked);
        return allApps;
    }


    public final void installApps(List<AppItem> list) {
        AsyncUtils.runInBackground(new InstallTask(this, list));
    }

    public final void addApp(AppItem ai) {
        List<AppItem> apps = new ArrayList<>();
        apps.add(ai);
        addApps(apps);
    }

    /**
     * ApplyListRunnable, run on the UI thread, marks the items preinstalled in packageMap and
     * merges them into the grid.
     */
    public final void addApps(List<? extends AppItem> apps) {
        AsyncUtils.runOnUiThread(new ApplyListRunnable(this, apps));
    }

    /**
     * A FutureTask runs its callable at most once, so later runLaunchTask or runPreloadTask calls
     * do not rescan, and the blocking getters return the first result at once.
     */
    private FutureTask<List<AppItem>> launchTask = new FutureTask<>(new PreloadLaunchTask(this));
    private FutureTask<List<AppItem>> preloadTask = new FutureTask<>(new PreloadAllTask(this));

    /**
     * Out-of-range positions count as placeholders: with three items, both 3 and -1 return true.
     */
    public final boolean isPlaceholderAt(int position) {
        if (position >= 0 && position < launchApps.size()) {
            AppItem item = launchApps.get(position);
            return item.addFolder;
        } else {
            return true;
        }
    }

    public final AppItem getLaunchAppAt(int position) {
        if (position >= 0 && position < launchApps.size()) {
            return launchApps.get(position);
        } else {
            return null;
        }
    }

    public final void uninstallAt(int position) {
        AsyncUtils.runOnUiThread(new UninstallTask(this, position));
    }

    public final void moveApp(int from, int to) {
        AsyncUtils.runOnUiThread(new MoveTask(this, from, to));
    }

    /**
     * Saves only preinstalled items, in grid order, as snapshots of package name plus the
     * preinstalled and recommended flags, so the saved order follows moves made on the grid.
     */
    public final synchronized void saveLaunchApps() {
        List<AppItem.AppItemSnapshot> snapshots = new ArrayList<>();
        for (int i = 0; i < launchApps.size(); i++) {
            AppItem ai = launchApps.get(i);
            if (ai.preinstalled) {
                snapshots.add(new AppItem.AppItemSnapshot(ai.packageName, ai.preinstalled, ai.recommended));
            }
        }
        ConfigWriter.writeObject(context, "va_pkg_info_serial.cfg", snapshots);
    }

    public static void saveRecommendMap() {
        RecommendAppCache cache = RecommendAppCache.getInstance();
        AsyncUtils.runInBackground(new RecommendMapSaver(cache));
    }

    public final void runLaunchTask() {
        AsyncUtils.runInBackground(launchTask);
    }

    public final void runPreloadTask() {
        AsyncUtils.runInBackground(preloadTask);
    }


    /**
     * Waits up to 10 seconds for the launch task. On interruption, failure or timeout it returns
     * launchApps as it stands, which may be empty or only partly filled.
     */
    public final List<AppItem> getLaunchAppsBlocking() {
        List<AppItem> list = launchApps;
        try {
            list = launchTask.get(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Waits up to 30 seconds for the full scan, and otherwise falls back to getAllApps over
     * whatever packageMap holds so far.
     */
    public final List<AppItem> getAllAppsBlocking() {
        try {
            return preloadTask.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return getAllApps();
    }

    public static final class LauncherDataEvent implements HttpModule {

        @Override
        public final String getModuleName() {
            return "getGuojiAppRecommend";
        }

        @Override
        public final JSONObject getModuleData() {
            return new JSONObject();
        }

        @Override
        public final boolean onResult(boolean success, JSONObject data) {
            // optInt yields 0 when "errno" is absent, so a reply without it is handled as success.
            if (success && data != null) {
                int errorNo = data.optInt("errno");
                if (errorNo == 0) {
                    try {
                        JSONArray array = data.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            List<String> list = new ArrayList<>(array.length());
                            for (int i = 0; i < array.length(); i++) {
                                // A non-string element throws ClassCastException, which the catch
                                // below absorbs, dropping the whole reply.
                                String pkg = (String) array.get(i);
                                list.add(pkg);
                            }
                            RecommendAppCache cache = RecommendAppCache.getInstance();
                            AsyncUtils.runInBackground(new RecommendListSaver(cache, list));
                        }
                    } catch (Throwable e) {
                        AppLogger.error("VaPkgMgr", e);
                    }

                }
            }
            return true;
        }
    }
}
