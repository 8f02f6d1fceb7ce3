/*
 * Collects the purchases a query found, keyed by product id and kept in insertion order.
 */
package com.common.android.iap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases a query found, one per product id.
 */
public class Inventory {
    private final Map<String, PurchaseBean> mPurchases = new LinkedHashMap<String, PurchaseBean>();

    public void addPurchase(PurchaseBean purchase) {
        // A second purchase with the same product id replaces the first but keeps the first one's
        // place in the order.
        mPurchases.put(purchase.getSku(), purchase);
    }

    public List<PurchaseBean> getAllPurchases() {
        return new ArrayList<PurchaseBean>(mPurchases.values());
    }
}
