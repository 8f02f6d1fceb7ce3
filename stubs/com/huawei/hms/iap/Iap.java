/*
 * Stand-in for Huawei's in-app purchase SDK (billing, not rebuilt): hands out the unpaid client.
 */
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
