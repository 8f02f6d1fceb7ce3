/* Stand-in for the Amazon Appstore IAP SDK (see PurchasingService): the answer to a purchase. */
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }

    private final String requestId;
    private final RequestStatus requestStatus;
    private final Receipt receipt;

    public PurchaseResponse(String requestId, RequestStatus requestStatus, Receipt receipt) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.receipt = receipt;
    }

    /**
     * Unlike the public class, this stub has no getters for the request id or user data.
     */
    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    @Override
    public String toString() {
        return "PurchaseResponse " + requestId + " " + requestStatus;
    }
}
