/*
 * Called once a consume ends, with the purchase and result.
 */
package com.common.android.iap;

public interface OnConsumeListener {
    void onConsumeFinished(PurchaseBean purchase, IapResult result);
}
