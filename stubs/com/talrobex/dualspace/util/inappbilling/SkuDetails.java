// Stand-in for the Play in-app billing helper's SkuDetails: one item the store lists, with its price
// in micros and the currency text the caller appends.
package com.talrobex.dualspace.util.inappbilling;

public class SkuDetails {
    private final long priceAmountMicros;
    private final String price;

    public SkuDetails(long priceAmountMicros, String price) {
        this.priceAmountMicros = priceAmountMicros;
        this.price = price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPrice() {
        return price;
    }
}
