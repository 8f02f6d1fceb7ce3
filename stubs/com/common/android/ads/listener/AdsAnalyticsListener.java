/*
 * Stand-in for the studio's ads module: the listener it tells of ad events.
 */
package com.common.android.ads.listener;

import java.util.HashMap;

public interface AdsAnalyticsListener {
    void onAdsAnalytics(HashMap<String, Object> params);
}
