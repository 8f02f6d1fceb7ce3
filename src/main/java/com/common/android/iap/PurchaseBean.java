package com.common.android.iap;

/**
 * One purchased (or requested) product. A purchase state of 2 means cancelled.
 */
public class PurchaseBean {
    private final String mSku;
    private final int mPurchaseState;
    private final String mToken;
    public String mItemType;

    public PurchaseBean(String sku) {
        this(sku, 0, null);
    }

    public PurchaseBean(String sku, int purchaseState, String token) {
        mSku = sku;
        mPurchaseState = purchaseState;
        mToken = token;
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    /** The store's token for consuming this purchase, or null when only the product id is known. */
    public String getToken() {
        return mToken;
    }
}
