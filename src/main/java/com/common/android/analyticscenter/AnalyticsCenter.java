/*
 * Routes an app's analytics calls to Flurry, Google Analytics and Firebase through one shared
 * instance. startSession takes a bit mask, starts each requested SDK unless debug mode is on,
 * records the flag in a list and sets a per-SDK ready flag. The send methods check those ready
 * flags and forward the event; in debug mode they pass it to DebugUtil instead. Firebase setup
 * also reads the Play install referrer and logs its campaign fields as a Firebase event. The
 * device-ID lookup calls back into onGetGAIDFinish. setDebugMode must come before startSession to
 * affect SDK setup.
 */
package com.common.android.analyticscenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.common.android.analytics.Analytics;
import com.common.android.analytics.AnalyticsUtils;
import com.common.android.analyticscenter.utils.AndriodUUIDHelper;
import com.common.android.analyticscenter.utils.AndroidUUIDListener;
import com.common.android.analyticscenter.utils.BaseApplication;
import com.common.android.analyticscenter.utils.DebugUtil;
import com.common.android.analyticscenter.utils.Util;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity lifecycle callbacks below all have empty bodies; the UUID listener interface is the
 * one that does work, through onGetGAIDFinish.
 */
public class AnalyticsCenter implements AndroidUUIDListener,Application.ActivityLifecycleCallbacks{
    public static final String CATEGORY_ADS = "ads";
    public static final String CATEGORY_APP = "App";
    public static final String CATEGORY_CROSS = "CrossPromotion";
    public static final String CATEGORY_IAP = "IAP";
    public static final String CATEGORY_MODULE = "module";
    public static final String CATEGORY_SESSION = "session";
    protected static final String CATEGORY_DEFAULT = "Default";
    protected static final String CATEGORY_USER = "UserEvent";
    protected static final String GOOGLEANALYTICS_VERSION_KEY ="com.google.android.gms.version";
    /**
     * Names passed with the context to Util.getMetaData to read Flurry's API key, the GA tracker
     * ID and the Firebase entry.
     */
    public static final String FLURRY_KEY = "Analytics Platform1";
    public static final String GOOGLEANALYTICS_TRACKERID = "Analytics Platform2";
    public static final String FIREBASE_KEY = "Analytics Platform3";
    public static final String QUANTCAST_API_KEY = "Analytics Platform4";
    public static final String PUBLISHER_SECRET = "Comscore_publisher_secret";
    public static final String C2_VALUE= "Comscore_c2_value";
    /**
     * Distinct powers of two, so they can be OR-ed into one sdkFlags mask; e.g. FLURRY|GOOGLE =
     * 0x05. startSession acts on FLURRY, GOOGLE and FIREBASE.
     */
    public static final int GOOGLE = 0x04;  // Google Analytics
    public static final int FLURRY = 0x01;  // Flurry Analytics
    public static final int QUANTCAST = 0x08;  // Quantcast
    private static final int ANYSDK = 0x10;  // AnySDK Analytics
    protected static final int COMSCORE = 0x20;  // comScore Analytics
    public static final int FIREBASE = 0x40;  // Google firebase Analytics

    public static final String VESION = "analytics_sdk-android-lib-v1.0.16";
    private static final String TAG = "AnalyticsCenter";

    private InstallReferrerClient mReferrerClient;

    protected Context mContext;
    /**
     * mIsFlurryInited, mIsGoogleInited and mIsFireBaseInited are set only when the SDK was really
     * started, which never happens in debug mode. Each send checks them, and endSession clears
     * them.
     */
    protected boolean mIsFlurryInited = false;
    protected boolean mIsAnalyticsInited = false;
    protected boolean mIsGoogleInited = false;
    protected boolean mIsComScoreInit = false;
    protected boolean mIsDubug = false;
    protected boolean mIsQuantcastInited = false;
    protected boolean mIsAnySDKInited = false;
    protected boolean mIsFireBaseInited = false;
    /**
     * Keeps initDeviceID to one run per instance; endSession does not reset it, only destroy does
     * by dropping the instance.
     */
    protected boolean mIsDeviceIdInited = false;
    protected int mPlateform = COMSCORE;
    /**
     * SDK flags requested in startSession. They are added even in debug mode or when setup was
     * skipped, and repeated startSession calls add duplicates. DebugUtil receives this list to
     * report on.
     */
    private List<Integer> mInitedSDKList = new ArrayList<Integer>();

