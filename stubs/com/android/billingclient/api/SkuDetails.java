/* Stand-in for the Google Play Billing library (see BillingClient): a product the store lists. */
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku + " (" + type + ")";
    }
}
