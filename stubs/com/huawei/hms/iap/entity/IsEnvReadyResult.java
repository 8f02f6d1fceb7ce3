/*
 * Stand-in for Huawei's in-app purchase SDK (billing, not rebuilt): whether purchases can be made here.
 */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    private final int returnCode;

    public IsEnvReadyResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