    // Google Analytics Objects
    protected GoogleAnalytics analytics;

    // Firebase
    protected FirebaseAnalytics mFirebaseAnalytics;

    /**
     *
     * Google Analytics tracker.
     * Created in startSession when Google Analytics is requested.
     *
     */
    protected Tracker tracker;

    /**
     * Created on the first getInstace call. destroy drops it, so the next call builds a fresh
     * object with cleared flags and an empty SDK list.
     */
    protected static AnalyticsCenter mInstance;

    /**
     * Protected, so instances come from getInstace or a subclass.
     */
    protected AnalyticsCenter(){

    }

    public static AnalyticsCenter getInstace(){
        if (mInstance == null)
            mInstance = new AnalyticsCenter();

        return mInstance;
    }

    /**
     * Ends the session first so pending GA hits are dispatched before the instance is dropped.
     */
    public static void destroy(){
        if (mInstance != null){
            mInstance.endSession();
        }
        mInstance = null;
    }

    private List<Integer> getSdkIndexs() {
        return mInitedSDKList;
    }

    /**
     * Gives a string of the form AnalyticsSDK:<VESION>|Flurry:<release>|GA:<meta-data>, reading
     * the GA part through the context stored by startSession.
     */
    public String getVersion(){
        return "AnalyticsSDK:"+VESION+"|Flurry:"+ FlurryAgent.getReleaseVersion()+"|GA:" + Util.getMetaData(mContext, GOOGLEANALYTICS_VERSION_KEY);
    }

    public boolean getDebugMode() {
        return mIsDubug;
    }

    public void setDebugMode(boolean enableDebug){
        mIsDubug = enableDebug;
    }

    /**
     * Only COMSCORE or 33 are accepted; any other value is ignored and mPlateform keeps its value,
     * COMSCORE by default.
     */
    public void setPlateform(int plateform) {
        if(plateform == COMSCORE || plateform == 33){
            this.mPlateform = plateform;
        }
    }


