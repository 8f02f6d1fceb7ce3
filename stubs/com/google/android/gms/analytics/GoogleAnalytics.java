/*
 * Stand-in for Google Analytics, a service not reached from here: it hands out trackers that log
 * what they are sent under the tag "GoogleAnalytics".
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Log.i(TAG, "newTracker " + trackingId);
        return new Tracker(trackingId);
    }

    public void dispatchLocalHits() {
        Log.i(TAG, "dispatchLocalHits");
    }
}
