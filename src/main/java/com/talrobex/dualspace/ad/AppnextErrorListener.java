/*
 * Handles an Appnext insert load error. It resets the ad's loading state, logs the failure, and,
 * when built with retry, preloads an AdMob insert for the same placement instead.
 */
package com.talrobex.dualspace.ad;

import android.content.Context;

import com.appnext.core.callbacks.OnAdError;
import com.talrobex.dualspace.util.statistics.StatisticsManager;

final class AppnextErrorListener implements OnAdError {
    final AppnextAd ad;
    final boolean retry;
    final Context context;

    AppnextErrorListener(AppnextAd ad, boolean retry, Context context) {
        this.ad = ad;
        this.retry = retry;
        this.context = context;
    }

    @Override
    public final void adError(String error) {
        // The reset runs before anything else, whether or not a fallback follows.
        AppnextAd.resetLoading(ad);
        StatisticsManager.getInstance().sendWithExtra("ad_preload_result", "appnext_main_insert_failed", error, false);
        // Fall back to the default insert ad for the same placement
        if (retry) {
            String id = AdManager.getInstance().getAdUnitIdForType(ad.placement);
            // No fallback runs when AdManager returns no unit id for the placement.
            if (id != null) {
                AdManager.getInstance().preloadAdmobInsert(context, id, ad.placement, false);
            }
        }
    }
}
