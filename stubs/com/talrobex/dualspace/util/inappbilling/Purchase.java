// Stand-in for the Play in-app billing helper's Purchase: an owned item and the developer payload
// it was bought with.
package com.talrobex.dualspace.util.inappbilling;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + sku + " payload:" + developerPayload;
    }
}
