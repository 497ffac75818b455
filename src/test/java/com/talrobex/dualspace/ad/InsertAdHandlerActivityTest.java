package com.talrobex.dualspace.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.appnext.ads.interstitial.Interstitial;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.framework.utils.log.AppLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InsertAdHandlerActivityTest extends AdTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The activity finishes during create whatever the type. Idling then runs the show it posted.
     */
    private void open(int insertType) {
        Intent intent = new Intent(app, InsertAdHandlerActivity.class).putExtra("key_insert_type", insertType);
        assertTrue(Robolectric.buildActivity(InsertAdHandlerActivity.class, intent).create().get().isFinishing());
        idle();
    }

    @Test
    public void preloadedAdmobInsertsShowAndTheIntervalsHoldTheNextBack() {
        // The background insert must be enabled before preloading, or its unit is not loaded.
        AppPrefs.setBgScreenOnInsertAdEnabled(true);
        AdManager.getInstance().preloadAds(app);
        AdManager.getInstance().preloadShortcutExitAd(app);
        AdManager.getInstance().preloadBackgroundInsert(app);
        idle();

        // Type 1 stores both the main slot's time and the shared time.
        open(1);
        assertTrue(AppPrefs.getMainInsertAdTime() > 0);
        long shared = AppPrefs.getInsertAdTime();
        assertTrue(shared > 0);
        // The background insert records its own time only.
        open(2);
        assertTrue(AppPrefs.getBgScreenOnInsertAdTime() > 0);
        assertEquals(shared, AppPrefs.getInsertAdTime());
        // The shared interval holds the resume insert back until it has passed.
        AppPrefs.setInsertAdInterval(10);
        // The shared time was just set, so inside the 10-minute interval the resume insert (type
        // 3) stays at 0.
        open(3);
        assertEquals(0, AppPrefs.getResumeInsertAdTime());
        // Moving the shared time 11 minutes back puts it past the interval.
        AppPrefs.setInsertAdTime(shared - TimeUnit.MINUTES.toMillis(11));
        open(3);
        assertTrue(AppPrefs.getResumeInsertAdTime() > 0);
        // Types 4 and 5 share the shortcut slot, whose own interval holds the second back.
        AppPrefs.setInsertAdTime(0);
        open(4);
        long shortcut = AppPrefs.getShortcutInsertAdTime();
        assertTrue(shortcut > 0);
        AppPrefs.setInsertAdTime(0);
        open(5);
        // The unchanged time shows that type 5 was held back by type 4's show.
        assertEquals(shortcut, AppPrefs.getShortcutInsertAdTime());
        AppPrefs.setInsertAdTime(0);
        // Type 6 stores the splash slot's time.
        open(6);
        assertTrue(AppPrefs.getVappSplashInsertAdTime() > 0);
    }

    @Test
    public void appnextSourceShowsAppnextAndFallsBackToAdmobWhenItsLoadFails() {
        // Source 3 is Appnext, the source this test is about.
        AppPrefs.setMainInsertAdSource(3);
        AdManager.getInstance().preloadAds(app);
        idle();
        // The next Appnext load fails with this error.
        Interstitial.nextError = "No Ads";
        open(1);
        assertTrue(AppPrefs.getMainInsertAdTime() > 0);
        // The reload after that show failed: the scene's Admob unit was preloaded in its place.
        idle();
        // Clearing the time shows that the second open really showed something.
        AppPrefs.setMainInsertAdTime(0);
        open(1);
        assertTrue(AppPrefs.getMainInsertAdTime() > 0);
    }

    @Test
    public void facebookSourceShowsItsInsertFromTheVirtualEngineOnceLoaded() {
        AppPrefs.setMainInsertAdSource(1);
        // The fb insert is shown from the engine, so the helper has to be connected first.
        FbAdHelper.getInstance().connect();
        open(1);
        // The fb load ends after the open, so the time is checked only after idling.
        idle();
        assertTrue(AppPrefs.getMainInsertAdTime() > 0);
    }

    @Test
    public void facebookInsertPreloadedByTheMainScreenShowsFromTheCacheAndTheIntervalHoldsTheNext() {
        AppPrefs.setResumeInsertAdSource(1);
        FbAdHelper.getInstance().connect();
        AdManager.getInstance().preloadAds(app);
        idle();
        List<String> log = new CopyOnWriteArrayList<>();
        // The messages are collected to prove the show came from the fb source and not from Admob.
        AppLogger.addAppender((level, tag, message) -> log.add(message));
        open(3);
        assertTrue(AppPrefs.getResumeInsertAdTime() > 0);
        assertTrue(AppPrefs.getInsertAdTime() > 0);
        assertTrue(log.contains("send type ad_result action :fb_main_insert_show___" + AdConfig.Scene.RESUME_INSERT));
        // Within the shared interval the next insert is held back.
        AppPrefs.setResumeInsertAdTime(0);
        AppPrefs.setInsertAdInterval(10);
        open(3);
        assertEquals(0, AppPrefs.getResumeInsertAdTime());
    }

    @Test
    public void appnextAndFacebookInsertsRecordTheirOwnSceneAndADismissedFacebookInsertClosesItsShow() {
        AppPrefs.setShortcutInsertAdSource(3);
        AdManager.getInstance().preloadShortcutExitAd(app);
        idle();
        open(4);
        long shortcut = AppPrefs.getShortcutInsertAdTime();
        assertTrue(shortcut > 0);
        // The shortcut show stores the shortcut time only, not the splash time.
        assertEquals(0, AppPrefs.getVappSplashInsertAdTime());

        AppPrefs.setBgScreenOnInsertAdEnabled(true);
        AppPrefs.setBgScreenOnInsertAdSource(1);
        FbAdHelper.getInstance().connect();
        List<String> log = new CopyOnWriteArrayList<>();
        AppLogger.addAppender((level, tag, message) -> log.add(message));
        open(2);
        idle();
        assertTrue(AppPrefs.getBgScreenOnInsertAdTime() > 0);
        // The background show does not touch the shortcut time.
        assertEquals(shortcut, AppPrefs.getShortcutInsertAdTime());
        String closed = "fb insert closed: " + AdConfig.Scene.BACKGROUND_INSERT;
        // The close message must be absent before the dismissal, so its later presence comes from
        // the listener.
        assertFalse(log.contains(closed));
        // The user dismisses the ad, and the engine tells the client's listener.
        new FbAdListener(FbAdHelper.getInstance()).onInterstitialDismissed(AdConfig.FbAdIds.bgScreenOnInsert,
                AdConfig.Scene.BACKGROUND_INSERT);
        idle();
        assertTrue(log.contains(closed));
    }
}
