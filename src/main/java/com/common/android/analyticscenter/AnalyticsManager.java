/*
 * Singleton front for AnalyticsCenter. It keeps the context from the first getInstance and
 * forwards session, event and debug calls to the shared AnalyticsCenter. Session starts are
 * skipped when that context is null, and destroy tears down both singletons.
 */
package com.common.android.analyticscenter;

import android.content.Context;

public class AnalyticsManager {
    private static AnalyticsManager instance;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private String gameObjName;
    private Context context;
    private static final String TAG = "AnalyticsManager";

    private AnalyticsManager(Context context){
        this.context = context;
    }

    public static void destroy(){
        AnalyticsCenter.destroy();
        instance = null;
    }

    public String getGameObjName() {
        return gameObjName;
    }

    public void setGameObjName(String gameObjName){
        this.gameObjName = gameObjName;
    }

    /**
     * The first call's context is kept. Later calls ignore their argument and return the same
     * object until destroy.
     */
    public static AnalyticsManager getInstance(Context context){
        if (instance == null){
            instance = new AnalyticsManager(context);
        }
        return instance;
    }

    public void sendEvent(String action, String label){
        // getInstace creates the center on demand, so this check does not skip the call.
        if (AnalyticsCenter.getInstace() != null){
            AnalyticsCenter.getInstace().sendEvent(action, label);
        }
    }

    public void sendEvent(String category, String action, String  label, long value){
        if (AnalyticsCenter.getInstace() != null){
            AnalyticsCenter.getInstace().sendEvent(category, action, label, value);
        }
    }

    public void sendScreenEvent(String name){
        if (AnalyticsCenter.getInstace() != null){
            AnalyticsCenter.getInstace().sendScreenEvent(name);
        }
    }

    public void endSession(){
        if (AnalyticsCenter.getInstace() != null)
            AnalyticsCenter.getInstace().endSession();
    }

    /**
     * sdkTypes is the AnalyticsCenter bit mask, e.g. FLURRY | FIREBASE = 0x41.
     */
    public void startSession(int sdkTypes){
        if (AnalyticsCenter.getInstace() != null && context != null)
            AnalyticsCenter.getInstace().startSession(context, sdkTypes);
    }

    public void startAllSessions(){
        if (AnalyticsCenter.getInstace() != null  && context != null)
            AnalyticsCenter.getInstace().startAllSession(context);
    }

    public void setDebugMode(boolean isDebug){
        if (AnalyticsCenter.getInstace() != null)
            AnalyticsCenter.getInstace().setDebugMode(isDebug);
    }

    /**
     * The fallback true applies only if getInstace returned null; otherwise the center's flag is
     * returned.
     */
    public boolean getDebugMode(){
        if (AnalyticsCenter.getInstace() != null)
            return AnalyticsCenter.getInstace().getDebugMode();
        return true;
    }
}
