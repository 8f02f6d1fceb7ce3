/*
 * Collects app events as AnalyticsBean records and broadcasts them to AnalyticsReceiver, which
 * sends them or caches them. getInstance builds one shared instance. setup then fills baseData, a
 * template of package, device and locale fields that the event methods copy into each new bean,
 * and asks the receiver to resend cached data. Until resetUniqueIds sets bGotUUIDFinished, events
 * wait in tempAnalyticsBeans. After that, each delivery first flushes that queue, stamped with the
 * advertising id and session id, and then broadcasts the new bean. With isDebug true nothing is
 * queued or broadcast, and a connectivity receiver registered at construction keeps the template's
 * wifi flag current.
 */
package com.common.android.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.Nullable;

import com.common.android.analyticscenter.utils.AndriodUUIDHelper;
import com.common.android.analyticscenter.utils.AndroidUUIDListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Analytics
{

    private String TAG = "Analytics";

    /**
     * The single shared instance; getInstance creates it on first use and destory sets it back to
     * null.
     */
    protected static Analytics analytics; //单例模式

    protected Context context;

    protected String gaid;

    protected AnalyticsBean baseData;

    protected String analyticsVersion;

    protected int platformCode;

    /**
     * Counts events sent through the four-argument doAnalytics. initBaseInfo writes its current
     * value into baseData, and each such call raises it by one before copying the template.
     */
    protected int eventId = 0;

    protected boolean isDebug;

    /**
     * Delivery gate: while false, events wait in tempAnalyticsBeans. Only resetUniqueIds sets it
     * to true, and it goes back to false only on a new instance built after destory.
     */
    protected boolean bGotUUIDFinished = false;

    /**
     * Events waiting for the gate to open; read and changed only inside dealwithTmpBeans while
     * holding this list's lock.
     */
    protected List<AnalyticsBean> tempAnalyticsBeans = new ArrayList<AnalyticsBean>();

    private ConnectionChangeReceiver connectionChangeReceiver;

    /**
     * Created on the first two-argument setup; once it is non-null, later setup calls skip
     * registering it again.
     */
    protected AndroidUUIDListener gaIdListener;

    /**
     * Registers the connectivity receiver at once, with the context of the first getInstance call.
     */
    private Analytics(Context context)
    {
        this.context = context;
        this.isDebug = false;
        registerConnectionChangeReceiver();
    }

    /**
     * Later calls return the existing instance and ignore their context argument until destory
     * clears it.
     */
    public static Analytics getInstance(Context context)
    {
        if (analytics == null) {
            analytics = new Analytics(context);
        }

        return analytics;
    }

    public boolean getDebugMode()
    {
        return isDebug;
    }

    /**
     * 退出游戏的时候，要把单例变量清空
     */
    public void destory()
    {
        // Unregisters the connectivity receiver and drops the shared instance; the next
        // getInstance builds a new one with an empty queue and a closed gate.
        destoryConnectionChangeReceiver();
        analytics = null;
    }

    public void setGaid(String gaid)
    {
        this.gaid = gaid;
    }

    /**
     * Older setup: fills a smaller template without analytic version, device type, dpi or event
     * id, and registers no advertising-id listener, so events stay queued until something calls
     * resetUniqueIds.
     */
    @Deprecated
    public void setup(int platformCode)
    {

        this.platformCode = platformCode;

        baseData = new AnalyticsBean();
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            baseData.setBuddleId(context.getPackageName());
            baseData.setPlatform(this.platformCode);
            baseData.setAppVersion(packageinfo.versionName);
            baseData.setSessionId(AnalyticsUtils.getSessionId(context, context.getPackageName()));
            baseData.setCountry(Locale.getDefault().getCountry());
            baseData.setDeviceModel(android.os.Build.MODEL);
            baseData.setFirmwareVersion(android.os.Build.VERSION.RELEASE);
            baseData.setInstall_time(AnalyticsUtils.getInstallationTime(context));
            baseData.setLanguage(Locale.getDefault().getLanguage());
            baseData.setEventTime(System.currentTimeMillis());
            baseData.setTimeZone(AnalyticsUtils.getTimeZoneStr());

        }
        catch (Exception e) {
            // Any failure while reading package info leaves baseData null, so the event methods
            // log "baseBean is null!" and send nothing; the cache request below still goes out.
            baseData = null;
            Log.e("Analytics", "==>>init base data error!");
        }
        sendCacheData();
    }

    public void setup(int platformCode, String analyticsVersion)
    {
        // Order matters: initBaseInfo must build baseData before resetUniqueIds writes the
        // advertising id into it. If the id is already known it is applied at once; otherwise the
        // listener applies it when it arrives.
        this.platformCode = platformCode;
        this.analyticsVersion = analyticsVersion;
        initBaseInfo();
        // The advertising id opens the delivery gate through resetUniqueIds, at once if it is known.
        if (gaIdListener == null) {
            gaIdListener = new AndroidUUIDListener() {
                @Override
                public void onGetGAIDFinish(String uuid) {
                    resetUniqueIds(uuid);
                }
            };
            AndriodUUIDHelper.setListener(gaIdListener);
            if (AndriodUUIDHelper.isGotGAIDFinished()) {
                resetUniqueIds(AndriodUUIDHelper.getUUID());
            }
        }
    }

    private void initBaseInfo()
    {
        // Replaces the whole template, so values set on the old one, such as the advertising id,
        // are not carried over.
        baseData = new AnalyticsBean();
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            baseData.setPlatform(this.platformCode);
            baseData.setAnalyticVersion(this.analyticsVersion);
            baseData.setBuddleId(context.getPackageName());
            baseData.setAppVersion(packageinfo.versionName);
            baseData.setCountry(Locale.getDefault().getCountry());
            baseData.setDeviceType(AnalyticsUtils.getDeviceType());
            baseData.setDeviceModel(android.os.Build.MODEL);
            baseData.setDeviceOS(AnalyticsUtils.getDeviceOS());
            baseData.setFirmwareVersion(android.os.Build.VERSION.RELEASE);
            baseData.setWifi(AnalyticsUtils.getWifi(context));
            baseData.setInstall_time(AnalyticsUtils.getInstallationTime(context));
            baseData.setLanguage(Locale.getDefault().getLanguage());
            baseData.setTimeZone(AnalyticsUtils.getTimeZoneStr());
            baseData.setDpi(AnalyticsUtils.getDpi(context));
            baseData.setScreen(AnalyticsUtils.getScreen(context));
            baseData.setRootedDevice(AnalyticsUtils.getIsRootedDevice());
            baseData.setIsProtrait(AnalyticsUtils.getIsProprait(context));
            baseData.setSessionId(AnalyticsUtils.getSessionId(context, context.getPackageName()));
            // Right after the first setup eventId is 0, so the template carries "0" until the
            // first four-argument event raises it.
            baseData.setEventId(String.valueOf(eventId));
        }
        catch (Exception e) {
            // Same failure rule as the older setup: a null template makes every event method skip.
            baseData = null;
            Log.e("Analytics", "==>>init base data error!" + e);
        }
        // Asks the receiver to resend data cached earlier; this runs even when the template could
        // not be built.
        sendCacheData();
    }

    /**
     * @deprecated
     * @param eventName
     * @param eventValue
     */
    @Deprecated
    public void doAnalytics(String eventName, String eventValue)
    {
        // Builds the bean from the template with eventName, eventValue and eventTime set. Unlike
        // the four-argument form it leaves eventId unchanged, then hands the bean to the same
        // gated delivery.
        if (baseData != null) {
            AnalyticsBean bean = new AnalyticsBean();
            AnalyticsUtils.copyAnalyticsBean(baseData, bean);
            bean.setEventName(AnalyticsUtils.replaceSpecialSign(eventName));
            bean.setEventValue(AnalyticsUtils.replaceSpecialSign2(eventValue));
            bean.setEventTime(System.currentTimeMillis());
            doAnalytics(bean);
        }
        else {
            Log.e("Analytics", "baseBean is null!");
        }
    }

    /**
     * 对页面或者事件进行统计
     * 
     * @param eventCategory 事件目录
     * @param eventAction 动作
     * @param eventLabel 标签
     * @param eventValue 值
     */
    public void doAnalytics(String eventCategory, String eventAction, String eventLabel, long eventValue)
    {
        // Example: with eventId at 4, the call ("app", "clicked", "ok", -1) raises it to 5, writes
        // "5" into the template, copies the template and sends a bean without event_value, because
        // -1 becomes null and toString skips null fields.
        if (baseData != null) {
            ++eventId;
            if (baseData != null) {
                baseData.setEventId(String.valueOf(eventId));
            }
            AnalyticsBean bean = new AnalyticsBean();
            AnalyticsUtils.copyAnalyticsBean(baseData, bean);
            bean.setEventCategory(eventCategory);
            bean.setEventAction(eventAction);
            bean.setEventLabel(eventLabel);
            // -1 means no value and becomes null, so the query omits event_value; any other
            // number, including 0, is sent as decimal text.
            bean.setEventValue(eventValue != -1 ? String.valueOf(eventValue) : null);
            // Wall-clock milliseconds as text, later written under the timestamp key.
            bean.setTimesTamp(String.valueOf(System.currentTimeMillis()));
            doAnalytics(bean);
        }
        else {
            Log.e("Analytics", "baseBean is null!");
        }
    }

    /**
     * Before the gate opens the bean is only queued. After it opens, queued beans are broadcast
     * first and this bean last, so arrival order follows call order. In debug mode the bean is
     * dropped.
     */
    public void doAnalytics(AnalyticsBean analyticsBean)
    {
        if (!isDebug) {
            dealwithTmpBeans(analyticsBean, bGotUUIDFinished);
            if (bGotUUIDFinished) {
                Intent intentService = new Intent(AnalyticsReceiver.STR_ANALYTICSRECEIVER);
                intentService.putExtra("data", analyticsBean);
                context.sendBroadcast(intentService);
            }
        }
    }

    /**
     * 设置是否为调试模式，调试模式下不发送统计数据
     * 
     * @param isDebugModel
     */
    public void setDebug(boolean isDebugModel)
    {
        // While true, events are not queued either, so anything raised in that time is lost rather
        // than held.
        this.isDebug = isDebugModel;
    }

    /**
     * When the gate is open, flushes the queue and then broadcasts a request with no data extra,
     * so the receiver only sends beans it already holds. Before the gate opens it does nothing.
     */
    public void sendData()
    {
        if (!isDebug) {
            dealwithTmpBeans(null, bGotUUIDFinished);
            if (bGotUUIDFinished) {
                Intent intentService = new Intent(AnalyticsReceiver.STR_ANALYTICSRECEIVER);
                intentService.putExtra(AnalyticsReceiver.STR_SENDDATA, true);
                context.sendBroadcast(intentService);

            }
        }
    }

    /**
     * Sends isCache true, and the receiver resends its stored log on a worker thread if the
     * network is up. Unlike sendData it does not wait for the gate.
     */
    public void sendCacheData()
    {
        if (!isDebug) {
            Intent intentService = new Intent(AnalyticsReceiver.STR_ANALYTICSRECEIVER);
            intentService.putExtra(AnalyticsReceiver.STR_ISCACHE, true);
            context.sendBroadcast(intentService);
        }
    }

    /**
     * Builds a session end event from the template and broadcasts it directly, skipping the gate
     * and the queue, so it can reach the receiver ahead of queued events. eventValue is the text
     * "-1", which, unlike the -1 passed to doAnalytics, is kept and sent. eventId is not raised.
     */
    public void endSession()
    {
        if (!isDebug && baseData != null) {
            AnalyticsBean bean = new AnalyticsBean();
            AnalyticsUtils.copyAnalyticsBean(baseData, bean);
            bean.setEventCategory(AnalyticsEvent.Category.SESSION);
            bean.setEventAction(AnalyticsEvent.Action.END);
            bean.setEventLabel(null);
            bean.setEventValue("-1");
            bean.setTimesTamp(String.valueOf(System.currentTimeMillis()));
            Intent intentService = new Intent(AnalyticsReceiver.STR_ANALYTICSRECEIVER);
            intentService.putExtra(AnalyticsReceiver.STR_ISCACHE, false);
            intentService.putExtra(AnalyticsReceiver.STR_SENDDATA, true);
            intentService.putExtra("data", bean);
            context.sendBroadcast(intentService);
        }
    }

    /**
     * 注册网络变化监听广播
     */
    private void registerConnectionChangeReceiver()
    {
        // Registration happens once per instance; with a null context the receiver object is
        // created but not registered.
        if (connectionChangeReceiver == null) {
            connectionChangeReceiver = new ConnectionChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (context != null) {
                context.registerReceiver(connectionChangeReceiver, filter);
            }
        }
    }

    /**
     * 关闭网络变化监听广播
     */
    private void destoryConnectionChangeReceiver()
    {
        // The null check lets destory run more than once without unregistering twice.
        if (connectionChangeReceiver != null) {
            context.unregisterReceiver(connectionChangeReceiver);
            connectionChangeReceiver = null;
        }
    }

    /**
     * 网络类型监听类
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver
    {
        private final String TAG = ConnectionChangeReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "网络状态改变");
            ConnectivityManager connectivityManager = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Only a connected or connecting network changes anything: wifi sets the template flag
            // to "1", mobile to "0", and any other type, or no network, leaves it as it was.
            if (info != null && info.isConnectedOrConnecting()) {

                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        Log.d(TAG, "network type = wifi");
                        if (baseData != null) {
                            baseData.setWifi("1");
                        }
                        break;

                    case ConnectivityManager.TYPE_MOBILE:
                        Log.d(TAG, "network type = mobile");
                        if (baseData != null) {
                            baseData.setWifi("0");
                        }
                        switch (info.getSubtype()) {
                            default:
                                break;

                        }
                        break;

                    default:
                        break;
                }
            }

        }
    }

    /**
     * When gotUUID is false, the bean is stored; null is ignored, so the call from sendData adds
     * nothing. When gotUUID is true, every queued bean is sent and the queue is emptied. Runs under the
     * list lock so adding and flushing never interleave.
     */
    private void dealwithTmpBeans(@Nullable AnalyticsBean bean, boolean gotUUID)
    {
        synchronized (tempAnalyticsBeans) {
            if (!gotUUID) {
                if (bean != null) {
                    tempAnalyticsBeans.add(bean);
                }
            }
            else {
                if (tempAnalyticsBeans != null && !tempAnalyticsBeans.isEmpty()) {
                    AnalyticsBean analyticsBean;
                    Iterator<AnalyticsBean> iter = tempAnalyticsBeans.iterator();
                    while (iter.hasNext()) {
                        analyticsBean = iter.next();
                        // These beans were queued before resetUniqueIds stored the advertising id,
                        // so the id and the current session id are copied from the template before
                        // each is broadcast.
                        analyticsBean.setGaId(baseData.getGaId());
                        analyticsBean.setSessionId(baseData.getSessionId());
                        Intent intentService = new Intent(AnalyticsReceiver.STR_ANALYTICSRECEIVER);
                        intentService.putExtra("data", analyticsBean);
                        context.sendBroadcast(intentService);

                    }
                }
                // The list is cleared only after the loop, so each queued bean is broadcast once;
                // removing entries from the list during the for-each style iteration would throw
                // ConcurrentModificationException.
                tempAnalyticsBeans.clear();
            }
        }
    }

    /**
     * Stores the advertising id, refreshes the session id from getSessionId on the template, and
     * then opens the gate; the gate opens even when the template is null.
     */
    public void resetUniqueIds(String gaid)
    {
        if (baseData != null) {
            baseData.setGaId(gaid);
            baseData.setSessionId(AnalyticsUtils.getSessionId(context, context.getPackageName()));
        }
        // Set last, so any flush that starts after this reads the id already stored in the
        // template.
        this.bGotUUIDFinished = true;

    }

}
