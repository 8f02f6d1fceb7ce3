package com.common.android.newsblast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.common.android.utils.UDID;
import com.common.android.utils.Utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the app's current news from the studio server, off the main thread, and shows it in a
 * dialog on the activity with a button to close it and one to open its link. The listener hears
 * each outcome on the main thread.
 */
public class NewsBlast {
	private static final String TAG = "NewsBlast";

	private static NewsBlast instance;

	private final Activity activity;
	private final int platform;
	private NewsBlastListener listener;
	private boolean stopped;
	private AlertDialog dialog;

	public NewsBlast(Activity activity, int platform) {
		this.activity = activity;
		this.platform = platform;
		NewsBlast.instance = this;
	}

	/**
	 * The last NewsBlast made, or null before the first.
	 */
	public static NewsBlast getInstance() {
		return instance;
	}

	public void registerListener(NewsBlastListener listener) {
		this.listener = listener;
	}

	/**
	 * Lets a blast go on after destroy() stopped it.
	 */
	public void continueNews() {
		stopped = false;
	}

	/**
	 * Stops the blast: a fetch still running shows nothing, and a shown dialog is closed.
	 */
	public void destroy() {
		stopped = true;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Fetches and shows the current news, even when it was shown before.
	 */
	public void doNewsBlast_always() {
		final String address = newsUrl();
		new Thread(new Runnable() {
			@Override
			public void run() {
				NewsBean news = null;
				ErrorCode error = null;
				try {
					Log.d(TAG, "news url: " + address);
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setConnectTimeout(5000);
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_NO_CONTENT) {
						error = ErrorCode.NO_NEWS;
					} else if (code != HttpURLConnection.HTTP_OK) {
						error = ErrorCode.NETWORK_ERROR;
					} else {
						news = parse(read(conn.getInputStream()));
					}
				} catch (Exception e) {
					Log.w(TAG, "news fetch failed: " + e);
					error = ErrorCode.NETWORK_ERROR;
				}
				final NewsBean result = news;
				final ErrorCode failure = error;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (stopped) {
							return;
						}
						if (result == null) {
							if (listener != null) {
								listener.onError(failure);
							}
						} else {
							show(result);
						}
					}
				});
			}
		}).start();
	}

	private void show(final NewsBean news) {
		dialog = new AlertDialog.Builder(activity).setTitle(news.title).setMessage(news.message)
				.setCancelable(false)
				.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onClose();
						}
					}
				}).setPositiveButton("Open", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(news.url)));
						if (listener != null) {
							listener.onRedirectAndClose();
						}
					}
				}).show();
		if (listener != null) {
			listener.onMessage(news);
		}
	}

	/**
	 * "<ServerBaseUrl>/news/<appKey>/<language>[/<udid>]/?bundleID=<package>&platform=<platform>",
	 * shaped like the more-games and promotion addresses.
	 */
	private String newsUrl() {
		String packageName = activity.getPackageName();
		StringBuilder sb = new StringBuilder(Utils.getMetaData(activity, "ServerBaseUrl")).append("/news/")
				.append(packageName.substring(packageName.lastIndexOf('.') + 1)).append("/")
				.append(activity.getResources().getConfiguration().locale.getLanguage());
		String udid = UDID.getUDID(activity);
		if (udid != null) {
			sb.append("/").append(udid);
		}
		return sb.append("/?bundleID=").append(packageName).append("&platform=").append(platform).toString();
	}

	private static String read(InputStream in) throws Exception {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
	}

	private static NewsBean parse(String json) throws Exception {
		JSONObject object = new JSONObject(json);
		NewsBean news = new NewsBean();
		news.id = object.getInt("id");
		news.title = object.getString("title");
		news.message = object.getString("message");
		news.url = object.getString("url");
		return news;
	}
}
