/* Stand-in for the Google Play Billing library (see BillingClient). */
package com.android.billingclient.api;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, java.util.List<SkuDetails> details);
}
