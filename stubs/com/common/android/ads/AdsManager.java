/*
 * Stand-in for the studio's ads module, an ad service that is not rebuilt here: it only logs
 * what the app asks of it.
 */
package com.common.android.ads;

import android.content.Context;
import android.util.Log;

public class AdsManager {
    private static final String TAG = "AdsStandIn";

    private static AdsManager instance;

    public static synchronized AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void setup(int flags, boolean debug) {
        Log.i(TAG, "setup flags=" + flags + " debug=" + debug);
    }

    public static synchronized void destroy() {
        Log.i(TAG, "destroy");
        instance = null;
    }
}
