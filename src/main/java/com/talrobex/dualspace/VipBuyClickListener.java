/*
 * Buy button of the VIP dialog. It starts the purchase flow from MainActivity through PiaManager,
 * clears the dialog-showing preference, sends the vip_buy_click statistic and dismisses the
 * BuyVipDialog.
 */
package com.talrobex.dualspace;

import android.app.Activity;
import android.view.View;

import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.dualspace.vip.BuyVipDialog;
import com.talrobex.dualspace.vip.PiaManager;

final class VipBuyClickListener implements View.OnClickListener {
    final MainActivity activity;
    final BuyVipDialog dialog;

    VipBuyClickListener(MainActivity mainActivity, BuyVipDialog buyVipDialog) {
        this.activity = mainActivity;
        this.dialog = buyVipDialog;
    }

    @Override
    public final void onClick(View v) {
        PiaManager.getInstance().launchPurchase((Activity) this.activity);
        // The preference is cleared right after the purchase flow is launched, before its outcome
        // is known.
        AppPrefs.setDialogShowing(false);
        StatisticsManager.getInstance().send("vip_no_ads", "vip_buy_click", false);
        this.dialog.dismiss();
    }
}
