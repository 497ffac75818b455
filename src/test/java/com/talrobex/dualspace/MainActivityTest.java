package com.talrobex.dualspace;

import static com.talrobex.dualspace.MainScreen.cells;
import static com.talrobex.dualspace.MainScreen.installHost;
import static com.talrobex.dualspace.MainScreen.page;
import static com.talrobex.dualspace.MainScreen.saved;
import static com.talrobex.dualspace.MainScreen.start;
import static com.talrobex.dualspace.MainScreen.tap;
import static com.talrobex.dualspace.stubserver.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.dualspace.stubserver.Servers;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    @Before
    public void setUp() throws Exception {
        MainScreen.freshData();
        // Recommended apps (the app's default list) on the device, and one clone saved by an earlier run.
        for (String pkg : new String[]{"com.facebook.orca", "com.facebook.katana", "com.instagram.android",
                "jp.naver.line.android", "com.zing.zalo"}) {
            // The label is the last segment of the package name, e.g. "com.facebook.orca" gives
            // "orca".
            installHost(pkg, pkg.substring(pkg.lastIndexOf('.') + 1), true);
        }
        installHost("org.example.notes", "Notes", true);
        MainScreen.clones("org.example.notes");
    }

    private static String text(int id, Object arg) {
        return RuntimeEnvironment.getApplication().getString(id, arg);
    }

    @Test
    public void showsClonesThenRecommendedInPagesOfNineEndingWithAdd() throws Exception {
        MainActivity activity = start();
        // Seven cells on one page: the clone, five recommended apps, then "+".
        assertEquals(Arrays.asList("org.example.notes", "com.facebook.orca", "com.facebook.katana",
                "com.instagram.android", "jp.naver.line.android", "com.zing.zalo", "+"), cells(activity));
        assertEquals(3, page(activity, 0).getNumColumns());
        // One page in the adapter and one indicator dot.
        assertEquals(1, activity.launcherAdapter.getCount());
        assertEquals(1, activity.pageIndicator.getChildCount());

        // Three more clones make nine apps: "+" moves to a second page.
        ArrayList<AppItem> clones = new ArrayList<>();
        for (String pkg : new String[]{"org.example.mail", "org.example.maps", "org.example.chat"}) {
            installHost(pkg, pkg, true);
            clones.add(new AppItem(pkg, true));
        }
        AppDataManager.getInstance().addApps(clones);
        // addApps updates the grid asynchronously; the wait lasts until the second page exists.
        waitFor(() -> activity.launcherAdapter.getCount() == 2 && page(activity, 1) != null);
        // New clones follow the existing one, in the order added, before the recommended apps.
        assertEquals(Arrays.asList("org.example.notes", "org.example.mail", "org.example.maps", "org.example.chat",
                "com.facebook.orca"), cells(activity).subList(0, 5));
        // Four clones plus five recommended apps fill the nine cells of page one, so "+" is
        // overall cell 9, the first on page two.
        assertEquals(9, page(activity, 0).getAdapter().getCount());
        assertEquals(Arrays.asList("+"), cells(activity).subList(9, 10));
        assertEquals(2, activity.pageIndicator.getChildCount());
    }

    @Test
    public void addDialogInstallsTheTickedApps() throws Exception {
        installHost("org.example.maps", "Maps", true);
        MainActivity activity = start();
        tap(activity, cells(activity).indexOf("+"));
        // The add dialog is held in the loadingDialog field.
        GridView list = (GridView) activity.loadingDialog.findViewById(R.id.gv_select_app);
        View add = activity.loadingDialog.findViewById(R.id.btn_select_add);
        // The device's apps not cloned yet, recommended ones first.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("org.example.maps", ((AppItem) list.getAdapter().getItem(5)).packageName);

        // With nothing ticked, Add leaves the dialog open and starts no loading.
        add.performClick();
        assertTrue(activity.loadingDialog.isShowing());
        assertFalse(activity.loadingDialog.isLoading());

        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(5, null, list).performClick();
        // Whichever app sorts first is used, so the test does not depend on the recommended order.
        String first = ((AppItem) list.getAdapter().getItem(0)).packageName;
        add.performClick();
        assertTrue(activity.loadingDialog.isLoading());
        // Back cannot close the dialog while the apps install.
        activity.loadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.loadingDialog.isShowing());
        waitFor(() -> !activity.loadingDialog.isShowing());

        assertTrue(VirtualCore.get().isAppInstalled(first));
        assertTrue(VirtualCore.get().isAppInstalled("org.example.maps"));
        // Ticked apps are appended after the existing clone, and the saved list follows the grid.
        assertEquals(Arrays.asList("org.example.notes", first, "org.example.maps"), cells(activity).subList(0, 3));
        assertEquals(Arrays.asList("org.example.notes", first, "org.example.maps"), saved());
    }

    @Test
    public void tappingACloneStartsItOrShowsTheFailure() throws Exception {
        installHost("com.facebook.lite", "lite", false);
        MainScreen.clones("org.example.notes", "com.facebook.lite");
        MainActivity activity = start();

        tap(activity, 0);
        assertEquals(View.VISIBLE, activity.openTipsLayout.getVisibility());
        assertEquals(text(R.string.app_start, "Notes"), activity.openTipsText.getText().toString());
        // The tip hides once the launch is done.
        waitFor(() -> activity.openTipsLayout.getVisibility() == View.GONE);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.example.notes.Main", started.getComponent().getClassName());

        // A clone without a launch entry cannot start.
        tap(activity, cells(activity).indexOf("com.facebook.lite"));
        waitFor(() -> activity.openTipsText.getText().toString().equals(text(R.string.app_start_failed, "lite")));
        // After a failure the launching flag is cleared, so the next tap is accepted.
        assertFalse(activity.launching);
    }

    @Test
    public void tappingARecommendedAppInstallsAndStartsIt() throws Exception {
        MainActivity activity = start();
        int orca = cells(activity).indexOf("com.facebook.orca");
        tap(activity, orca);
        assertEquals(text(R.string.app_installing, "orca"), activity.openTipsText.getText().toString());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(VirtualCore.get().isAppInstalled("com.facebook.orca"));
        assertEquals(Arrays.asList("org.example.notes", "com.facebook.orca"), saved());
        assertEquals("com.facebook.orca",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        // The app left the device before its tap: the install fails with a toast.
        waitFor(() -> !activity.launching);
        // The index is read while the package is still listed.
        int katana = cells(activity).indexOf("com.facebook.katana");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.facebook.katana");
        tap(activity, katana);
        waitFor(() -> text(R.string.app_install_failed, "katana").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(VirtualCore.get().isAppInstalled("com.facebook.katana"));
    }

    /** Hands the package broadcast to the receivers that the manifest declares for it, as the system does. */
    private static void broadcast(String action, String pkg, boolean replacing) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing);
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(RuntimeEnvironment.getApplication(), intent);
        }
    }

    @Test
    public void hostAppsAddedOrRemovedOnTheDeviceReachTheAddDialogAndTheGrid() throws Exception {
        MainActivity activity = start();
        installHost("org.example.maps", "Maps", true);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.maps", false);
        // An update of a clone's host sends both broadcasts; the clone stays and is not offered again.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.notes", true);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.notes", true);
        // Runs work posted by the receivers before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("org.example.notes", cells(activity).get(0));
        tap(activity, cells(activity).indexOf("+"));
        GridView list = (GridView) activity.loadingDialog.findViewById(R.id.gv_select_app);
        // Six again: maps is offered now, and notes is not offered despite the broadcasts.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("org.example.maps", ((AppItem) list.getAdapter().getItem(5)).packageName);
        activity.loadingDialog.dismiss();

        // The package leaves the package manager before the broadcast, as on a device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("org.example.notes");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.notes", false);
        waitFor(() -> !cells(activity).contains("org.example.notes"));
    }
}
