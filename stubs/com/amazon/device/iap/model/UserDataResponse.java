/* Stand-in for the Amazon Appstore IAP SDK (see PurchasingService): the answer to a user-data request. */
package com.amazon.device.iap.model;

import com.amazon.device.iap.internal.model.UserDataResponseBuilder;

public final class UserDataResponse {
    /**
     * The Amazon SDK's RequestStatus also has NOT_SUPPORTED; this stub has only these two values.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final String requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;

    public UserDataResponse(UserDataResponseBuilder builder) {
        requestId = builder.getRequestId();
        requestStatus = builder.getRequestStatus();
        userData = builder.getUserData();
    }

    public String getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    @Override
    public String toString() {
        return "UserDataResponse " + requestId + " " + requestStatus
                + (userData == null ? "" : " " + userData.getUserId() + " " + userData.getMarketplace());
    }
}
