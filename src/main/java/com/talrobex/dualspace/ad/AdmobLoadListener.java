package com.talrobex.dualspace.ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Load result of one Admob unit: clears its loading flag, keeps a loaded native ad, and after a
 * failed load of a scene's first unit preloads the Appnext unit of the same scene.
 */
final class AdmobLoadListener extends AdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final AdmobAdUnit ad;
    final boolean retry;
    final Context context;

    AdmobLoadListener(AdmobAdUnit ad, boolean retry, Context context) {
        this.ad = ad;
        this.retry = retry;
        this.context = context;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // Kept on the unit until showNative takes it.
        ad.nativeAd = nativeAd;
    }

    @Override
    public void onAdLoaded() {
        ad.loading = false;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Cleared first, so a later preload can start whether or not the fallback runs.
        ad.loading = false;
        // retry is the forceToLoad of the preload; native loads pass false and never fall back.
        if (retry) {
            String id = AdManager.getPlacementId(ad.placement);
            // A null id means the scene has no Appnext unit.
            if (id != null) {
                AdManager.getInstance().preloadAppnextInsert(context, id, ad.placement, false);
            }
        }
    }
}
