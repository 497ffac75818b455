/*
 * Handles the server reply to the VIP registration request. It logs the reply and notes success
 * when errno is 0 and a data object is present, and it changes no state.
 */
package com.talrobex.dualspace.vip;

import static com.talrobex.dualspace.vip.PiaManager.TAG;

import com.talrobex.framework.utils.callback.ResultCallback;
import com.talrobex.framework.utils.log.AppLogger;

import org.json.JSONObject;

final class RegisterCallback implements ResultCallback {
    final PurchaseListener purchaseListener;

    RegisterCallback(PurchaseListener purchaseListener)
    {
        this.purchaseListener = purchaseListener;
    }

    @Override
    public final Object onResult(Object result)
    {
        JSONObject response = (JSONObject) result;

        // Null responses and replies without errno are ignored silently.
        if (response != null) {

            if (response.has("errno")) {

                AppLogger.info(TAG, response.toString());

                JSONObject data = response.optJSONObject("data");
                int errno = response.optInt("errno");

                if (data != null && errno == 0) {

                    AppLogger.info(TAG, "Register vip success");
                }
            }
        }

        return null;
    }
}
