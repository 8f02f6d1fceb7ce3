/*
 * Shows a full-screen PopupWindow overlay over one target activity, keeping one popup per resolved
 * layout id in maskMap and exposing a single shared instance from getInstance. showMask sets the
 * target, registers the lifecycle callbacks once, maps the DEFAULT_UI sentinels to bundled
 * layouts, builds and caches a popup the first time a layout is used, and posts the show to the
 * decor view. closeMask posts a dismissal of every cached popup. Lifecycle callbacks keep a list
 * of live activities, move the target to a resumed activity from that list, and release everything
 * when the target is destroyed.
 */
package com.common.android.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.common.android.internal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockMask implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "LockMask";

    /**
     * Passing DEFAULT_UI_1 as layoutId to showMask selects layout_lock_mask_default1 and
     * DEFAULT_UI_2 selects layout_lock_mask_default2; any other value is used directly as a layout
     * resource id.
     */
    public static final int DEFAULT_UI_1 = -1000;
    public static final int DEFAULT_UI_2 = -999;

    /**
     * Activities added by onActivityCreated or showMask and removed when destroyed;
     * changeCurActivity only switches to members of this list.
     */
    private List<Activity> activities = new ArrayList<>();

    /**
     * Target activity that popups attach to: null until the first showMask and again after the
     * target is destroyed.
     */
    private Activity activity;

    private PopupWindow mask;

    private WindowManager mWindowManager;

    private static LockMask instance;

    /**
     * Makes showMask register the lifecycle callbacks only once; release resets it so the next
     * showMask registers again.
     */
    private boolean bRegistedActivityLifecycleCallbacks = false;

    /**
     * Resolved layout id from the last showMask, -1 before any call; getCurMask and the posted
     * show look popups up by it.
     */
    private int curLayoutId = -1;

    /**
     * Cleared when showMask switches target, set to null by release and replaced with a new map
     * when the target is destroyed.
     */
    private Map<Integer, PopupWindow> maskMap = new HashMap<>();

    private LockMask() {

    }

    /**
     * Only activities already in the list can become the target; cached popups are not cleared
     * here, unlike a target switch in showMask.
     */
    private void changeCurActivity(Activity activity) {
        if (this.activity != activity && !activities.isEmpty() && activities.contains(activity)) {
            this.activity = activity;
            Log.d(TAG, "current activity = " + this.activity);
        }
    }

    /**
     * The callbacks are unregistered through the current target's application, so with no target
     * set only the singleton is dropped; the next getInstance builds a fresh one with empty state.
     */
    public static void destroy() {
        if (instance != null && instance.activity != null) {
            instance.activity.getApplication().unregisterActivityLifecycleCallbacks(instance);
        }
        instance = null;
    }

    /**
     * Returns null when no popup has been built for curLayoutId yet.
     */
    private PopupWindow getCurMask() {
        Log.d(TAG, "mask count = " + maskMap.size());
        return maskMap.get(curLayoutId);
    }

    /**
     * The null check is repeated inside the lock so two threads that both saw null do not each
     * construct an instance.
     */
    public static LockMask getInstance() {
        if (instance == null) {
            synchronized (LockMask.class) {
                if (instance == null) {
                    instance = new LockMask();
                }
            }
        }

        return instance;
    }

    /**
     * The dismiss is posted to the decor view, so it runs on the UI thread after any show already
     * posted by showMask. Every cached mask is dismissed when the runnable runs, so masks of
     * earlier layouts close too.
     */
    public void closeMask() {
        // Nothing is posted when there is no target or no popup for the current layout, even if
        // popups for other layouts are cached.
        if (activity != null && getCurMask() != null) {
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    for (PopupWindow mask : maskMap.values()) {
                        mask.dismiss();
                    }
                }
            });
        }
    }

    public Activity getCurActivity() {
        return activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Called only while the callbacks are registered, so activities created before the first
        // showMask are not listed unless showMask adds them.
        registerActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        changeCurActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * When the target activity is destroyed, the target, its masks and the callbacks are
     * released; the next showMask sets them up again.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // The activity leaves the list even when it is not the target.
        unregisterActivity(activity);
        if (activity == this.activity) {
            release();
            maskMap = new HashMap<>();
            this.activity = null;
        }
    }

    /**
     * Null and already listed activities are ignored, so each activity appears at most once.
     */
    public void registerActivity(Activity activity) {
        if (activity != null && activities != null && !activities.contains(activity)) {
            Log.d(TAG, "+++register activity = " + activity);
            activities.add(activity);
        }
    }

    /**
     * Callbacks are unregistered only when a target is set; the map is left null afterwards, and
     * onActivityDestroyed puts a new empty one in its place.
     */
    public void release() {
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            bRegistedActivityLifecycleCallbacks = false;
        }
        maskMap.clear();
        maskMap = null;
    }



    public void showMask(@NonNull Activity activity, @NonNull int layoutId, int maskLevel) {

        //validate

        if (activity == null || !(activity instanceof Activity)) {
            // A null activity returns with no change to any state.
            return;
        }

        // The activity passed becomes the target, and masks cached for another one are discarded.
        if (this.activity != activity) {
            this.activity = activity;
            // Listing the target here lets a later resume switch back to it through
            // changeCurActivity, even if it was created before the callbacks were registered.
            registerActivity(this.activity);
            if (maskMap != null && !maskMap.isEmpty()) {
                maskMap.clear();
            }
        }

        if (!bRegistedActivityLifecycleCallbacks) {
            bRegistedActivityLifecycleCallbacks = true;
            // Registered through the target's application, which delivers events for all of its
            // activities.
            this.activity.getApplication().registerActivityLifecycleCallbacks(this);
        }


        // For example showMask(a, DEFAULT_UI_2, 1) sets curLayoutId to layout_lock_mask_default2,
        // and showMask(a, someLayout, 0) sets it to someLayout.
        if (layoutId == DEFAULT_UI_1) {
            this.curLayoutId = R.layout.layout_lock_mask_default1;
        }
        else if (layoutId == DEFAULT_UI_2) {
            this.curLayoutId = R.layout.layout_lock_mask_default2;
        }
        else {
            this.curLayoutId = layoutId;
        }

        // A cached popup is reused as it is, so the maskLevel given on first creation decides its
        // background; a later call with another maskLevel for the same layout does not change it.
        if (getCurMask() == null) {
            View contentView = LayoutInflater.from(this.activity).inflate(this.curLayoutId, null);
            PopupWindow mask = new PopupWindow(this.activity);

            WindowManager windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            // Sized from the default display metrics at creation time; a cached popup keeps that
            // size on later calls.
            mask.setWidth(dm.widthPixels);
            mask.setHeight(dm.heightPixels);
            Drawable drawable = null;
            // maskLevel above zero gives a grey 0xFF333333 background at alpha 0x99 (153 of 255,
            // about 60 % opaque); zero or less gives a ColorDrawable with the default colour 0,
            // which is fully transparent.
            if (maskLevel > 0) {
                drawable = new ColorDrawable(0xFF333333);
                drawable.setAlpha(0x99);
            }

            else {
                drawable = new ColorDrawable();
            }

            mask.setBackgroundDrawable(drawable);
            mask.setContentView(contentView);
            // The popup covers the display and is touchable, so touches inside it go to the popup
            // window instead of the activity beneath.
            mask.setOutsideTouchable(false);
            mask.setTouchable(true);

            maskMap.put(this.curLayoutId, mask);
        }
        // The show is posted so that it runs on the UI thread once the decor view can supply a
        // window token for showAtLocation.
        this.activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // getCurMask is read when the runnable runs, so if another showMask changed
                // curLayoutId first, that newer layout's popup is shown; the isShowing check keeps
                // repeated calls from showing it twice.
                if (!getCurMask().isShowing()) {
                    getCurMask().showAtLocation(LockMask.this.activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });

    }



    public void unregisterActivity(Activity activity) {
        // Unknown or null activities are ignored.
        if (activity != null && !activities.isEmpty() && activities.contains(activity)) {
            Log.d(TAG, "---unregister activity = " + activity);
            activities.remove(activity);
        }
    }
}
