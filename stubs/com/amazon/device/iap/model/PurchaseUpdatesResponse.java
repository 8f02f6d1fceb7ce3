/* Stand-in for the Amazon Appstore IAP SDK (see PurchasingService): one page of the user's purchases. */
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final String requestId;
    private final RequestStatus requestStatus;
    private final List<Receipt> receipts;
    private final boolean hasMore;

    public PurchaseUpdatesResponse(String requestId, RequestStatus requestStatus, List<Receipt> receipts, boolean hasMore) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.receipts = receipts;
        this.hasMore = hasMore;
    }

    /**
     * Unlike the public class, this stub gives no getter for the request id or user data.
     */
    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public String toString() {
        return "PurchaseUpdatesResponse " + requestId + " " + requestStatus + " " + receipts.size() + " receipts";
    }
}
