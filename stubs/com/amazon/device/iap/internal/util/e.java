/* Stand-in for the Amazon Appstore IAP SDK's internals (see PurchasingService): its debug log. */
package com.amazon.device.iap.internal.util;

import android.util.Log;

public final class e {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
