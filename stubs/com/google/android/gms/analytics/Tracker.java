/*
 * Stand-in for a Google Analytics tracker: it logs each hit under the tag "GoogleAnalytics".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        Log.i(GoogleAnalytics.TAG, trackingId + " exception reporting " + enable);
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        Log.i(GoogleAnalytics.TAG, trackingId + " advertising id collection " + enable);
    }

    public void enableAutoActivityTracking(boolean enable) {
        Log.i(GoogleAnalytics.TAG, trackingId + " auto activity tracking " + enable);
    }

    /**
     * Kept only for the log line; Google Analytics attaches it as &cd to each later hit.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i(GoogleAnalytics.TAG, trackingId + " send screen=" + screenName + " " + params);
    }
}
