/*
 * Stand-in for the studio's ads module, an ad service that is not rebuilt here: it keeps the
 * contexts registered for banners and logs each change.
 */
package com.common.android.ads.tools;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdsTools {
    private static final String TAG = "AdsStandIn";

    private static final List<Context> bannerContexts = new ArrayList<>();

    public static void registerContextForBanner(Context context) {
        bannerContexts.add(context);
        Log.i(TAG, "banner context registered: " + context);
    }

    public static void unRegisterContextForBanner(Context context) {
        bannerContexts.remove(context);
        Log.i(TAG, "banner context unregistered: " + context);
    }

    public static String getVersion() {
        return "AdsSDK:stand-in";
    }
}
