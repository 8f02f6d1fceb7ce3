/*
 * Registers itself for activity lifecycle callbacks and records in CustomActivityManager the
 * activity last resumed and the one last paused; the other callbacks do nothing. A static
 * main-looper Handler lets any thread queue work for the UI thread.
 */
package com.common.android.analyticscenter.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.common.android.utils.CustomActivityManager;

/**
 * The application base of the SDK. It tells CustomActivityManager which activity was resumed and
 * which was paused, and lets any thread post work to the main thread.
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Bound to the main looper when the class loads, so runnables posted from any thread run on
     * the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        // Always queued, even when called on the main thread, so the runnable runs later and never
        // inline.
        mainHandler.post(runnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        CustomActivityManager.getInstance().setTopActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        CustomActivityManager.getInstance().setPausedActivity(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
