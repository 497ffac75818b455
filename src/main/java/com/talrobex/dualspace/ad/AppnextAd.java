/*
 * Wraps the Appnext interstitial and banner SDKs as one ad unit. Native ads are not supported
 * here, so showNative always returns false and preloadNative does nothing. For interstitials,
 * preloadInterstitial starts at most one load at a time and attaches callbacks. A successful load
 * stores the ad in cachedAd and clears loading, and failures go to an error listener.
 * showInterstitial shows only a cached ad younger than an hour, then starts preloading the next
 * one and records the show time for the unit's scene.
 */
package com.talrobex.dualspace.ad;

import android.content.Context;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.statistics.StatisticsManager;

import java.util.concurrent.TimeUnit;

public final class AppnextAd extends AdUnit {

    public AppnextAd(AdConfig.AdFormat format, String unitId, String scene) {
        super(format, unitId, scene, 3);
    }

    @Override
    public boolean showNative(Context context, View nativeAdContainer, AdManager.AdListener listener) {
        return false;
    }

    @Override
    public void loadBanner(View adContainer) {
        // Only units configured as BANNER load here, and the container passed in must be a
        // BannerView or the cast throws ClassCastException.
        if (adType == AdConfig.AdFormat.BANNER) {
            StatisticsManager.getInstance().send("ad_result", "appnext_banner_loading", false);
            final BannerView bannerView = (BannerView) adContainer;
            BannerAdRequest bannerAdRequest = new BannerAdRequest();
            bannerView.loadAd(bannerAdRequest);
            bannerView.setBannerListener(new BannerEventListener(this));
        }
    }

    @Override
    public void preloadNative(Context context) {

    }

    /**
     * True while a load is in flight: preloadInterstitial sets it and the load callbacks clear it,
     * so a second preload during a load returns at once.
     */
    boolean loading = false;
    /**
     * The last loaded interstitial, or null when none has loaded yet or the last one was just
     * shown.
     */
    CachedInterstitial cachedAd;

    @Override
    public boolean showInterstitial(Context context) {
        if (adType != AdConfig.AdFormat.INSERT) {
            return false;
        }

        boolean show = false;
        if (cachedAd != null && cachedAd.isFresh()) {
            cachedAd.interstitial.showAd();
            // Cleared before reloading so that the freshness guard in preloadInterstitial does not
            // see the ad just shown and skip the reload.
            cachedAd = null;
            // reload next one
            preloadInterstitial(context, true);
            show = true;
            StatisticsManager.getInstance().sendWithExtra("ad_result", "appnext_main_insert_show", unitId, false);
        }

        if (show) {
            if (AdConfig.Scene.MAIN_INSERT.equals(placement)) {
                AdManager.getInstance().recordMainInsertTime();
            } else if (AdConfig.Scene.BACKGROUND_INSERT.equals(placement)) {
                AdManager.getInstance().recordBackgroundInsertTime();
            } else if (AdConfig.Scene.RESUME_INSERT.equals(placement)) {
                AdManager.getInstance().recordResumeInsertTime();
            } else if (AdConfig.Scene.VAPP_SPLASH_INSERT.equals(placement)) {
                AdManager.getInstance().recordVappSplashTime();
            } else if (AdConfig.Scene.SHORTCUT_INSERT.equals(placement)) {
                AdManager.getInstance().recordShortcutTime();
            }

            // Every scene except background also updates the shared insert-ad time. For example, a
            // MAIN_INSERT show records both the main time and this time, while a BACKGROUND_INSERT
            // show records only its own time.
            if (!AdConfig.Scene.BACKGROUND_INSERT.equals(placement)) {
                AppPrefs.setInsertAdTime(System.currentTimeMillis());
            }
        }

        return show;
    }

    @Override
    synchronized public void preloadInterstitial(Context context, boolean forceToLoad) {
        if (adType != AdConfig.AdFormat.INSERT) {
            return;
        }
        if (loading) {
            return;
        }
        if (cachedAd != null && cachedAd.isFresh()) {
            return;
        }

        loading = true;
        StatisticsManager.getInstance().sendWithExtra("ad_preload_result", "appnext_main_insert_loading", unitId, false);
        Interstitial interstitial = new Interstitial(context, unitId);
        interstitial.setOnAdLoadedCallback(new InterstitialLoadedCallback(this, interstitial));
        interstitial.setOnAdClickedCallback(new AppnextClickListener(this));
        interstitial.setOnAdErrorCallback(new AppnextErrorListener(this, forceToLoad, context));
        interstitial.loadAd();
    }

    /**
     * Clears the loading flag after a failed load, so the next preload can start.
     */
    static void resetLoading(AppnextAd ad) {
        ad.loading = false;
    }

    static final class CachedInterstitial {
        Interstitial interstitial;
        long loadedAt;

        public CachedInterstitial(Interstitial interstitial) {
            this.interstitial = interstitial;
            this.loadedAt = System.currentTimeMillis();
        }

        public boolean isFresh() {
            // The comparison is strict: an ad loaded at time T counts as fresh just under 60
            // minutes after T and stale from exactly T plus 60 minutes.
            return System.currentTimeMillis() - loadedAt < TimeUnit.MINUTES.toMillis(60);
        }
    }
}
