/*
 * Static pass-throughs that add nothing: getMetaData delegates to the analytics center's Util, and
 * checkNetwork to AnalyticsUtils.
 */
package com.common.android.utils;

import android.content.Context;

import com.common.android.analytics.AnalyticsUtils;
import com.common.android.analyticscenter.utils.Util;

public class Utils {

    public static String getMetaData(Context context, String name) {
        return Util.getMetaData(context, name);
    }

    public static boolean checkNetwork(Context context) {
        return AnalyticsUtils.checkNetwork(context);
    }
}
