/*
 * Sends one statistics event per Appnext main insert click, with the clicked ad's unit id as the
 * extra value.
 */
package com.talrobex.dualspace.ad;

import com.appnext.core.callbacks.OnAdClicked;
import com.talrobex.dualspace.util.statistics.StatisticsManager;

final class AppnextClickListener implements OnAdClicked {
    final AppnextAd ad;

    AppnextClickListener(AppnextAd ad) {
        this.ad = ad;
    }

    @Override
    public final void adClicked() {
        StatisticsManager.getInstance().sendWithExtra("ad_result", "appnext_main_insert_click", ad.unitId, false);
    }
}
