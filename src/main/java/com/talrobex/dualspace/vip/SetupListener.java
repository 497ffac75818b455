/*
 * Continues once store billing setup finishes. On failure it asks the server for VIP status
 * through QueryVipRequest with SetupCallback. On success, unless the manager has been released, it
 * queries the store inventory for the VIP item using the manager's shared InventoryListener.
 */
package com.talrobex.dualspace.vip;

import static com.talrobex.dualspace.vip.PiaManager.TAG;

import com.talrobex.dualspace.http.ModuleUploader;
import com.talrobex.dualspace.util.inappbilling.BillingHelper;
import com.talrobex.dualspace.util.inappbilling.BillingResult;
import com.talrobex.framework.utils.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

final class SetupListener implements BillingHelper.SetupFinishedListener {
    final PiaManager manager;

    SetupListener(PiaManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void onSetupFinished(BillingResult result)
    {
        AppLogger.info(TAG, "Setup finished.");

        // The failure branch comes before the null-helper check, so the server query is sent even
        // after release.
        if (!result.isSuccess()) {

            AppLogger.error(TAG, "Error Problem setting up in-app billing: " + result);
            PiaManager.QueryVipRequest request = new PiaManager.QueryVipRequest(new SetupCallback(this));
            ModuleUploader.getInstance().fetchModule(request);
            return;
        }

        if (manager.billingHelper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        AppLogger.info(TAG, "Setup successful. Querying inventory.");
        try {
            // The VIP item is listed explicitly so the inventory also carries its details, which
            // InventoryListener needs for the price.
            List<String> moreSkus = new ArrayList<String>(1);
            moreSkus.add("id_vip_no_ads");
            manager.billingHelper.queryInventoryAsync(moreSkus, manager.inventoryListener);
        } catch (BillingHelper.AsyncInProgressException e) {
            // The inventory is then never queried, so neither a price nor a VIP result reaches the
            // callback from this path.
            AppLogger.error(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }
}
