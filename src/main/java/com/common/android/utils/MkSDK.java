/*
 * Static entry points that tear down the shared SDK singletons and report component versions.
 * destroy releases the interface, analytics, permission and ad managers in that order.
 * getPublicLibsVersion joins four component versions with "|", for example "a|b|c|d".
 */
package com.common.android.utils;

import android.util.Log;

import com.common.android.InternalInterfaceManager;
import com.common.android.ads.AdsManager;
import com.common.android.ads.tools.AdsTools;
import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.analyticscenter.AnalyticsManager;
import com.common.android.permission.PermissionHelper;

public class MkSDK {

	public static void destroy() {
		Log.d("MKSDK", "releasing MK SDK..... ");

		InternalInterfaceManager.destroy();
		AnalyticsCenter.destroy();
		AnalyticsManager.destroy();

		PermissionHelper.destroy();

		AdsManager.destroy();
	}

	public static String getPublicLibsVersion() {
		StringBuilder sb = new StringBuilder();
		sb.append(AnalyticsCenter.getInstace().getVersion()).append("|").append(AdsTools.getVersion()).
		append("|").append(InternalInterfaceManager.getVersion()).append("|").append(SdkSupportUtil.getVersion());

		return sb.toString();
	}
}
