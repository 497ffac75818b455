/*
 * Handles the server reply to the VIP query that InventoryListener sends when the store shows no
 * verified VIP purchase. When the reply has errno 0 and a data object, its is_vip value replaces
 * the manager's vip flag and the saved preference. If a callback is registered, onNotVip is then
 * posted to the UI thread.
 */
package com.talrobex.dualspace.vip;

import static com.talrobex.dualspace.vip.PiaManager.TAG;

import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.callback.ResultCallback;
import com.talrobex.framework.utils.log.AppLogger;

import org.json.JSONObject;

final class InventoryCallback implements ResultCallback
{
    final InventoryListener inventoryListener;

    InventoryCallback(InventoryListener inventoryListener)
    {
        this.inventoryListener = inventoryListener;
    }

    @Override
    public final Object onResult(Object result)
    {
        // A null result is ignored. A result that is not a JSONObject throws ClassCastException at
        // this cast.
        JSONObject response = (JSONObject) result;
        if (response != null) {
            if (response.has("errno")) {

                AppLogger.info(TAG,  response.toString());

                JSONObject data = response.optJSONObject("data");
                // optInt returns 0 when errno is not numeric, so a non-numeric errno passes the
                // check below like a success code.
                int errno = response.optInt("errno");

                if (data != null && errno == 0) {
                    inventoryListener.manager.vip = data.optBoolean("is_vip", false);
                    AppPrefs.setVipNotAd(inventoryListener.manager.vip);
                    if (inventoryListener.manager.callback != null) {
                        AsyncUtils.runOnUiThread(new NotVipTask(inventoryListener.manager));
                    }
                }
            }
        }

        // Always returns null.
        return null;
    }
}
