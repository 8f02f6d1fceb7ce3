/*
 * Receives the analytics broadcasts from Analytics and moves network work onto new threads. An
 * isCache request starts CacheThread to resend stored data, but only when checkNetwork reports a
 * connection. Any other request adds its "data" bean, if present, to events and starts an
 * AnalyticsThread whenever the list is not empty. That thread drains the list into
 * newline-separated query strings and either sends them by GET or, when offline, caches the text.
 * The events list is shared between onReceive and the worker threads and is only touched while
 * holding this receiver's lock.
 */
package com.common.android.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnalyticsReceiver extends BroadcastReceiver
{

    private List<AnalyticsBean> events;

    private Context context;

    /**
     * -1 means no offset is known, and beans then get a serverTime of 0.
     */
    private long timeOffset = -1;

    /*
     * 广播的Action
     */
    public static final String STR_ANALYTICSRECEIVER = "com.common.analytics.receiver";

    /**
     * 广播传递数据的KEY
     */
    public static final String STR_ISCACHE = "isCache";
    public static final String STR_SENDDATA = "sendData";

    public static final String STR_GAID_FINISHED = "getGaidFinished";
    public static final String STR_ANALYTICSSHAR = "AnalyticsShar";

    public static final String STR_ANALYTICS_TIMEOFFSET = "Analytics_timeOffset";

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // Kept for the worker threads, which read it after onReceive returns.
        this.context = context;
        boolean isCache = intent.getBooleanExtra(STR_ISCACHE, false);
        intent.getBooleanExtra(STR_SENDDATA, false);
        if (isCache) {
            if (AnalyticsUtils.checkNetwork(context)) {
                Thread thread = new Thread(new CacheThread());
                thread.start();
            }
        }
        else {
            AnalyticsBean analyticsEvent = (AnalyticsBean) intent.getSerializableExtra("data");
            // The worker takes the same lock, so adding and draining never overlap; the list is
            // recreated here after a worker set it to null.
            synchronized (this) {
                if (events == null) {
                    events = new ArrayList<AnalyticsBean>();
                }
                if (analyticsEvent != null) {
                    events.add(analyticsEvent);
                }
                if (!events.isEmpty()) {
                    sendAnalyticsData();
                }
            }
        }
    }

    public void sendAnalyticsData()
    {
        Thread thread = new Thread(new AnalyticsThread());
        thread.start();
    }

    class AnalyticsThread implements Runnable
    {
        @Override
        public void run()
        {
            String url = AnalyticsUtils.getAnalyticsUrl(context);
            StringBuffer sb = new StringBuffer();
            synchronized (AnalyticsReceiver.this) {
                if (events != null && !events.isEmpty()) {
                    Iterator<AnalyticsBean> iter = events.iterator();
                    AnalyticsBean bean;
                    while (iter.hasNext()) {
                        bean = iter.next();
                        // Example: with an offset of 200 and a current time of 1000, the bean gets
                        // 800.
                        if (timeOffset != -1) {
                            bean.setServerTime(System.currentTimeMillis() - timeOffset);
                        }
                        else {
                            bean.setServerTime(0);
                        }
                        sb.append(bean.toString());
                        sb.append(System.getProperties().getProperty("line.separator"));
                    }
                    // The list is emptied and dropped inside the lock, so each bean is written
                    // into exactly one batch.
                    events.clear();
                    events = null;
                }
            }

            // When online, a non-null result of sendDataByGet is cached; when offline, the whole
            // batch text is cached for a later isCache request.
            if (AnalyticsUtils.checkNetwork(context)) {
                StringBuffer tmpLog = AnalyticsUtils.sendDataByGet(url, sb.toString());
                if (tmpLog != null) {
                    AnalyticsUtils.cacheAnalytics(context, tmpLog.toString());
                }
            }
            else {
                AnalyticsUtils.cacheAnalytics(context, sb.toString());
            }

        }
    }

    class CacheThread implements Runnable
    {
        @Override
        public void run()
        {
            String url = AnalyticsUtils.getAnalyticsUrl(context);
            AnalyticsUtils.sendAndClearAnalytics(context, url);
        }
    }

}
