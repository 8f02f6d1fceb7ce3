/*
 * Declares the callbacks through which purchase, restore and query outcomes reach the game's Unity
 * side, each keyed by product id.
 */
package com.common.android.iap;

import java.util.List;

/**
 * The purchase results the game's Unity scripts receive.
 */
public interface UnityIAPListener {
    void OnRestoreFailed(String productId);

    void OnPurchaseFailed(String productId, int responseCode);

    void OnPurchaseSuccess(String productId);

    void OnRestoreSuccess(String productId);

    void OnNoRestore(String productId);

    void OnRestoreQuerrySuccess(List<String> productIds);

    void OnQuerySuccess(List<String> productIds);
}
