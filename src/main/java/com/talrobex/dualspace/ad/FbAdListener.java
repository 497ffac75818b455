/*
 * Receives FB interstitial events from the remote ad process and turns them into statistics,
 * recorded show times and callbacks. Each event carries a placement id and a key. The key is
 * folded into the statistics event name through buildKey and matched against AdConfig.Scene to
 * pick the AdManager timer. Work that reaches the stored AdManager callbacks is posted to the UI
 * thread, because AIDL stub methods run on binder threads.
 */
package com.talrobex.dualspace.ad;

import android.util.Log;

import com.elrozo.virtual.client.ad.IFbAdListener;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.framework.utils.AsyncUtils;

final class FbAdListener extends IFbAdListener.Stub {
    final FbAdHelper helper;

    FbAdListener(FbAdHelper fbAdHelper) {
        super();
        this.helper = fbAdHelper;
    }

    @Override
    public final void onInterstitialDisplayed(String placement, String key) {
        // key carries the scene name from AdConfig.Scene that was passed to show or preLoad.
        Log.i("mClientListener", "onInterstitialDisplayed: " + placement + key);
        // The prefix is fb_main_insert for every scene. For example, a resume show logs
        // "fb_main_insert_show___ad_scene_resume_insert".
        StatisticsManager.getInstance().sendWithExtra("ad_result", FbAdHelper.buildKey("fb_main_insert_show", key), placement, false);
        if (AdConfig.Scene.MAIN_INSERT.equals(key)) {
            AdManager.getInstance().recordMainInsertTime();
        } else if (AdConfig.Scene.BACKGROUND_INSERT.equals(key)) {
            AdManager.getInstance().recordBackgroundInsertTime();
        } else if (AdConfig.Scene.RESUME_INSERT.equals(key)) {
            AdManager.getInstance().recordResumeInsertTime();
        } else if (AdConfig.Scene.VAPP_SPLASH_INSERT.equals(key)) {
            AdManager.getInstance().recordVappSplashTime();
        } else if (AdConfig.Scene.SHORTCUT_INSERT.equals(key)) {
            AdManager.getInstance().recordShortcutTime();
        }
        // Every displayed scene except background updates the shared insert time, including keys
        // that matched no branch above.
        if (!AdConfig.Scene.BACKGROUND_INSERT.equals(key)) {
            AppPrefs.setInsertAdTime(System.currentTimeMillis());
        }
    }

    @Override
    public final void onInterstitialDismissed(String placement, String key) {
        Log.i("mClientListener", "onInterstitialDismissed: " + placement + key);
        AsyncUtils.runOnUiThread(new ShowClosedRunnable(this, placement));
    }

    @Override
    public final void onError(String placement, String key, int errorCode, String errorMessage) {
        // Errors with code 7002 are dropped entirely. They get no log and no statistic, and the
        // placement's preload callback is not completed.
        if (errorCode != 7002) {
            Log.i("mClientListener", "onError: " + placement + key + errorCode + errorMessage);
            StatisticsManager.getInstance().sendWithExtra("ad_preload_result", FbAdHelper.buildKey("fb_main_insert_failed", key), placement + "_" + errorCode + "_" + errorMessage, false);
            // An error completes the preload callback just as a load does, so the waiting caller
            // moves on.
            AsyncUtils.runOnUiThread(new PreloadDoneRunnable(this, placement));
        }
    }

    @Override
    public final void onAdLoaded(String placement, String key) {
        Log.i("mClientListener", "onAdLoaded: " + placement + key);
        StatisticsManager.getInstance().sendWithExtra("ad_preload_result", FbAdHelper.buildKey("fb_main_insert_done", key), placement, false);
        // The loaded ad completes the placement's preload callback too, which shows it.
        AsyncUtils.runOnUiThread(new PreloadDoneRunnable(this, placement));
    }

    @Override
    public final void onAdClicked(String placement, String key) {
        Log.i("mClientListener", "onAdClicked: " + placement + key);
        StatisticsManager.getInstance().sendWithExtra("ad_result", FbAdHelper.buildKey("fb_main_insert_click", key), placement, false);
    }

    @Override
    public final void onLoggingImpression(String placement, String key) {
        // Only logged; no statistic or callback follows.
        Log.i("mClientListener", "onLoggingImpression: " + placement + key);
    }

    @Override
    public final void onStartLoad(String placement, String key) {
        Log.i("mClientListener", "onStartLoad: " + placement + key);
        StatisticsManager.getInstance().sendWithExtra("ad_preload_result", FbAdHelper.buildKey("fb_main_insert_loading", key), placement, false);
    }

    @Override
    public final void onShowFailed(String placement, String key) {
        Log.i("mClientListener", "onShowFailed: " + placement + key);
        // A failed show is reported through the same close path as a dismissal.
        AsyncUtils.runOnUiThread(new ShowClosedRunnable(this, placement));
    }
}
