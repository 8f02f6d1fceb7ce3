package com.common.android.iap;

/**
 * The outcome of a billing call: a response code (0 success, 1 to 8 as the store reports them,
 * 10 no network, 11 not prepared) and a message.
 */
public class IapResult {
    private final int mResponse;
    private final String mMessage;

    public IapResult(int response, String message) {
        mResponse = response;
        mMessage = message == null ? ResponseCode.getMessage(response) : message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    @Override
    public String toString() {
        return "IapResult: " + mResponse + " " + mMessage;
    }
}
