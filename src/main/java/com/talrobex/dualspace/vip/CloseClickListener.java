/*
 * Click handler for the close button of BuyVipDialog. It clears the shared dialog-showing flag,
 * sends a vip_view_close statistics event, and then dismisses the dialog.
 */
package com.talrobex.dualspace.vip;

import android.view.View;

import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.statistics.StatisticsManager;

final class CloseClickListener implements View.OnClickListener {
    final BuyVipDialog dialog;

    CloseClickListener(BuyVipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        // The flag is reset before the dialog is dismissed, so it reads false once the dialog is
        // gone.
        AppPrefs.setDialogShowing(false);

        StatisticsManager.getInstance().send("vip_no_ads", "vip_view_close", false);
        dialog.dismiss();
    }
}
