/*
 * Receives the store's inventory result and decides VIP status from the owned VIP item and its
 * payload, then saves that status. For a VIP user it posts onNotVip to the UI thread. For anyone
 * else it asks the server for VIP status through QueryVipRequest. If the store returned item
 * details, it also formats a price string and posts it through ShowPriceTask.
 */
package com.talrobex.dualspace.vip;

import static com.talrobex.dualspace.vip.PiaManager.TAG;

import com.talrobex.dualspace.http.ModuleUploader;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.inappbilling.BillingHelper;
import com.talrobex.dualspace.util.inappbilling.BillingResult;
import com.talrobex.dualspace.util.inappbilling.Inventory;
import com.talrobex.dualspace.util.inappbilling.Purchase;
import com.talrobex.dualspace.util.inappbilling.SkuDetails;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.log.AppLogger;

final class InventoryListener implements BillingHelper.InventoryFinishedListener {
    final PiaManager manager;

    InventoryListener(PiaManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void onQueryInventoryFinished(BillingResult result, Inventory inventory)
    {
        AppLogger.info(TAG, "Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (manager.billingHelper == null) return;

        // On failure nothing is saved and no callback fires, so vip keeps its earlier value.
        if (result.isFailure()) {

            AppLogger.error(TAG, "Failed to query inventory: " + result);
            return;
        }

        AppLogger.info(TAG,  "Query inventory was successful.");

        Purchase purchase = inventory.getPurchase("id_vip_no_ads");
        if (purchase == null) {
            AppLogger.info(TAG, "purchase is null");
        } else {
            AppLogger.info(TAG, purchase.toString());
        }

        // VIP needs an owned purchase whose developer payload matches. An owned purchase with any
        // other payload counts as not VIP.
        manager.vip = ((purchase != null) && PiaManager.verifyPayload(purchase));

        AppLogger.info(TAG, "User is " + (manager.vip ? "VIP" : "NOT VIP"));
        AppPrefs.setVipNotAd(manager.vip);
        if (!manager.vip) {

            // The server check runs alongside the price display and can still set vip later
            // through InventoryCallback.
            PiaManager.QueryVipRequest request = new PiaManager.QueryVipRequest(new InventoryCallback(this));
            ModuleUploader.getInstance().fetchModule(request);
            SkuDetails vipDetail = inventory.getSkuDetails("id_vip_no_ads");
            if (vipDetail != null) {
                long priceLong = vipDetail.getPriceAmountMicros();
                // Converts micros to currency units. For example, 1990000 becomes 1.99.
                double d = (Double.valueOf(priceLong)) / 1000000;
                // Gives two decimals and a trailing space, and the store's own price text is then
                // appended, for example "1.99 $1.99". String.format uses the default locale, so
                // the decimal separator may be a comma.
                String price = String.format("%.2f ", d);
                price += vipDetail.getPrice();
                if (manager.callback != null) {
                    AsyncUtils.runOnUiThread(new ShowPriceTask(this, price));
                }
            }
        } else {

            if (manager.callback != null) {
                AsyncUtils.runOnUiThread(new NotVipTask(manager));
            }
        }
    }
}
