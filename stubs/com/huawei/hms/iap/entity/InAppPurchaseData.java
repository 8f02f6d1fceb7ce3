/*
 * Stand-in for Huawei's in-app purchase SDK (billing, not rebuilt): a purchase, parsed from its JSON.
 */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads only five keys, unlike the HMS class, which also exposes fields such as price and purchase
 * time.
 */
public class InAppPurchaseData {
    private final String orderID;
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    private final int consumptionState;

    public InAppPurchaseData(String inAppPurchaseData) throws JSONException {
        JSONObject json = new JSONObject(inAppPurchaseData);
        orderID = json.optString("orderId");
        productId = json.optString("productId");
        purchaseToken = json.optString("purchaseToken");
        purchaseState = json.optInt("purchaseState");
        consumptionState = json.optInt("consumptionState");
    }

    public String getOrderID() {
        return orderID;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public int getConsumptionState() {
        return consumptionState;
    }
}
