/*
 * Opens the VIP purchase dialog when the no-ads icon is tapped, after logging the tap; onCreate
 * attaches it only for non-VIP users.
 */
package com.talrobex.dualspace;

import android.view.View;

import com.talrobex.dualspace.util.statistics.StatisticsManager;

final class NoAdsIconClickListener implements View.OnClickListener {
    final MainActivity activity;

    NoAdsIconClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        StatisticsManager.getInstance().send("vip_no_ads", "no_ads_icon_click", false);
        activity.showVipDialog();
    }
}
