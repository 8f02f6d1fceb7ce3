/*
 * Stand-in for Huawei's game service SDK (sign-in, not rebuilt): hands out the apps client.
 */
package com.huawei.hms.jos;

import android.app.Activity;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity, AuthHuaweiId huaweiId) {
        return new JosAppsClient();
    }
}
