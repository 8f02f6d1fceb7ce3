/* Stand-in for the Google Play Billing library (see BillingClient): what a purchase flow buys. */
package com.android.billingclient.api;

public final class BillingFlowParams {
    private SkuDetails skuDetails;
    private String accountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        /**
         * Play Billing's build() throws without SkuDetails; this stub returns the params
         * unchecked.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
