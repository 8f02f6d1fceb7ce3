/* Stand-in for the Google Play Billing library (see BillingClient): the products to look up. */
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    private List<String> skus;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skus;
    }

    public String getSkuType() {
        return skuType;
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        /**
         * Play Billing throws here if list or type is unset; this stub doesn't.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
