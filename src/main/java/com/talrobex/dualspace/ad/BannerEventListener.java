/*
 * Reports banner lifecycle events to statistics (failures with the error message, impressions and
 * clicks), and each callback first runs the library's default handling.
 */
package com.talrobex.dualspace.ad;

import com.appnext.banners.BannerListener;
import com.appnext.core.AppnextError;
import com.talrobex.dualspace.util.statistics.StatisticsManager;

final class BannerEventListener extends BannerListener {
    final AppnextAd ad;

    BannerEventListener(AppnextAd ad) {
        super();
        this.ad = ad;
    }

    @Override
    public void onError(AppnextError error) {
        super.onError(error);
        StatisticsManager.getInstance().sendWithExtra("ad_result", "appnext_banner_failed", error.getErrorMessage(), false);
    }

    @Override
    public void onAdLoaded(String adId) {
        // A successful load is only passed to the base class and sends no statistics event, since
        // shows are counted in adImpression instead.
        super.onAdLoaded(adId);
    }

    @Override
    public void adImpression() {
        super.adImpression();
        StatisticsManager.getInstance().send("ad_result", "appnext_banner_show", false);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        StatisticsManager.getInstance().send("ad_result", "appnext_banner_click", false);
    }
}
