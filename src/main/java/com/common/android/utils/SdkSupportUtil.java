/*
 * Reports the support SDK's version as "SupportSDK:" followed by SDK_VERSION.
 */
package com.common.android.utils;

public class SdkSupportUtil {

    public static final String SDK_VERSION = "1.0.0";

    public static String getVersion() {
        return "SupportSDK:" + SDK_VERSION;
    }
}
