/*
 * Handles the end of the VIP purchase flow. A failure or a payload mismatch shows the buy_failed
 * toast and stops. A verified purchase of the VIP item sets vip and saves it. It then registers
 * the purchase with the server through RegisterVipRequest and posts onNotVip to the UI thread.
 */
package com.talrobex.dualspace.vip;

import static com.talrobex.dualspace.vip.PiaManager.TAG;

import android.widget.Toast;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.http.ModuleUploader;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.inappbilling.BillingHelper;
import com.talrobex.dualspace.util.inappbilling.BillingResult;
import com.talrobex.dualspace.util.inappbilling.Purchase;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.log.AppLogger;

final class PurchaseListener implements BillingHelper.PurchaseFinishedListener {
    final PiaManager manager;

    PurchaseListener(PiaManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void onPurchaseFinished(BillingResult result, Purchase purchase)
    {
        AppLogger.info(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

        // If we were disposed of in the meantime, quit.
        if (manager.billingHelper == null) return;

        if (result.isFailure()) {

            AppLogger.info(TAG, "Error purchasing: " + result);
            // The toast uses the application context, so it does not depend on the purchasing
            // Activity.
            Toast.makeText(SuperBoostApplication.getInstance(), SuperBoostApplication.getInstance().getString(R.string.buy_failed),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Rejects purchases that do not carry the payload launchPurchase passed to the flow.
        if (!PiaManager.verifyPayload(purchase)) {

            AppLogger.info(TAG, "Error purchasing. Authenticity verification failed.");
            Toast.makeText(SuperBoostApplication.getInstance(), SuperBoostApplication.getInstance().getString(R.string.buy_failed),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        AppLogger.info(TAG, "Purchase successful.");

        // A verified purchase of any other SKU changes nothing.
        if (purchase.getSku().equals("id_vip_no_ads")) {

            manager.vip = true;
            AppPrefs.setVipNotAd(manager.vip);
            // vip is already set locally, and the server registration result is only logged, by
            // RegisterCallback.
            PiaManager.RegisterVipRequest request = new PiaManager.RegisterVipRequest(new RegisterCallback(this));
            ModuleUploader.getInstance().fetchModule(request);
            if (manager.callback != null) {
                // This is the same notification InventoryListener sends when an existing VIP
                // purchase is found.
                AsyncUtils.runOnUiThread(new NotVipTask(manager));
            }
        }
    }
}
