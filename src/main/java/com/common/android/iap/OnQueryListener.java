/*
 * Called once an owned-purchases query ends, with result and inventory.
 */
package com.common.android.iap;

public interface OnQueryListener {
    void onQueryInventoryFinished(IapResult result, Inventory inventory);
}
