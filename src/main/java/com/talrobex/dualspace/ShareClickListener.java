/*
 * Share button handler that sends the click_share_button statistic under SHARE, then opens the
 * share dialog through MainActivity.
 */
package com.talrobex.dualspace;

import android.view.View;

import com.talrobex.dualspace.util.statistics.StatisticsManager;

final class ShareClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShareClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        StatisticsManager.getInstance().send("SHARE", "click_share_button", false);
        this.activity.showShareDialog();
    }
}
