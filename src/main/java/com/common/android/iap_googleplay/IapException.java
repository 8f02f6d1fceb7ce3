/*
 * Wraps an IapResult in a checked exception, so failures carry a result code and message; the
 * message given to Exception is taken from that result.
 */
package com.common.android.iap_googleplay;

import com.common.android.iap.IapResult;

public class IapException extends Exception {
    IapResult mResult;

    public IapException(int code, String message) {
        this(new IapResult(code, message));
    }

    public IapException(int code, String message, Exception cause) {
        this(new IapResult(code, message), cause);
    }

    public IapException(IapResult result) {
        this(result, null);
    }

    /**
     * Every other constructor funnels here, so the result must be non-null because its message is
     * read before it is stored.
     */
    public IapException(IapResult result, Exception cause) {
        super(result.getMessage(), cause);
        this.mResult = result;
    }

    public IapResult getResult() {
        return this.mResult;
    }
}
