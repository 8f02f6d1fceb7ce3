/*
 * Stand-in for Huawei account sign-in (not rebuilt): the sign-in screen, an Intent with
 * ACTION_SIGN_IN.
 */
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

public class HuaweiIdAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.hwid.SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
