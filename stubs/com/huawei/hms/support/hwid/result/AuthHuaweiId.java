/*
 * Stand-in for Huawei account sign-in (not rebuilt): a signed-in account, which the stand-in never
 * gives, since no account can sign in.
 */
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private final String authorizationCode;

    public AuthHuaweiId(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
