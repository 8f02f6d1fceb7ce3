/* Stand-in for the Amazon Appstore IAP SDK (see PurchasingService): the store's user. */
package com.amazon.device.iap.model;

import com.amazon.device.iap.internal.model.UserDataBuilder;

public final class UserData {
    private final String userId;
    private final String marketplace;

    public UserData(UserDataBuilder builder) {
        userId = builder.getUserId();
        marketplace = builder.getMarketplace();
    }

    public String getUserId() {
        return userId;
    }

    public String getMarketplace() {
        return marketplace;
    }
}
