/*
 * Fires a one-off GET request that reports this app to a promotion endpoint. The address is built
 * from the ServerBaseUrl metadata, the last package segment, the device language and an optional
 * UDID value. callAppPromotionInterface runs the request on a new background thread so the caller
 * never blocks, and getUrl assembles the address on that thread. Any exception is only printed,
 * and nothing is returned to the caller.
 */
package com.common.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class AppPromotionUtil {

	private static final String TAG = "AppPromotionUtil";

	/**
	 * platform is appended unchanged as the platform query parameter, and ctx must stay usable
	 * until the thread reads it.
	 */
	public static void callAppPromotionInterface(final Context ctx,final int platform){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String apiUrl = getUrl(ctx,platform);
					Log.d(TAG, "app promotion url:"+apiUrl);
					URL url = new URL(apiUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
			        // getResponseCode sends the request; only a 200 result is logged, and other
			        // codes pass silently to the disconnect.
			        int code = conn.getResponseCode();
			        if (HttpURLConnection.HTTP_OK == code) {
			        	Log.d(TAG, "send request successfully!!!");
			        }
			        conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static String getUrl(Context context,int platform){
		StringBuffer sb = new StringBuffer();
		PackageManager pm = context.getApplicationContext().getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(info != null){
			sb.append(info.packageName);
			// last segment of the package name identifies the app on the server
			String appKey = sb.substring(sb.lastIndexOf(".")+1);
			// Empties the buffer after the key is taken so the same buffer can hold the URL.
			sb.delete(0, sb.length());
			String udid = UDID.getUDID(context);
			// For package com.example.game, language en and id abc the result is
			// <base>/f/game/en/abc/?bundleID=com.example.game&platform=2; with a null id the id
			// segment is left out.
			if(udid!=null){
				sb.append(Utils.getMetaData(context, "ServerBaseUrl")).append("/f/").append(appKey).
				append("/").append(context.getResources().getConfiguration().locale.getLanguage()).append("/").append(udid);
			}else{
				sb.append(Utils.getMetaData(context, "ServerBaseUrl")).append("/f/").append(appKey).
				append("/").append(context.getResources().getConfiguration().locale.getLanguage());
			}
			sb.append("/?").append("bundleID=").append(info.packageName).
			append("&platform=").append(platform);

			return sb.toString();
		}

		// Reached when the package info lookup failed.
		return null;
	}
}
