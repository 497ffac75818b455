/*
 * Singleton that drives the VIP no-ads purchase. It holds the vip flag, seeded from preferences,
 * and the UI callback, and the listener and task classes of this package read and write both.
 * setupBilling stores the callback and, for non-VIP users, creates a BillingHelper and starts
 * setup. The chain then runs through SetupListener, InventoryListener and PurchaseListener.
 * release disposes the helper and drops the callback, and the listeners check for a null helper so
 * they stop after release. The nested request classes are HTTP modules that pass the server
 * response to a ResultCallback.
 */
package com.talrobex.dualspace.vip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.http.HttpModule;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.inappbilling.BillingHelper;
import com.talrobex.dualspace.util.inappbilling.Purchase;
import com.talrobex.framework.utils.callback.ResultCallback;
import com.talrobex.framework.utils.log.AppLogger;

import org.json.JSONObject;

public class PiaManager {
    static final String TAG = "PIAMgr";
    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully built object.
     */
    private static volatile PiaManager instance = null;
    /**
     * Joined into the billing public key string in setupBilling.
     */
    private String keyPart = "ReZhC1mvmCs9p6Ebng2Xp4xeM2a1w2TdYgqX4z8Qt9PAG9TkxjtJaUNvfpyhIEWdhWtSqKSTIY+RFgHdF4mPWvfbuCNyax3umegNbs0By0ZbzTqtbclYjYYvsH6fKra8a7NG6MH5LTdDZDjti9W6Gv8kSG8ImRZNbhUSOOik/2lhEFi+mUbtLXhTFz9/FS9gP2/vhYOsp+O6uED3TSXcKZkqVA0h0";
    /**
     * Both methods are invoked on the UI thread through NotVipTask and ShowPriceTask. onNotVip is
     * also the call made when the user turns out to be VIP.
     */
    public interface PiaCallback
    {
        void onNotVip();
        void onPriceLoaded(String price);
    }
    /**
     * Written by the listener and callback classes, and mirrored into AppPrefs each time it
     * changes.
     */
    public  Boolean vip = false;
    PiaCallback callback;
    /**
     * Null before setup, when the user was already VIP at setup, and after release.
     */
    BillingHelper billingHelper = null;
    BillingHelper.InventoryFinishedListener inventoryListener = new InventoryListener(this);
    BillingHelper.PurchaseFinishedListener purchaseListener = new PurchaseListener(this);

    private PiaManager() {
        // Starts from the saved flag, so a user already known to be VIP skips billing setup.
        vip = AppPrefs.isVipNotAd();
    }

    public static PiaManager getInstance()
    {
        if (instance == null) {
            synchronized (PiaManager.class) {
                if (instance == null) {
                    instance = new PiaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the callback even when vip is true. In that case no helper is created and nothing
     * from this class calls the callback.
     */
    public final void setupBilling(PiaCallback callback)
    {
        this.callback = callback;

        if (!vip) {
            StringBuffer sb = new StringBuffer();

            // Builds the key from a literal prefix, a string resource, keyPart and a final literal
            // segment. The pieces must be appended in exactly this order.
            sb.append("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlm5baaAkiTCZiK")
                    .append(SuperBoostApplication.getInstance().getResources().getString(R.string.app_key))
                    .append(keyPart)
                    .append(new StringBuffer().
                            append(14).
                                    append("jM4EKYZ7bWXsUgOm/eeyRj7hxuOhPg8QpvTjkwIDAQAB")
                    );
            String base64PublicKey = sb.toString();

            billingHelper = new BillingHelper(SuperBoostApplication.getInstance(), base64PublicKey);
            // Setup is asynchronous, and SetupListener continues the chain when it finishes.
            billingHelper.startSetup(new SetupListener(this));
        }
    }

    /**
     * After this runs, pending setup, inventory and purchase listeners find a null helper and
     * return early.
     */
    public final void release()
    {
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }

        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Forwards activity results to the helper so a launched purchase flow can complete. It does
     * nothing when no helper exists.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (billingHelper != null) {

            if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                AppLogger.info(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Accepts a purchase only when its developer payload equals the fixed string that
     * launchPurchase sends.
     */
    static boolean verifyPayload(Purchase purchase)
    {
        AppLogger.info(TAG, purchase.toString());

        boolean equals = TextUtils.equals("DualSpacePayload", purchase.getDeveloperPayload());

        if (!equals) {

            AppLogger.info(TAG, "the payload of a purchase is error");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Needs the helper that setupBilling creates. The result arrives through purchaseListener once
     * handleActivityResult has been fed the activity result.
     */
    public final void launchPurchase(Activity activity)
    {
        try {
            billingHelper.launchPurchaseFlow(activity, "id_vip_no_ads", "inapp",
                    purchaseListener, "DualSpacePayload");
        } catch (BillingHelper.AsyncInProgressException e) {
            // The helper runs one async operation at a time. This request is dropped, not queued.
            AppLogger.error(TAG, "Error launching purchase flow. Another async operation in progress.");
        }
    }

    /**
     * Server module that registers a completed purchase. It sends an empty JSON body and passes
     * the response, which may be null, to the callback.
     */
    public static final class RegisterVipRequest implements HttpModule
    {

        private ResultCallback callback;

        public RegisterVipRequest(ResultCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public final String getModuleName()
        {
            return "guojiVipRegister";
        }

        @Override
        public final JSONObject getModuleData()
        {
            JSONObject jsonObject = new JSONObject();

            return jsonObject;
        }

        @Override
        public final boolean onResult(boolean state, JSONObject response)
        {
            if (callback != null) {
                callback.onResult(response);
            }

            // Returns true whatever the state argument says.
            return true;
        }
    }

    /**
     * Same shape as RegisterVipRequest, but under a module name that asks the server whether the
     * user is VIP.
     */
    public static final class QueryVipRequest implements HttpModule
    {

        private ResultCallback callback;

        public QueryVipRequest(ResultCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public final String getModuleName()
        {
            return "guojiVipQuery";
        }

        @Override
        public final JSONObject getModuleData()
        {
            JSONObject jsonObject = new JSONObject();

            return jsonObject;
        }

        @Override
        public final boolean onResult(boolean state, JSONObject response)
        {
            if (callback != null) {
                callback.onResult(response);
            }

            return true;
        }
    }
}
