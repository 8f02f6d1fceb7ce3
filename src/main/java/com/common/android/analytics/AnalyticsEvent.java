/*
 * String constants for the category, action and label of events, grouped in nested interfaces
 * whose fields are implicitly public, static and final. Analytics.endSession uses Category.SESSION
 * with Action.END. Other values are passed by callers to doAnalytics and end up, URL-encoded,
 * under the event_category, event_action and event_label keys.
 */
package com.common.android.analytics;

public class AnalyticsEvent {
    public static final String EVENT_FACEBOOK = "facebook_share_clicked";

    public interface Category {
        public final String SESSION = "session";
        public final String CROSSPOMOTION = "cross_promotion";
        public final String FACEBOOK_SHARE = "facebook_share";
        public final String IAP = "iap";
        public final String APP = "app";
    }

    public interface Action {
        public final String START = "start";
        public final String END = "end";
        public final String MOREGAME = "moregame";
        public final String CLICKED = "clicked";
        public final String NEWSBLAST = "newsblast";
        public final String VERSIONS = "versions";
        public final String PAUSE = "pause";
        public final String RESUME = "resume";
        public final String STOP = "stop";
        public final String PURCHASE = "purchase";
        public final String RESTORE = "restore";
        public final String RETENTION = "retention";
        public final String GRADING = "grading";
    }

    public interface Label {
        public final String CANCEL = "cancel";
        public final String OK = "ok";
        public final String SHOW = "show";
        public final String PURCHASE_SUCCESS = "success";
        /**
         * Contains a colon, which toString encodes as "%3A" in the query.
         */
        public final String PURCHASE_FAILED = "faild:network_error";

    }
}
