package com.common.android.listener;

import com.common.android.utils.NetworkUtil;

/**
 * Receives the analytics events the SDK parts raise.
 */
public interface AnalyticsListener {
    void onAnalytics(String category, String action);

    void onAnalytics(String category, String action, String label, long value);

    /**
     * Told before and after NetworkUtil checks the network.
     */
    interface NetworkListener {
        void onPreCheck(NetworkUtil networkUtil);

        void onPostCheck(NetworkUtil networkUtil, boolean available);
    }
}
