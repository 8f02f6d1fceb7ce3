/*
 * Called once a purchase flow ends, with result and purchase.
 */
package com.common.android.iap;

public interface OnPurchaseListener {
    void onIabPurchaseFinished(IapResult result, PurchaseBean purchase);
}
