package com.talrobex.dualspace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.application.StartWork;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.preload.RecommendAppCache;
import com.talrobex.dualspace.preload.VirtualPackageCache;
import com.talrobex.dualspace.stubserver.Servers;
import com.talrobex.dualspace.ui.DragGridView;
import com.talrobex.dualspace.util.ConfigWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The main screen for tests: host apps on the device, launcher data of this test only, the grid's
 * cells and touches.
 */
public final class MainScreen {

    /**
     * Each host installed in this process gets its own uid, counting up from this value, so two
     * hosts never share one.
     */
    private static int uid = 10100;

    /** A host app whose APK holds dex code and these entries, with a launcher activity when asked. */
    public static PackageInfo installHost(String pkg, String label, boolean launcher, String... entries) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        // The APK is written to the cache directory, and sourceDir points at it, so the engine
        // install in clones() reads a real zip file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // A one-byte classes.dex entry gives the APK dex code. The entries passed in follow
            // it, each one empty.
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(0);
            zip.closeEntry();
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid++;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        // The shadow package manager takes the info as built here. Installing the same package
        // again replaces it.
        shadowOf(app.getPackageManager()).installPackage(info);
        // Only a host with the MAIN/LAUNCHER filter turns up in queries for launcher activities.
        // Without it the host is installed but has no launcher entry.
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        return info;
    }

    /** Clones of host apps as an earlier run left them: in the engine and in the saved list. */
    static void clones(String... packages) throws Exception {
        ArrayList<AppItem.AppItemSnapshot> snapshots = new ArrayList<>();
        for (String pkg : packages) {
            String sourceDir = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(pkg, 0).sourceDir;
            // A failed engine install stops the test here instead of showing up later as a missing
            // cell.
            assertTrue(VirtualCore.get().installPackage(sourceDir, 0).isSuccess);
            snapshots.add(new AppItem.AppItemSnapshot(pkg, true, false));
        }
        // This is the same file name that saved() reads and that AppStartTest writes for an
        // earlier run.
        ConfigWriter.writeObject(RuntimeEnvironment.getApplication(), "va_pkg_info_serial.cfg", snapshots);
    }

    /** Singletons outlive a test: the app's start work is awaited, then the launcher data is dropped. */
    static void freshData() throws Exception {
        // The wait comes before the drop, so the start work has ended before its singletons are
        // dropped.
        StartWork.await();
        StartWork.drop(AppDataManager.class, RecommendAppCache.class, VirtualPackageCache.class);
    }

    /**
     * Preloads the launcher data of the apps installed now, as the app's start does, and opens the
     * screen of a returning user (no first-run or update dialog over it).
     */
    static MainActivity start() throws Exception {
        // Both flags are set before the activity is built, so it opens with no first-run or update
        // dialog.
        AppPrefs.markFirstOpenGuideShown();
        AppPrefs.recordLastPopUpdateTime();
        AppDataManager.getInstance().runLaunchTask();
        AppDataManager.getInstance().runPreloadTask();
        // This blocks until the app list is loaded, so the activity is created with the data in
        // place.
        AppDataManager.getInstance().getAllAppsBlocking();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first page can be null or empty until the adapter lays it out. Tests touch cells
        // only after this.
        Servers.waitFor(() -> page(activity, 0) != null && page(activity, 0).getChildCount() > 0);
        return activity;
    }

    static DragGridView page(MainActivity activity, int page) {
        return activity.launcherAdapter.views.get(page);
    }

    /** The package names shown on the pages, "+" for the add cell. */
    static List<String> cells(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (int p = 0; p < activity.launcherAdapter.getCount(); p++) {
            DragGridView grid = page(activity, p);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                AppItem item = (AppItem) grid.getAdapter().getItem(i);
                // The add cell has no package name of its own, so it shows as "+". Pages come in
                // order, then cells by adapter position.
                names.add(item.addFolder ? "+" : item.packageName);
            }
        }
        return names;
    }

    static List<String> saved() {
        List<String> names = new ArrayList<>();
        Object list = ConfigWriter.readObject(RuntimeEnvironment.getApplication(), "va_pkg_info_serial.cfg");
        for (Object snapshot : (List) list) {
            names.add(((AppItem.AppItemSnapshot) snapshot).packageName);
        }
        return names;
    }

    /**
     * This acts on the first page only. The position is used both as the child index and as the
     * adapter position, and the two match only while the first cell is the first child.
     */
    static void tap(MainActivity activity, int position) {
        DragGridView grid = page(activity, 0);
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    /** Long-presses a cell of the first page and lifts the finger over the centre of the view with that id. */
    static void drag(MainActivity activity, int position, int targetId) throws Exception {
        drag(activity, position, grid -> activity.findViewById(targetId));
    }

    /** Long-presses a cell of the first page and lifts the finger over another cell. */
    static void dragToCell(MainActivity activity, int position, int cell) throws Exception {
        drag(activity, position, grid -> grid.getChildAt(cell));
    }

    private static void drag(MainActivity activity, int position, Function<DragGridView, View> target) throws Exception {
        DragGridView grid = page(activity, 0);
        View cell = grid.getChildAt(position);
        // getLeft and getTop are relative to the grid, so the press lands on the cell's centre in
        // the grid's own coordinates.
        touch(grid, MotionEvent.ACTION_DOWN, cell.getLeft() + cell.getWidth() / 2, cell.getTop() + cell.getHeight() / 2);
        // The long press starts the drag; the delete area slides in 200 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // The target is looked up after the wait, so a view that slides in with the drag is
        // measured where it ends up.
        View to = target.apply(grid);
        int[] gridAt = new int[2];
        int[] toAt = new int[2];
        grid.getLocationOnScreen(gridAt);
        to.getLocationOnScreen(toAt);
        // Screen positions are turned into grid coordinates. Example: grid at (0, 100), target at
        // (40, 1500) sized 200x100, giving x = 40 - 0 + 100 = 140 and y = 1500 - 100 + 50 = 1450.
        int x = toAt[0] - gridAt[0] + to.getWidth() / 2;
        int y = toAt[1] - gridAt[1] + to.getHeight() / 2;
        // The move and the lift use the same point, so the drop lands on the target's centre.
        touch(grid, MotionEvent.ACTION_MOVE, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
        // This runs what the drop posted to the main looper before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, int x, int y) {
        // The down time and event time are both now. Each event is its own gesture timestamp.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched, so it must not be kept after this.
        event.recycle();
    }
}
