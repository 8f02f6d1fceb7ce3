/*
 * Stand-in for Huawei account sign-in (not rebuilt): the sign-in parameters, of which only the
 * game's default is used.
 */
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams();
}