    /**
     * Stores the context and starts each SDK whose bit is set; e.g. 0x45 = 0x40|0x04|0x01 selects
     * Firebase, Google and Flurry. In debug mode no SDK starts, but the flags are still recorded
     * for DebugUtil. The device-ID lookup runs in either mode.
     */
    public void startSession(Context context,int sdkFlags){
        this.mContext = context;
        // Masking tests just this bit; e.g. 0x05 & 0x01 = 0x01 matches, while 0x04 & 0x01 = 0 does
        // not.
        if ((sdkFlags&FLURRY) == FLURRY){
            String apiKey = Util.getMetaData(this.mContext, FLURRY_KEY);
            // Flurry is built only outside debug mode. Its ready flag is what lets sendEvent and
            // sendScreenEvent reach Flurry.
            if (!mIsDubug){
                new FlurryAgent.Builder()
                        .withLogEnabled(true)
                        .withLogLevel(Log.INFO)
                        .withPulseEnabled(true)
                        .build(mContext, apiKey);
                mIsFlurryInited = true;
            }
            mInitedSDKList.add(FLURRY);
        }
        if ((sdkFlags&GOOGLE) == GOOGLE){
            String trackingId = Util.getMetaData(this.mContext, GOOGLEANALYTICS_TRACKERID);
            if (mIsDubug)
                Log.d(TAG,"javaLog GA trakerID: "+trackingId);

            // A missing or blank tracker ID skips tracker creation and leaves mIsGoogleInited
            // false, so all GA sends are skipped. GOOGLE is still added to the list.
            if ((trackingId != null && ! "".equals(trackingId.trim())) && !mIsDubug) {
                analytics = GoogleAnalytics.getInstance(this.mContext);
                tracker = analytics.newTracker(trackingId);

                tracker.enableExceptionReporting(true);
                tracker.enableAdvertisingIdCollection(true);
                // With automatic tracking off, screen hits come only from sendScreenEvent and
                // sendGACustomDimension.
                tracker.enableAutoActivityTracking(false);
                mIsGoogleInited = true;
            }
            mInitedSDKList.add(GOOGLE);
        }
        if ((sdkFlags&FIREBASE) == FIREBASE){
            if (!mIsDubug){
                // This guard stops a second startSession from fetching the instance again and
                // repeating the referrer check. endSession clears the flag, so a later
                // startSession repeats both.
                if (!mIsFireBaseInited){
                    // Obtain the FirebaseAnalytics instance.
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.mContext);
                    mFirebaseAnalytics.setSessionTimeoutDuration(1000 * 60 * 5);// 5 minutes
                    mIsFireBaseInited = true;
                    // Must follow setting mIsFireBaseInited, because initInstallReferrerClient
                    // returns at once while that flag is false.
                    initInstallReferrerClient();
                }
            }else{
                 Log.d(TAG,"javaLog Firebase....");
            }

            mInitedSDKList.add(FIREBASE);
        }

        if (mIsDubug)
            DebugUtil.checkSdkInitInfo(context,getSdkIndexs(), true);

