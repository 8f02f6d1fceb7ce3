package com.common.android.utils;

import android.content.Context;

import com.common.android.analytics.AnalyticsUtils;

public class UDID {

    /**
     * The device id that the studio's URLs carry, or null while none is known.
     */
    public static String getUDID(Context context) {
        return AnalyticsUtils.getUDID(context);
    }
}
