/*
 * Process-wide singleton that tracks the foreground activity and the last paused one, so callers
 * can tell whether a resume came back from another activity of this app. setTopActivity and
 * setPausedActivity are meant to be called from lifecycle callbacks. resumeFromInAppActivity
 * compares the paused name with the manifest-declared Activity classes, which are loaded on first
 * use and cached. destroy clears that cache and drops the instance, after which getInstance
 * returns null.
 */
package com.common.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomActivityManager {

	/**
	 * Held weakly so the manager does not keep a finished activity alive; getTopActivity returns
	 * null once it is collected.
	 */
	private WeakReference<Activity> topActivity;
	private static CustomActivityManager instance = new CustomActivityManager();
	private String lastActivityName;
	/**
	 * Fully qualified names of manifest activities whose class loads as an Activity subclass;
	 * stays empty until the first resume check.
	 */
	private List<String> inAppActivities = new ArrayList<String>();
	private static final String TAG = "CustomActivityManager";

	private CustomActivityManager() {
	}

	public static void destroy() {
		if (instance != null)
			instance.inAppActivities.clear();
		instance = null;
	}

	/**
	 * Reads the declared activities with GET_ACTIVITIES and keeps only names whose class loads and
	 * extends Activity. Classes that cannot be loaded are skipped with a log line. An unknown
	 * package or one with no activities yields an empty list.
	 */
	public static final List<String> getActivitiesClass(final Context ctx,
			String packageName) {
		List<String> list = new ArrayList<String>();
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activities = null;
			if (info.activities != null) {
				activities = info.activities;
				Log.d(TAG, "Found " + activities.length
						+ " activity in the AndrodiManifest.xml");
			} else {
				return list;
			}
			for (ActivityInfo activity : activities) {
				Class<?> activityClass;
				try {
					activityClass = Class.forName(activity.name);
					if (Activity.class.isAssignableFrom(activityClass)) {
						list.add(activity.name);
						Log.d(TAG, activity.name + "...OK");
					}
				} catch (ClassNotFoundException e) {
					Log.d(TAG, "Class Not Found:" + activity.name);
				}
			}
			Log.d(TAG,
					"Filter out, left " + list.size() + " activity,"
							+ Arrays.toString(list.toArray()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static CustomActivityManager getInstance() {
		return instance;
	}

	public String getLastActivityName() {
		return lastActivityName;
	}

	public Activity getTopActivity() {
		if (topActivity != null) {
			return topActivity.get();
		}
		return null;
	}

	public boolean resumeFromInAppActivity(Activity current) {
		// Recomputed only while empty, so an app with no loadable activities rescans on every
		// call.
		if (inAppActivities.isEmpty()) {
			inAppActivities = getActivitiesClass(current,
					current.getPackageName());
		}
		List<String> allActivities = new ArrayList<String>();
		if (inAppActivities.isEmpty() || current == null)
			return false;
		for (String activity : inAppActivities) {
			allActivities.add(activity);
		}
		List<String> currentActivity = new ArrayList<String>();
		currentActivity.add(current.getComponentName().getClassName());

		// Removes the current class, so a resume right after that same activity paused does not
		// count as coming from another in-app activity.
		allActivities.removeAll(currentActivity);

		// Example: paused MainActivity, now resuming ShopActivity, both declared, returns true; a
		// paused name equal to the current one, or one not declared, returns false.
		if (!TextUtils.isEmpty(lastActivityName)
				&& allActivities.contains(lastActivityName)) {
			return true;
		}
		return false;
	}

	public void setPausedActivity(Activity pausedActivity) {
		lastActivityName = pausedActivity.getComponentName().getClassName();
		Log.d(TAG, "current activity was changed,pre-activity name = "
				+ lastActivityName);
	}

	public void setTopActivity(Activity activity) {
		Log.d(TAG, "current activity  name =====> " + activity.getLocalClassName());
		this.topActivity = new WeakReference<Activity>(activity);
	}
}