        // Called on every startSession, but initDeviceID acts only the first time.
        initDeviceID();
    }

   /**
    * Registers this object as listener before starting the lookup, so the result can come back
    * through onGetGAIDFinish.
    */
   private void initDeviceID(){
        if(!mIsDeviceIdInited) {
            AndriodUUIDHelper.setListener(this);
            AndriodUUIDHelper.initGPAdverstingId(this.mContext);
            mIsDeviceIdInited = true;
        }

    }

    /**
     * Sends one screen view named analytic_firstscreen, with the ID as custom dimension 1. Nothing
     * is sent in debug mode, without GA, or for a null ID, so an ID that arrives after endSession
     * is dropped. The screen name stays set on the tracker for later hits.
     */
    private void sendGACustomDimension(String devId){
        if(mIsDubug || !mIsGoogleInited){
            return;
        }
        if(devId != null){
            tracker.setScreenName("analytic_firstscreen");
            Log.d(TAG,"----Device id md5 = " + devId);
            tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, devId).build());
        }

    }

    /**
     * Keeps an existing context rather than the argument, then starts Flurry, Google and Firebase
     * with mask 0x45.
     */
    public void startAllSession(Context context){
        if (mContext == null){
            mContext = context;
        }
        int sdkFlags = 0x0;
        sdkFlags |= FLURRY;
        sdkFlags |= GOOGLE;
        sdkFlags |= FIREBASE;

        startSession(mContext, sdkFlags);
    }

    /**
     * A null category becomes UserEvent in the full form, and -1 means no value is attached.
     */
    public void sendEvent(String action, String label){
        sendEvent(null, action, label, -1);
    }

    /**
     * Clearing each flag makes later sends skip that SDK. The Firebase instance and the GA tracker
     * are kept.
     */
    public void endSession() {
        if (mIsFlurryInited){
            mIsFlurryInited = false;
            if (!mIsDubug)
                FlurryAgent.onEndSession(mContext);

            if(mIsDubug)
                Log.d(TAG,"JavaLog  endSession Flurry");
        }

        if (mIsGoogleInited){
            mIsGoogleInited = false;
            if (!mIsDubug){
                // Queued local hits are dispatched before the GoogleAnalytics reference is
                // dropped.
                analytics.dispatchLocalHits();
                analytics = null;
            }

            if(mIsDubug)
                Log.d(TAG,"JavaLog  endSession Google");
        }
        if (mIsFireBaseInited){
            mIsFireBaseInited = false;
        }

    }

    /**
     * Has no body; GA is closed by endSession.
     */
    public void endGoogleSession() {
    }

    /**
     * Sends an ad event to Firebase only, with the ad ID as the ads_id parameter. Without a
     * context it returns at once. Outside debug mode, an empty name or ID is rejected with an
     * error log, and nothing is sent if Firebase is not set up.
     */
    public void sendAdsEvents(String eventName,String adsId){
        if (mContext == null){
            return;
        }
        if (mIsDubug){
            // In debug mode the event name is passed as category and the ad ID as label.
            DebugUtil.logEvent(mContext,getSdkIndexs(), true,eventName,null,adsId,-1);
        }else{
            if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(adsId)){
                Log.e(TAG,"sendAdsEvents:IllegalArguments!");
                return;
            }

            if (mIsFireBaseInited) {
                Bundle value = new Bundle();
                value.putString("ads_id", adsId);
                sendEvent2Firebase(eventName, value);
            }
        }
    }

    /**
     *
     * @param category Category of the event
     * @param action the action for the event
     * @param label label for the event
     * @param value value for the event
     */


    public void sendEvent(String category, String action, String label, long value){
        // Debug mode hands the raw arguments to DebugUtil before any of the defaulting below.
        if (mIsDubug){
            DebugUtil.logEvent(mContext,getSdkIndexs(),true, category, action, label, value);
            return;
        }

        // An empty category falls back to UserEvent, the same prefix the map overload uses.
        if (category == null || category.length() < 1)
            category = CATEGORY_USER;

        if (action == null || action.length() < 1) {
            Log.e(TAG,"sendEvent error action can not be null or be \"\" ");
        }

        if (label == null){
            label = "";
        }

        // Flurry gets one event named category_action, e.g. UserEvent_tap. The label is attached
        // as a param, plus value as a string when value >= 0; an empty label sends the bare name.
        if (mIsFlurryInited){
            if (label != null && label.length() > 0){
                Map<String, String> params = new HashMap<String, String>();
                params.put("label", label);
                if (value >= 0)
                    params.put("value", value + "");

                FlurryAgent.logEvent(category + "_" + action, params);
            }else{
                FlurryAgent.logEvent(category + "_" + action);
            }
        }
        // GA receives only session events whose action is pause, end or resume; every other event
        // goes to Flurry only.
        if (mIsGoogleInited && CATEGORY_SESSION.equals(category)
                && ("pause".equals(action) || "end".equals(action) || "resume".equals(action))){
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            // A negative value, such as the -1 from the two-argument form, leaves the value field
            // out of the hit.
            if (value >= 0)
                tracker.send(builder.setCategory(category).setAction(action).setLabel(label).setValue(value).build());
            else
                tracker.send(builder.setCategory(category).setAction(action).setLabel(label).build());
        }
    }

    /**
     * Send a screen event with the specified screenName to all the analytics plateform
     * @param context      activity used for Firebase screen tracking, may be null
     * @param screenName   screenName use to be tracked
     */
    public void sendScreenEvent(final Context context,final String screenName){
        if (mIsDubug){
            Log.d(TAG,"JavaLog sendScreenEvent, screenName = " + screenName);
            DebugUtil.logScreenEvent(mContext,getSdkIndexs(),true,screenName);
            return;
        }

        // Setting the screen name on the tracker makes this hit and later ones carry it.
        if (mIsGoogleInited){
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        if (mIsFlurryInited){
            // Flurry gets a page view plus a screen_view event carrying screen_name.
            FlurryAgent.onPageView();
            Map<String, String> value = new HashMap<>();
            value.put("screen_name", screenName);
            Log.d(TAG,"JavaLog sendScreenEvent,Flurry ----> screen_name = " + screenName);
            FlurryAgent.logEvent("screen_view", value);
        }
        if (mIsFireBaseInited) {
            // A name DebugUtil reports as reserved by Firebase ends the method here, after GA and
            // Flurry have already been sent.
            if(DebugUtil.isFirebaseReserved(screenName)){
                return;
            }

            // setCurrentScreen needs an Activity and is posted to the UI thread. The argument is
            // preferred, then the stored mContext; if neither is an Activity, Firebase gets
            // nothing.
            if(context != null && context instanceof Activity){
                BaseApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG,"JavaLog sendScreenEvent,Firebase ----> screenName = " + screenName);
                        mFirebaseAnalytics.setCurrentScreen((Activity) context,screenName,null);
                    }
                });
            }else if(mContext != null && mContext instanceof Activity){
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG,"JavaLog sendScreenEvent,Firebase ----> screenName = " + screenName);
                        mFirebaseAnalytics.setCurrentScreen((Activity) mContext,screenName,null);
                    }
                });

            }

        }
    }

    /**
     * Passes no context, so Firebase falls back to the stored mContext.
     */
    public void sendScreenEvent(String screenName) {
        sendScreenEvent(null,screenName);
    }

    /**
     * @param eventName name of the event
     * @param values    parameters of the event
     */
    public void sendEvent(String eventName, HashMap<String, String> values){
        if (mIsDubug){
            DebugUtil.logEvent(mContext,getSdkIndexs(),true,eventName,values);
            return;
        }

        // An empty map sends nothing. values must not be null, since isEmpty is called on it
        // directly.
        if (!values.isEmpty()){
            if (mIsFlurryInited){
                // Logs UserEvent_<eventName> with the map as params; the true argument makes it a
                // timed Flurry event.
                FlurryAgent.logEvent(CATEGORY_USER+"_"+eventName, values,true);
            }

            Iterator<Map.Entry<String, String>> iter = values.entrySet().iterator();
            StringBuilder sb = new StringBuilder();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                sb.append(key);
                sb.append(":");
                sb.append(val);
                sb.append("|");
            }
        }
    }
    /**
     * Shared Firebase send path for sendAdsEvents and the referrer handler. The event is dropped
     * with an error log if Firebase is not set up, the name is empty or the bundle is null.
     */
    public void sendEvent2Firebase(String event,Bundle value){
        if (mIsFireBaseInited && !TextUtils.isEmpty(event) && value != null) {
            Log.d(TAG, "event = " + event + ",bundle = "+value.toString());
            mFirebaseAnalytics.logEvent(event, value);
        }else{
            Log.e(TAG,"send to firebase failed");
        }
    }

    /**
     * Reads the Play install referrer and sends it to Firebase. Once a send has stored
     * HasSendPIRInfo in the PlayInstallReferrerInfo preferences, later calls return early. The
     * result arrives asynchronously in the listener.
     */
    private void initInstallReferrerClient(){
        if(mIsFireBaseInited) {
            final SharedPreferences prefs = mContext.getSharedPreferences(
                    "PlayInstallReferrerInfo", Context.MODE_PRIVATE);

            if (prefs.getBoolean("HasSendPIRInfo", false)) {
                // App has already sent the Play Install referrer info

                Log.d(TAG, "App has already sent the Play Install referrer info!");
                return;
            }


            mReferrerClient = InstallReferrerClient.newBuilder(mContext).build();
            mReferrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established.
                            ReferrerDetails response = null;
                            try {
                                response = mReferrerClient.getInstallReferrer();

                                if (response == null) {
                                    mReferrerClient.endConnection();
                                    return;
                                }

                                Bundle params = new Bundle();

                                // Parse errors are swallowed so the timestamps below are still
                                // sent.
                                try {
                                    // retrieve the campaign data
                                    String referrerURL = response.getInstallReferrer();
                                    if (!TextUtils.isEmpty(referrerURL)) {
                                        // Splits on & and keeps only utm_source, utm_medium and
                                        // utm_campaign, renamed and not URL-decoded; e.g.
                                        // utm_source=g&utm_medium=cpc&x=1 gives source=g and
                                        // medium=cpc.
                                        String[] campaignData = referrerURL.split("&");
                                        if (campaignData != null && campaignData.length > 0) {
                                            for (int n = 0; n < campaignData.length; n++) {
                                                String thisData = campaignData[n];
                                                if (thisData.startsWith("utm_source=")) {
                                                    params.putString("source", thisData.substring("utm_source=".length()));
                                                } else if (thisData.startsWith("utm_medium=")) {
                                                    params.putString("medium", thisData.substring("utm_medium=".length()));
                                                } else if (thisData.startsWith("utm_campaign=")) {
                                                    params.putString("campaign", thisData.substring("utm_campaign=".length()));
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // ignore
                                }
                                // Both timestamps are in seconds; timeFormat turns them into
                                // local-time strings.
                                params.putString("click_timestamp", timeFormat(response.getReferrerClickTimestampSeconds()));
                                params.putString("install_begin_times", timeFormat(response.getInstallBeginTimestampSeconds()));

                                // The sent flag is written just before the send and only while
                                // Firebase is still set up. If endSession ran meanwhile, the
                                // referrer is tried again on a later startSession.
                                if (mIsFireBaseInited){
                                    Log.d(TAG, params.toString());
                                    prefs.edit().putBoolean("HasSendPIRInfo", true).apply();

                                    sendEvent2Firebase("referrer_event",params);
                                }
                                mReferrerClient.endConnection();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                mReferrerClient.endConnection();
                            }
                            break;

                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            Log.e(TAG, "InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED");
                            mReferrerClient.endConnection();
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            Log.e(TAG, "InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE");
                            mReferrerClient.endConnection();
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    Log.e(TAG, "onInstallReferrerServiceDisconnected");
                    if (mReferrerClient != null) {
                        Log.e(TAG, "start connection again.....");
                        mReferrerClient.startConnection(this);
                    }
                }
            });
        }
    }
    /**
     * Multiplies seconds by 1000 for Date; e.g. 1 gives 1970-01-01 00:00:01.000 in UTC, shown in
     * the device time zone. A new formatter is built per call.
     */
    private String timeFormat(long timestamp){

        SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date time = new Date(timestamp*1000);
        return formatter.format(time);
    }

    //cds analytics test only
    boolean bTest = false;
    public static final String CDS_TEST_URL_KEY = "CdsTestUrl";
    /**
     * The first call only sets up the Analytics library: it reads CdsTestUrl from metadata (or a
     * built-in URL), sets it as the test URL and calls setup with COMSCORE and VESION. Each later
     * call sends one event whose names end in i, e.g. action SSC_Action_3 for i=3, with i as the
     * value.
     */
    public void cdsAnalyticsTest(int i){
        if(!bTest) {
            String testUrl = Util.getMetaData(mContext, CDS_TEST_URL_KEY);
            AnalyticsUtils.setTestUrl(testUrl != null ? testUrl : "http://10.0.18.2:6699/cds/1x1.png?");
            Analytics.getInstance(mContext).setup(COMSCORE, VESION);
            bTest = true;
        }
        else {

            String category = "SSC_Category_AT&T" + i;
            String action = "SSC_Action_" + i;
            String label = "SSC_label_" + i;
            Analytics.getInstance(mContext).doAnalytics(category,action,label,i);
        }
    }
    /**
     * Called by AndriodUUIDHelper after initDeviceID registers this object; the ID is sent to GA
     * as a custom dimension.
     */
    @Override
    public void onGetGAIDFinish(String GAID) {
        sendGACustomDimension(GAID);
    }


    /**
     * The lifecycle callbacks have empty bodies; no session logic depends on them.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
