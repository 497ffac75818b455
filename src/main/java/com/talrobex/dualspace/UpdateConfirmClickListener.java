/*
 * Confirm button of the update prompt. It makes the main content visible, dismisses promptDialog,
 * opens the store page through UpdateManager, then sends the click_ok statistic under update_dlg.
 */
package com.talrobex.dualspace;

import android.view.View;

import com.talrobex.dualspace.update.UpdateManager;
import com.talrobex.dualspace.util.statistics.StatisticsManager;

final class UpdateConfirmClickListener implements View.OnClickListener {
    final MainActivity activity;

    UpdateConfirmClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.mainContent.setVisibility(View.VISIBLE);
        this.activity.promptDialog.dismiss();
        // The getInstance result is discarded, and openStorePage is called statically.
        UpdateManager.getInstance();
        UpdateManager.openStorePage();
        StatisticsManager.getInstance().send("update_dlg", "click_ok", false);
    }
}
