/*
 * Called once billing setup ends, with the setup's result.
 */
package com.common.android.iap;

public interface OnSetupListener {
    void onIabSetupFinished(IapResult result);
}
