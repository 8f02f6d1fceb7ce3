/* Stand-in for the Amazon Appstore IAP SDK's internals (see PurchasingService): text checks. */
package com.amazon.device.iap.internal.util;

public final class d {
    /** True for null, empty or blank text. */
    public static boolean a(String text) {
        return text == null || text.trim().length() == 0;
    }
}
