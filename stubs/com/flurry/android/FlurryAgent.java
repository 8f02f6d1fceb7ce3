/*
 * Stand-in for the Flurry analytics SDK, a service not reached from here: it logs each session
 * and event it receives under the tag "Flurry".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "Flurry";

    public static String getReleaseVersion() {
        return "stand-in";
    }

    /**
     * Returns nothing here; Flurry's logEvent returns a FlurryEventRecordStatus.
     */
    public static void logEvent(String eventId) {
        Log.i(TAG, "logEvent " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "logEvent " + eventId + " " + parameters);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        Log.i(TAG, "logEvent " + eventId + " " + parameters + " timed=" + timed);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }

    public static void onPageView() {
        Log.i(TAG, "onPageView");
    }

    public static class Builder {
        private boolean logEnabled;
        private int logLevel;
        private boolean pulseEnabled;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withLogLevel(int level) {
            logLevel = level;
            return this;
        }

        public Builder withPulseEnabled(boolean enabled) {
            pulseEnabled = enabled;
            return this;
        }

        /**
         * Only logs; the Flurry SDK starts a session with this key and sends data.
         */
        public void build(Context context, String apiKey) {
            Log.i(TAG, "session started, key=" + apiKey + " log=" + logEnabled + "/" + logLevel + " pulse=" + pulseEnabled);
        }
    }
}
