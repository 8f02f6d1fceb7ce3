/* Stand-in for the Amazon Appstore's command API (see com.amazon.device.iap.PurchasingService): a store's success result. */
package com.amazon.venezia.command;

import java.util.Map;

public class SuccessResult {
    private final Map data;

    public SuccessResult(Map data) {
        this.data = data;
    }

    public Map getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SuccessResult " + data;
    }
}
