/*
 * Stand-in for Huawei's in-app purchase SDK (billing, not rebuilt): a consumed purchase.
 */
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class ConsumeOwnedPurchaseResult {
    private final Status status;

    public ConsumeOwnedPurchaseResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
