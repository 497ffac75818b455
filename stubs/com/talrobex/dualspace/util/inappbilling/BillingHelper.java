// Stand-in for the Play in-app billing helper (the store's billing service client): there is no
// store on this machine, so it plays the store itself. Its list holds id_vip_no_ads with a price;
// the user owns nothing, and a purchase flow ends in a failed result. Only a test's own call
// (addOwnedPurchaseForTest) adds an owned purchase. Results are delivered on the main thread.
package com.talrobex.dualspace.util.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class AsyncInProgressException extends Exception {
        public AsyncInProgressException(String message) {
            super(message);
        }
    }

    /** The store's list of items: id_vip_no_ads at 1.99 (micros), in USD. */
    private static final Map<String, SkuDetails> STORE_SKUS = new HashMap<>();
    /** What the user owns, by sku; empty unless a test adds a purchase. */
    private static final Map<String, Purchase> OWNED = new HashMap<>();

    static {
        STORE_SKUS.put("id_vip_no_ads", new SkuDetails(1990000L, "USD"));
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed = false;
    private String asyncOperation = null;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** Test hook: the store records the sku as owned with this payload (bought earlier or now). */
    public static synchronized void addOwnedPurchaseForTest(String sku, String developerPayload) {
        OWNED.put(sku, new Purchase(sku, developerPayload));
    }

    /** Test hook: the store forgets all owned purchases. */
    public static synchronized void clearOwnedPurchasesForTest() {
        OWNED.clear();
    }

    public void startSetup(final SetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    listener.onSetupFinished(new BillingResult(BillingResult.RESPONSE_OK, "Setup successful."));
                }
            }
        });
    }

    public void queryInventoryAsync(List<String> moreSkus, final InventoryFinishedListener listener)
            throws AsyncInProgressException {
        flagStartAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        synchronized (BillingHelper.class) {
            inventory.purchaseMap.putAll(OWNED);
        }
        for (String sku : moreSkus) {
            if (STORE_SKUS.containsKey(sku)) {
                inventory.skuMap.put(sku, STORE_SKUS.get(sku));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                asyncOperation = null;
                if (!disposed) {
                    listener.onQueryInventoryFinished(new BillingResult(BillingResult.RESPONSE_OK, "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    /** Ends in a failed result unless a test's call has made the sku owned. */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType,
                                   final PurchaseFinishedListener listener, String extraData)
            throws AsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        final Purchase purchase;
        synchronized (BillingHelper.class) {
            purchase = OWNED.get(sku);
        }
        final BillingResult result = purchase != null
                ? new BillingResult(BillingResult.RESPONSE_OK, "Success")
                : new BillingResult(BillingResult.RESPONSE_ERROR, "No store to buy " + sku + " from");
        handler.post(new Runnable() {
            @Override
            public void run() {
                asyncOperation = null;
                if (!disposed) {
                    listener.onPurchaseFinished(result, purchase);
                }
            }
        });
    }

    /** The flow starts no store screen, so no activity result is ever one of the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void flagStartAsync(String operation) throws AsyncInProgressException {
        if (asyncOperation != null) {
            throw new AsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }
}
