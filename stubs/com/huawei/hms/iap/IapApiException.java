/*
 * Stand-in for Huawei's in-app purchase SDK (billing, not rebuilt): a failed purchase call.
 */
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    public IapApiException(Status status) {
        super(status);
    }
}
