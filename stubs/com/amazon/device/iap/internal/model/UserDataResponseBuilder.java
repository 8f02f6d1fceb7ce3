/* Stand-in for the Amazon Appstore IAP SDK's internals (see PurchasingService): builds UserDataResponse. */
package com.amazon.device.iap.internal.model;

import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

public final class UserDataResponseBuilder {
    private String requestId;
    private UserDataResponse.RequestStatus requestStatus;
    private UserData userData;

    public UserDataResponseBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public UserDataResponseBuilder setRequestStatus(UserDataResponse.RequestStatus requestStatus) {
        this.requestStatus = requestStatus;
        return this;
    }

    public UserDataResponseBuilder setUserData(UserData userData) {
        this.userData = userData;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public UserDataResponse.RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    public UserDataResponse build() {
        return new UserDataResponse(this);
    }
}
