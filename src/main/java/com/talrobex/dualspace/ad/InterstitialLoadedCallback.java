/*
 * Completes a load started by AppnextAd.preloadInterstitial. On success it wraps the loaded
 * interstitial with the current time as the cached ad, clears the loading flag so later preloads
 * may run, and logs the finished preload.
 */
package com.talrobex.dualspace.ad;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdLoaded;
import com.talrobex.dualspace.util.statistics.StatisticsManager;

final class InterstitialLoadedCallback implements OnAdLoaded {
    final AppnextAd ad;
    final Interstitial interstitial;

    InterstitialLoadedCallback(AppnextAd ad, Interstitial interstitial) {
        super();
        this.ad = ad;
        this.interstitial = interstitial;
    }

    @Override
    public void adLoaded(String adId) {
        this.ad.cachedAd = new AppnextAd.CachedInterstitial(this.interstitial);
        this.ad.loading = false;
        StatisticsManager.getInstance().sendWithExtra("ad_preload_result", "appnext_main_insert_done", this.ad.unitId, false);
    }
}
