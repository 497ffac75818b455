/*
 * Cancel button of the update prompt. It shows the main content again, dismisses promptDialog and
 * sends the click_cancel statistic under update_dlg; unlike the confirm button, it opens no store
 * page.
 */
package com.talrobex.dualspace;

import android.view.View;

import com.talrobex.dualspace.util.statistics.StatisticsManager;

final class UpdateCancelClickListener implements View.OnClickListener {
    final MainActivity activity;

    UpdateCancelClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.mainContent.setVisibility(View.VISIBLE);
        this.activity.promptDialog.dismiss();
        StatisticsManager.getInstance().send("update_dlg", "click_cancel", false);
    }
}
