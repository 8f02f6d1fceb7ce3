/*
 * Writes debug echoes of analytics calls to the log: one summary line per call, then one line per
 * platform in the list, formatted per platform. The list holds AnalyticsCenter ids, and ids
 * without a matching case add nothing. Each public method can also show its summary text as a
 * toast through showToast. Every public method except showToast returns early without logging when
 * the platform list is null or empty.
 */
package com.common.android.analyticscenter.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.common.android.analyticscenter.AnalyticsCenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DebugUtil {
    private static final String TAG = "AnalysticsDebug";

    public final static String SEND_SCREEN_EVENT = "SendScreenEvent";
    public final static String SEND_EVENT = "SendEvent";

    /**
     * Prefixes that tag category, map, action, label and value inside the SendEvent(...) strings
     * built below.
     */
    public final static String C = "c:";
    public final static String M = "m:";
    public final static String A = "a:";
    public final static String L = "l:";
    public final static String V = "v:";

    public final static String CATEGORY_USER = "UserEvent";

    public final static String SDK_COMSCORE = "ComScore";
    public final static String SDK_FLURRY = "Flurry";
    public final static String SDK_GA = "GoogleAnalytics";
    public final static String SDK_NATIVE_NANLYTICS = "NativeAnalytics";
    public final static String SDK_FIREBASE = "Firebase";
    public final static String SDK_QUANTCAST = "Quantcast";

    /**
     * For each platform id this appends the platform name and, for Flurry, Google and Quantcast,
     * the string Util.getMetaData returns for that platform's key. For example, the list FLURRY,
     * FIREBASE gives "Flurry:<meta>\nFirebase\n". A null context also logs nothing.
     */
    public static void checkSdkInitInfo(Context context,List<Integer> platForm , boolean isToastShow) {
        if(platForm ==null || platForm.isEmpty() || context == null) return;

        StringBuffer stringBuffer = new StringBuffer();
        for(Integer type : platForm){
            switch (type){
                case AnalyticsCenter.FLURRY: // Flurry
                    stringBuffer.append(SDK_FLURRY);
                    stringBuffer.append(":");
                    stringBuffer.append(Util.getMetaData(context,"Analytics Platform1"));
                    break;
                case AnalyticsCenter.GOOGLE: // Google Analytics
                    stringBuffer.append(SDK_GA);
                    stringBuffer.append(":");
                    stringBuffer.append(Util.getMetaData(context,"Analytics Platform2"));
                    break;
                case AnalyticsCenter.QUANTCAST: // Quantcast
                    stringBuffer.append(SDK_QUANTCAST);
                    stringBuffer.append(":");
                    stringBuffer.append(Util.getMetaData(context,"Analytics Platform4"));
                    break;
                case AnalyticsCenter.FIREBASE: // Firebase
                    stringBuffer.append(SDK_FIREBASE);
                    break;
                default:
                    // unknown platforms are left out of the report
                    continue;
            }
            stringBuffer.append("\n");
        }

        Log.d(TAG,stringBuffer.toString());

        if(isToastShow){
            showToast(context,stringBuffer.toString());
        }
    }

    /**
     * Returns false for null. The first two tests ask whether the event is a substring of the
     * reserved name, so "session", "start" or "app_versions" itself all match. The third matches
     * any event containing "iap_", such as "buy_iap_gold".
     */
    public static boolean isFirebaseReserved(String event){
        if(event!=null) {
            if ("app_versions".contains(event))
                return true;
            if ("session_start".contains(event))
                return true;
            if (event.contains("iap_"))
                return true;
        }else {
            return false;
        }
        return false;
    }


    public static void  logScreenEvent(Context context , List<Integer> platForm , boolean isToastShow , String event){
        if(platForm ==null || platForm.isEmpty()) return;

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(SEND_SCREEN_EVENT);
        stringBuffer.append(":");
        stringBuffer.append(event);
        Log.d(TAG, stringBuffer.toString());

        if(isToastShow){
            showToast(context, stringBuffer.toString());
        }

        // Each known platform gets its own line, such as "Flurry:SendScreenEvent(menu)". The
        // Firebase line is replaced by a note when isFirebaseReserved matches the event.
        for(Integer type : platForm){
            switch (type){
                case AnalyticsCenter.FLURRY: // Flurry
                    stringBuffer = new StringBuffer();
                    stringBuffer.append(SDK_FLURRY);
                    stringBuffer.append(":");
                    stringBuffer.append(SEND_SCREEN_EVENT);
                    stringBuffer.append("(");
                    stringBuffer.append(event+")");
                    Log.d(TAG, stringBuffer.toString());
                    break;

                case AnalyticsCenter.GOOGLE: // Google Analytics
                    stringBuffer = new StringBuffer();
                    stringBuffer.append(SDK_GA);
                    stringBuffer.append(":");
                    stringBuffer.append(SEND_SCREEN_EVENT);
                    stringBuffer.append("(");
                    stringBuffer.append(event+")");
                    Log.d(TAG, stringBuffer.toString());
                    break;
                case AnalyticsCenter.QUANTCAST: // Quantcast

                    stringBuffer = new StringBuffer();
                    stringBuffer.append(SDK_QUANTCAST);
                    stringBuffer.append(":");
                    stringBuffer.append(SEND_SCREEN_EVENT);
                    stringBuffer.append("(");
                    stringBuffer.append(event+")");
                    Log.d(TAG, stringBuffer.toString());
                    break;
                case AnalyticsCenter.FIREBASE: // Firebase
                    if(isFirebaseReserved(event)){
                        Log.d(TAG, "Event contains keywords,give up to upload to FireBase");
                    }else {
                        stringBuffer = new StringBuffer();
                        stringBuffer.append(SDK_FIREBASE);
                        stringBuffer.append(":");
                        stringBuffer.append(SEND_SCREEN_EVENT);
                        stringBuffer.append("(");
                        stringBuffer.append(event+")");
                        Log.d(TAG, stringBuffer.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null or empty category becomes "UserEvent", and a null action or label becomes empty. So
     * category null, action "play", label null gives the summary
     * "SendEvent(c:UserEvent,a:play,l:)". Only Flurry and Google get a per-platform line here.
     */
    public static void logEvent(Context context,List<Integer> platForm , boolean isToastShow, String category, String action, String label,long value){
        if(platForm ==null || platForm.isEmpty()) return;

        if(category == null || category.length()<1 ){
            category = CATEGORY_USER;
        }

        if(action == null || action.length() < 1){
            action = "";
        }

        if(label == null){
            label = "";
        }

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(SEND_EVENT);
        stringBuffer.append("(");
        stringBuffer.append(C+category + ",");
        stringBuffer.append(A+action + ",");
        stringBuffer.append(L+label);
        stringBuffer.append(")");

        Log.d(TAG, stringBuffer.toString());

        if(isToastShow){
            showToast(context, stringBuffer.toString());
        }

        for(Integer type : platForm){
            switch (type){
                case AnalyticsCenter.FLURRY: // Flurry
                    stringBuffer = new StringBuffer();
                    stringBuffer.append(SDK_FLURRY);
                    stringBuffer.append(":");
                    stringBuffer.append(SEND_EVENT);
                    stringBuffer.append("(");
                    stringBuffer.append(C);
                    // The Flurry line joins category and action with an underscore, for example
                    // "UserEvent_play". With a non-empty label, the extra map carries the label
                    // and, when value is zero or more, the value as text; HashMap decides the
                    // order in which the two print.
                    stringBuffer.append(category+"_"+action);
                    if(label!=null && label.length()>0){
                        Map<String , String> usersMap = new HashMap<>();
                        usersMap.put("label", label);
                        if(value >= 0){
                            usersMap.put("value",value+"");
                        }
                        stringBuffer.append(", "+usersMap.toString()+")");
                    }else{
                        stringBuffer.append(")");
                    }

                    Log.d(TAG, stringBuffer.toString());
                    break;
                case AnalyticsCenter.GOOGLE: // Google Analytics

                    // Google gets a line only for category "session" with action pause, end or
                    // resume, and every other event is left out. A negative value drops the v:
                    // part, so session, pause, empty label and -1 give
                    // "GoogleAnalytics:SendEvent(c:session,a:pause,l:)".
                    if("session".equals(category)&&("pause".equals(action)||"end".equals(action)||"resume".equals(action))){
                        stringBuffer = new StringBuffer();
                        stringBuffer.append(SDK_GA);
                        stringBuffer.append(":");
                        stringBuffer.append(SEND_EVENT);
                        stringBuffer.append("(");
                        stringBuffer.append(C+category + ",");
                        stringBuffer.append(A+action + ",");
                        stringBuffer.append(L+label);

                        if(value<0){
                            stringBuffer.append(")");
                        }else{
                            stringBuffer.append("," + V + value + ")");
                        }
                        Log.d(TAG, stringBuffer.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * In this variant a null or empty map logs nothing, and the summary always uses category
     * UserEvent with the map's toString. Only Flurry gets a per-platform line, of the form
     * "Flurry:SendEvent(UserEvent,<category>,{key=value})".
     */
    public static void logEvent(Context context,List<Integer> platForm , boolean isToastShow, String category, Map<String, String> map){
        if(platForm ==null || platForm.isEmpty()) return;
        if(map == null || map.isEmpty()) return;

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(SEND_EVENT);
        stringBuffer.append("(");
        stringBuffer.append(C+CATEGORY_USER + ",");
        stringBuffer.append(M + map.toString() + ")");

        Log.d(TAG, stringBuffer.toString());

        if(isToastShow){
            showToast(context,stringBuffer.toString());
        }

        Iterator iter = map.entrySet().iterator();
        StringBuilder stringBuilder = new StringBuilder();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            stringBuilder.append(key);
            stringBuilder.append(":");
            stringBuilder.append(val);
            stringBuilder.append("|");
        }

        for(Integer type : platForm){
            switch (type){
                case AnalyticsCenter.FLURRY: // Flurry
                    stringBuffer = new StringBuffer();
                    stringBuffer.append(SDK_FLURRY);
                    stringBuffer.append(":");
                    stringBuffer.append(SEND_EVENT);
                    stringBuffer.append("(");
                    stringBuffer.append(CATEGORY_USER + ",");
                    stringBuffer.append(category + ",");
                    stringBuffer.append(map.toString() + ")");

                    Log.d(TAG, stringBuffer.toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hands the toast to BaseApplication.runOnUiThread instead of showing it directly, because
     * Toast needs a thread with a Looper and the log methods may be called from background
     * threads.
     */
    public static void showToast(final Context context , final String msg){
        BaseApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
