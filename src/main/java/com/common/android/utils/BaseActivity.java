/*
 * Abstract activity base that forwards lifecycle and result callbacks to shared helpers. In
 * onCreate and onDestroy it registers and unregisters itself for banner ads and with NetworkUtil,
 * so subclasses overriding those methods must call super. Activity results go to PermissionHelper
 * and then NetworkUtil, permission results go to PermissionHelper, and focus changes go to
 * NetworkUtil. Both analytics interfaces are turned into AnalyticsCenter events.
 */
package com.common.android.utils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.common.android.ads.listener.AdsAnalyticsListener;
import com.common.android.ads.tools.AdsTools;
import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.listener.AnalyticsListener;
import com.common.android.permission.PermissionHelper;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity implements AnalyticsListener, AdsAnalyticsListener{

	private static final String TAG="BaseActivity";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gives PermissionHelper a chance to recheck permissions for requests that come back as an
		// activity result; NetworkUtil then receives the same result.
		PermissionHelper.getInstance().checkPermissionsGranted(requestCode);

		NetworkUtil.getInstance(this).handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAdsAnalytics(HashMap<String, Object> params) {
		// A null or empty map is dropped; otherwise Category, Action and Label must all be
		// present, since each value is read with toString.
		if(params==null || params.isEmpty())
			return;

		String category = params.get("Category").toString();
		String action = params.get("Action").toString();
		String label = params.get("Label").toString();

		AnalyticsCenter.getInstace().sendEvent(category, action, label, -1L);
	}

	@Override
	public void onAnalytics(String category, String action) {
		// Sends a null label and -1 as the value, the same value onAdsAnalytics passes.
		AnalyticsCenter.getInstace().sendEvent(category, action, null, -1L);
	}

	@Override
	public void onAnalytics(String category, String action, String label, long value) {
		AnalyticsCenter.getInstace().sendEvent(category, action, label, value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AdsTools.registerContextForBanner(this);
		NetworkUtil.getInstance(this).registerActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Mirrors the two registrations made in onCreate.
		AdsTools.unRegisterContextForBanner(this);
		NetworkUtil.getInstance(this).unregisterActivity(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d(TAG, "-----onRequestPermissionsResult-------");

		PermissionHelper.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		NetworkUtil.getInstance(this).handleWindowFocusChanged(hasFocus);
	}
}
