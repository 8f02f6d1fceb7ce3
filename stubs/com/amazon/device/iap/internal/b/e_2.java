/*
 * Stand-in for the Amazon Appstore IAP SDK's internals (see PurchasingService): a request to the
 * store. c() is its id; d() is its context, which keeps the values a handler stores and delivers
 * the response to the registered listener.
 */
package com.amazon.device.iap.internal.b;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashMap;
import java.util.Map;

public final class e_2 {
    private final String requestId;
    private final PurchasingListener listener;
    private final Map<String, String> values = new HashMap<>();

    public e_2(String requestId, PurchasingListener listener) {
        this.requestId = requestId;
        this.listener = listener;
    }

    public String c() {
        return requestId;
    }

    public e_2 d() {
        return this;
    }

    public void a(String key, String value) {
        values.put(key, value);
    }

    public String a(String key) {
        return values.get(key);
    }

    public void a(UserDataResponse response) {
        listener.onUserDataResponse(response);
    }
}
