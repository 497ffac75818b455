package com.talrobex.dualspace.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talrobex.dualspace.http.ModuleUploader;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.stubserver.Servers;
import com.talrobex.dualspace.vip.PiaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest extends AdTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Wall-clock time that many minutes back, used to place the last-show times in the past.
     */
    private static long minutesAgo(long minutes) {
        return System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes);
    }

    @Test
    public void remoteIdsReplaceTheBuiltInOnesAndSurviveARestart() throws Exception {
        // The fields are set back to the built-in ids, so any later value can only have come from
        // the remote config.
        AdConfig.AdmobAdIds.mainInsert = "YOUR_ADMOB_AD_UNIT_ID_3";
        AdConfig.FbAdIds.mainInsert = "YOUR_FB_PLACEMENT_ID_1";
        AdConfig.AdmobAdIds.admobAppId = "YOUR_ADMOB_APP_ID";
        // The server answers only for this fetch. It fails again at the restart below, so the ids
        // there come from what was saved.
        running.server.failing = false;
        ModuleUploader.getInstance().fetchModule(new RemoteAdConfigs.MainInsertCallback());
        ModuleUploader.getInstance().fetchModule(new RemoteAdConfigs.GlobalConfigCallback());
        Servers.waitFor(() -> "stub-main-insert".equals(AdConfig.AdmobAdIds.mainInsert)
                && "stub-app-id".equals(AdConfig.AdmobAdIds.admobAppId));
        running.server.failing = true;
        // The fb id arrived in the same fetch, so it is already set once the wait is over.
        assertEquals("stub-main-insert-fb", AdConfig.FbAdIds.mainInsert);

        // A restart starts from the built-in ids; init reads the saved ones before Admob starts.
        AdConfig.AdmobAdIds.mainInsert = "YOUR_ADMOB_AD_UNIT_ID_3";
        AdConfig.FbAdIds.mainInsert = "YOUR_FB_PLACEMENT_ID_1";
        AdConfig.AdmobAdIds.admobAppId = "YOUR_ADMOB_APP_ID";
        // init has to restore the saved ids. The server is failing now, so nothing is fetched.
        AdManager.getInstance().init(app);
        assertEquals("stub-main-insert", AdConfig.AdmobAdIds.mainInsert);
        assertEquals("stub-main-insert-fb", AdConfig.FbAdIds.mainInsert);
        assertEquals("stub-app-id", AdConfig.AdmobAdIds.admobAppId);
    }

    @Test
    public void mainInsertIsDueOnlyPastEveryGateAndShowsOnTheMainScreensResume() {
        AdManager.getInstance().preloadAds(app);
        idle();
        // While a dialog shows the insert is not due, and a resume does not show it: its time
        // stays 0.
        AppPrefs.setDialogShowing(true);
        assertFalse(AdManager.isInsertAdDue());
        AdManager.getInstance().onMainResume(app);
        idle();
        assertEquals(0, AppPrefs.getMainInsertAdTime());
        AppPrefs.setDialogShowing(false);
        assertTrue(AdManager.isInsertAdDue());

        // VIP holds the insert back whatever the times are.
        PiaManager.getInstance().vip = true;
        assertFalse(AdManager.isInsertAdDue());
        PiaManager.getInstance().vip = false;
        // The new-user cooldown counts minutes since the install.
        AppPrefs.setBgInsertAvoidNewUserTime(5);
        // A 5-minute cooldown is not over for an app installed just now.
        assertTrue(AdManager.isInCooldown());
        assertFalse(AdManager.isInsertAdDue());
        AppPrefs.setBgInsertAvoidNewUserTime(0);
        // The shared interval must be passed, the slot's own (120 minutes by default) reached.
        AppPrefs.setInsertAdInterval(10);
        // With a 10-minute shared interval, 9 minutes ago blocks and 11 passes. For the slot, 119
        // minutes blocks and exactly 120 is due.
        AppPrefs.setInsertAdTime(minutesAgo(9));
        assertFalse(AdManager.isInsertAdDue());
        AppPrefs.setInsertAdTime(minutesAgo(11));
        AppPrefs.setMainInsertAdTime(minutesAgo(119));
        assertFalse(AdManager.isInsertAdDue());
        AppPrefs.setMainInsertAdTime(minutesAgo(120));
        assertTrue(AdManager.isInsertAdDue());
        AppPrefs.setMainInsertAdEnabled(false);
        assertFalse(AdManager.isInsertAdDue());
        AppPrefs.setMainInsertAdEnabled(true);

        // With every gate open, a resume shows the insert and stores a later time.
        long last = AppPrefs.getMainInsertAdTime();
        AdManager.getInstance().onMainResume(app);
        assertTrue(AppPrefs.getMainInsertAdTime() > last);
    }

    @Test
    public void backgroundInsertWaitsForTheNewUserDaysAndAnOldCleanApp() {
        AppPrefs.setBgScreenOnInsertAdEnabled(true);
        assertTrue(AdManager.shouldShowCleanRecommend());
        // One new-user day not yet passed holds the background insert back.
        AppPrefs.setNewUserAdAvoidTime(1);
        assertFalse(AdManager.shouldShowCleanRecommend());
        AppPrefs.setNewUserAdAvoidTime(0);
        // A background insert 119 minutes ago holds the next one back.
        AppPrefs.setBgScreenOnInsertAdTime(minutesAgo(119));
        assertFalse(AdManager.shouldShowCleanRecommend());
        AppPrefs.setBgScreenOnInsertAdTime(0);
        // Version 8 of the clean app holds it back and version 7 lets it through.
        installCleanApp(8);
        assertFalse(AdManager.shouldShowCleanRecommend());
        installCleanApp(7);
        assertTrue(AdManager.shouldShowCleanRecommend());
    }
}
