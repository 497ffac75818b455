package com.talrobex.dualspace.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.framework.utils.DisplayUtils;

/**
 * Admob-backed ad unit: interstitials and the native main banner. The main banner of this network
 * is shown as a native ad (AdManager.showNativeAd), so a banner container is not filled here.
 */
public final class AdmobAdUnit extends AdUnit {

    public AdmobAdUnit(AdConfig.AdFormat format, String unitId, String scene) {
        // 2 is what getType returns for this network.
        super(format, unitId, scene, 2);
    }

    /**
     * Set while a load is in flight; cleared by the load listener.
     */
    boolean loading = false;
    /**
     * The interstitial being loaded or loaded; null again right after each show.
     */
    InterstitialAd interstitialAd;
    /**
     * The last loaded native ad; null until loaded and again after it is shown.
     */
    UnifiedNativeAd nativeAd;

    @Override
    public void loadBanner(View adContainer) {
    }

    @Override
    public boolean showNative(Context context, View nativeAdContainer, AdManager.AdListener listener) {
        // A unit of another format answers false and starts no load.
        if (adType != AdConfig.AdFormat.NATIVE) {
            return false;
        }
        // No ad ready: one is loaded for the next time, and the listener hears the ad as closed
        // so the caller can show something else.
        if (nativeAd == null) {
            // The listener hears about the missing ad only after the load has been requested.
            preloadNative(context);
            listener.onAdClosed();
            return false;
        }
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        adView.setNativeAd(nativeAd);
        // Cleared at once, so the same ad is never shown twice; preloadNative below skips while
        // nativeAd is set.
        nativeAd = null;
        ViewGroup container = (ViewGroup) nativeAdContainer;
        // Drops any earlier banner before the new one is added.
        container.removeAllViews();
        // The native banner takes a fixed height in its container (the main screen's drawer).
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(context, 120.0f)));
        listener.onAdShown();
        // Starts the next load right away, so an ad can be ready for the next show.
        preloadNative(context);
        return true;
    }

    @Override
    synchronized public void preloadNative(Context context) {
        // At most one load runs at a time, and none starts while a loaded ad waits to be shown.
        if (adType != AdConfig.AdFormat.NATIVE || loading || nativeAd != null) {
            return;
        }
        // Set before the request is made; AdmobLoadListener clears it on load and on failure.
        loading = true;
        // retry is false, so a failed native load never falls back to the other network.
        AdmobLoadListener listener = new AdmobLoadListener(this, false, context);
        new AdLoader.Builder(context, unitId)
                .forUnifiedNativeAd(listener)
                .withAdListener(listener)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean showInterstitial(Context context) {
        if (adType != AdConfig.AdFormat.INSERT) {
            return false;
        }
        // Not requested or not loaded yet: false is returned, and no load is started from here.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            return false;
        }
        interstitialAd.show();
        // Dropped so that preloadInterstitial below builds a new object.
        interstitialAd = null;
        // reload next one
        preloadInterstitial(context, true);

        // The same show times as AppnextAd.showInterstitial: the scene's own, and the shared
        // insert time for every scene but the background screen-on insert.
        if (AdConfig.Scene.MAIN_INSERT.equals(placement)) {
            AdManager.recordMainInsertTime();
        } else if (AdConfig.Scene.BACKGROUND_INSERT.equals(placement)) {
            AdManager.recordBackgroundInsertTime();
        } else if (AdConfig.Scene.RESUME_INSERT.equals(placement)) {
            AdManager.recordResumeInsertTime();
        } else if (AdConfig.Scene.VAPP_SPLASH_INSERT.equals(placement)) {
            AdManager.recordVappSplashTime();
        } else if (AdConfig.Scene.SHORTCUT_INSERT.equals(placement)) {
            AdManager.recordShortcutTime();
        }
        if (!AdConfig.Scene.BACKGROUND_INSERT.equals(placement)) {
            // System.currentTimeMillis is wall-clock time in milliseconds.
            AppPrefs.setInsertAdTime(System.currentTimeMillis());
        }
        return true;
    }

    @Override
    synchronized public void preloadInterstitial(Context context, boolean forceToLoad) {
        // One load at a time per unit, shared with the native path through the same flag.
        if (adType != AdConfig.AdFormat.INSERT || loading) {
            return;
        }
        // A loaded ad waits for its show.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            return;
        }
        loading = true;
        // Every load gets a new object; an earlier unloaded one is replaced.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        // forceToLoad reaches the listener as retry; only then does a failed load fall back to the
        // Appnext unit of the scene.
        interstitialAd.setAdListener(new AdmobLoadListener(this, forceToLoad, context));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
