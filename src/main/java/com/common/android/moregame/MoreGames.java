/*
 * Fetches a JSON list of cross-promoted games from a server, caches that JSON in
 * SharedPreferences, and downloads every image it names into the app's external Pictures
 * directory. Callers get the single instance through getInstance(context...), call init(), and
 * read paths or call show() once notified. init() runs the request, parsing and downloads on
 * background threads, and each download thread reports to downloadCallback. That callback fills
 * moreGamesReultBean and, once every expected path is present, notifies the Java listener and the
 * Unity receiver on the UI thread. The getters return local file paths, or empty values when a
 * file is missing.
 */
package com.common.android.moregame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.utils.UDID;
import com.common.android.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MoreGame类，支持更多游戏广告
 * steps to use: 1.getInstance(...) 2.init() 3.show()
 */
public class MoreGames {

	// 不可修改
	public static final String STR_DOMIN = "ServerBaseUrl";

	/**
	 * 实例的引用
	 */
	protected static MoreGames instance;
	/**
	 * Shared static buffer used only by iconsInfoUrlBuilder; it is emptied with cleanStringCache
	 * before each use, so any text in it is valid only until the next clear.
	 */
	protected static StringBuilder Cache_StringBuilder = new StringBuilder();
	/**
	 * Defaults to 32 unless the two-argument constructor overwrites it. It is sent as the platform
	 * query parameter, and because it is static it survives destroy() and carries into later
	 * instances.
	 */
	protected static int mPlatform = 32;

	/**
	 * Receives Java-side callbacks; it may be null, and every call site checks for that first.
	 */
	protected MoreGameListener listener = null;

	/**
	 * Target object name passed to unityMessageListener.sendMessage for every Unity event.
	 */
	private String gameObjName;

	private UnityMessageListener unityMessageListener;
	private String testUrl = "http://10.0.18.5:6789/more/android_amazon_magicalpony_paid/?platform=33&top=";

	private String testIosUrl = "https://services.studio.example/more/princessnewmommybaby/en-US/8FB40395-8F2B-48B4-BF25-478B84B0660B/?model=iPhone_Simulator&sysVer=9.0&bundleVer=1.4&bundleID=com.studio.princessnewmommybaby&title=&v=2&top=&landscape=1";
	/**
	 * MoreGameBean对象，由init中异步请求返回的json数据解析得到
	 */
	protected MoreGameBean moreGameBean = null;
	/**
	 * MoreGamesReultBean对象，MoreGameBean对象中保存的图片下载到本地后的路径封装到这个对象里供调用
	 */
	protected MoreGamesReultBean moreGamesReultBean = new MoreGamesReultBean();
	/**
	 * noticeUi casts this to Activity, so the context given to getInstance must be an Activity by
	 * the time downloads finish.
	 */
	protected Context mContext;
	/**
	 * 存储MoreGames图片的目录
	 */
	private File dirFile = null;
	/**
	 * sharedPreference文件名字
	 */
	private final String MOREGAME_PICTURE_CONFIG = "MOREGAME_PICTURE_CONFIG";
	/**
	 * sharedPreference文件中key字段对应的json字符串
	 *
	 */
	private final String JSON = "json";
	/**
	 * SharedPreferences对象
	 */
	private SharedPreferences sharedPreferences = null;

	protected int downloadFlag;
	/**
	 * Request URL built once at construction from iconsInfoUrlBuilder, with the v=2 and top
	 * parameters appended; later changes to mPlatform do not alter it.
	 */
	private String mUrl = null;

	/**
	 * dirFile is the app-specific external Pictures directory, and parseUrlToFilePath puts every
	 * downloaded image there.
	 */
	protected MoreGames(Context context) {
		this.mContext = context;
		dirFile = this.mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		mUrl = iconsInfoUrlBuilder() + "&v=2&top";
	}

	protected MoreGames(Context context, int platform) {
		this.mContext = context;
		dirFile = this.mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// The platform is stored before the URL is built because iconsInfoUrlBuilder reads
		// mPlatform; reversing these two lines would put the previous platform value in the
		// request.
		MoreGames.mPlatform = platform;
		mUrl = iconsInfoUrlBuilder() + "&v=2&top";
	}

	/**
	 * 将byte数组转换为十六进制字符串
	 */
	public static String bytesToHexString(byte[] src) {
		// Returns null for a null or empty array; otherwise it returns two lowercase hex digits
		// per byte.
		StringBuilder stringBuilder = new StringBuilder();
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF turns a negative byte into 0–255, so byte -1 becomes 255 and then
			// "ff" instead of a sign-extended "ffffffff".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Pads single-digit values, so byte 10 gives "a" and is written as "0a", keeping every
			// byte two characters wide.
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * Empties the shared buffer in place so it can be refilled without allocating a new one.
	 */
	protected static void cleanStringCache() {
		Cache_StringBuilder.delete(0, Cache_StringBuilder.length());
	}

	/**
	 * 下载MoreGameBean数据中保存的图片到dirFile中
	 *
	 * @param bean
	 *            MoreGameBean对象
	 */
	private void downLoadIcon(MoreGameBean bean) {
		// Starts one thread per non-empty image URL. The three single images pass index -1 and app
		// icons pass their list position, which tells downloadCallback where to store each path. A
		// null bean starts nothing.
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.btn_img)) {
				Thread btn_imgThread = new Thread(new DownloadThread(bean.btn_img, DownloadThread.TAG_BTN_IMG, -1));
				btn_imgThread.start();
			}
			if (!TextUtils.isEmpty(bean.default_app_icon)) {
				Thread default_app_iconThread = new Thread(
						new DownloadThread(bean.default_app_icon, DownloadThread.TAG_DEFAULT_APP_ICON, -1));
				default_app_iconThread.start();
			}
			if (!TextUtils.isEmpty(bean.secondary_btn_img)) {
				Thread secondary_btn_imgThread = new Thread(
						new DownloadThread(bean.secondary_btn_img, DownloadThread.TAG_SECONDARY_BTN_IMG, -1));
				secondary_btn_imgThread.start();

			}
			// Position i in moreGameBean.apps becomes the map key in IconsPath. An app with an
			// empty icon URL gets no thread, so its index is never filled in.
			for (int i = 0; i < bean.apps.size(); i++) {
				MoreGameBean.AppsBean app = bean.apps.get(i);
				if (app != null && !TextUtils.isEmpty(app.icon)) {
					Thread thread = new Thread(new DownloadThread(app.icon, DownloadThread.TAG_APP, i));
					thread.start();
				}
			}

		}

	}

	/**
	 * Downloads one image to a path derived from its URL and reports the outcome through
	 * downloadCallback with its tag and index.
	 */
	class DownloadThread implements Runnable {
		public static final String TAG_BTN_IMG = "btn_img";
		public static final String TAG_DEFAULT_APP_ICON = "default_app_icon";
		public static final String TAG_SECONDARY_BTN_IMG = "secondary_btn_img";
		public static final String TAG_APP = "app";
		private String url = "";
		private String tag = "";
		private int index = -1;

		public DownloadThread(String url, String tag, int index) {
			this.url = url;
			this.tag = tag;
			this.index = index;
		}

		@Override
		public void run() {
			// The file name is the last URL path segment, so a later run finds the same file. An
			// existing file is reused only when its header matches its suffix; otherwise it is
			// deleted and fetched again.
			File dest = new File(parseUrlToFilePath(url));
			if (dest.exists()) {
				boolean rightFormat = isPicFormatRight(dest.getAbsolutePath());
				if (rightFormat) {
					Log.i("MoreGames", "file : " + dest.getName() + ", has been downloaded, return.");
					downloadCallback(true, dest.getAbsolutePath(), tag, index);
					return;
				} else {
					Log.e("MoreGames", "file is alreday existed,maybe not a picture or the suffix is wrong!!");
					dest.delete();
				}
			}
			InputStream is;
			try {
				if (url == null && url.length() <= 0) {
					downloadCallback(false, null, tag, index);
					Log.w("MoreGames", "run: DownloadThread error url is null");
					return;
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Only a connect timeout of 5000 ms is set; reading the response has no timeout
				// here.
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				int errorCode = conn.getResponseCode();
				// Any status other than 200 counts as a failure, and the body is never read.
				if (errorCode != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					downloadCallback(false, null, tag, index);
					Log.w("MoreGames", "run: DownloadThread exception errorCode : " + errorCode);
					return;
				}
				is = conn.getInputStream();
			} catch (Exception e) {
				downloadCallback(false, null, tag, index);
				Log.w("MoreGames", "run: DownloadThread Exception : " + e.getMessage());

				e.printStackTrace();
				return;
			}
			try {
				// The image is decoded and re-encoded rather than copied byte for byte, so the
				// saved content matches the png or jpg suffix checked on the next run. Any other
				// suffix is saved as JPEG too, so that check fails and it is downloaded again. The
				// quality of 80 applies only to JPEG, since PNG is lossless.
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				// the response could not be decoded as an image
				if (bitmap == null) {
					downloadCallback(false, null, tag, index);
					Log.w("MoreGames", "run: DownloadThread decode bitmap failed");
					return;
				}
				// Opening the stream overwrites dest, including a bad copy deleted above.
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dest));
				if (dest.getName().endsWith("png")) {
					Log.d("MoreGames", dest.getName() + ">>pic will be saved as png ");
					bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
				} else {
					Log.d("MoreGames", dest.getName() + ">>pic will be saved as jpg ");
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				}
				bos.flush();
				bos.close();
			} catch (IOException e) {
				downloadCallback(false, null, tag, index);
				Log.w("MoreGames", "run: DownloadThread save file IOException : " + e.getMessage());

				e.printStackTrace();
				return;
			}

			// Success is reported with the absolute path, which is what the getters later check on
			// disk.
			downloadCallback(true, dest.getAbsolutePath(), tag, index);

		}
	}

	/**
	 * Only clears the static reference. Running download threads still hold this object and can
	 * call back, and the next getInstance(context) builds a fresh object while keeping the static
	 * mPlatform.
	 */
	public void destroy() {
		MoreGames.instance = null;
	}

	/**
	 * 下载图片回调
	 */
	private void downloadCallback(boolean success, String localPath, String tag, int index) {
		// Each download thread calls this when it ends, so the lock keeps updates to
		// moreGamesReultBean and the completion check from interleaving. Completion needs the
		// button, default icon and small button paths plus one non-empty path for every entry in
		// moreGameBean.apps. A failed app icon leaves its index missing, so the notice never fires
		// for that run. A callback that arrives after the set is already complete runs the check
		// again and notifies again.
		synchronized (this) {
			synchronized (this) {
				Log.d("MoreGames", "isSuccess: " + success + " tag: " + tag + " localPath: " + localPath + " index:"
						+ index);
				if (success) {
					if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(localPath)) {
						// The index sign separates the single images (-1) from app icons (0 or
						// more), so a tag arriving with the wrong kind of index is ignored.
						if (tag.equals(DownloadThread.TAG_BTN_IMG) && index < 0) {
							moreGamesReultBean.buttonImagePath = localPath;
						}
						if (tag.equals(DownloadThread.TAG_DEFAULT_APP_ICON) && index < 0) {
							moreGamesReultBean.defaultAppIconPath = localPath;
						}
						if (tag.equals(DownloadThread.TAG_SECONDARY_BTN_IMG) && index < 0) {
							moreGamesReultBean.smallButtonImagePath = localPath;
						}
						if (tag.equals(DownloadThread.TAG_APP) && index >= 0) {
							if (moreGamesReultBean.IconsPath == null) {
								moreGamesReultBean.IconsPath = new HashMap<Integer, String>();
							}
							// Keyed by index, so a second success for the same app replaces its
							// path instead of adding an entry.
							moreGamesReultBean.IconsPath.put(index, localPath);
						}
					}
				}
				// All three single-image paths must be set before app icons are even counted.
				if (!(TextUtils.isEmpty(moreGamesReultBean.buttonImagePath)
						|| TextUtils.isEmpty(moreGamesReultBean.defaultAppIconPath)
						|| TextUtils.isEmpty(moreGamesReultBean.smallButtonImagePath))) {
					// moreGameBean is assigned by init's thread before downLoadIcon starts any
					// thread, so it is set here. Example: with 4 apps and 3 icons saved, the sizes
					// 3 and 4 differ and nothing fires; the fourth success makes the sizes equal
					// and the loop runs. With an empty apps list, IconsPath stays null, so no
					// notice is sent.
					if (moreGamesReultBean.IconsPath != null
							&& moreGamesReultBean.IconsPath.size() == moreGameBean.apps.size()) {
						// Each non-empty path sets the flag and the first empty one clears it and
						// stops, so the notice needs every path in the map to be non-empty.
						boolean isFinilshed = false;
						Iterator iter = moreGamesReultBean.IconsPath.entrySet().iterator();
						while (iter.hasNext()) {
							@SuppressWarnings("rawtypes")
							Map.Entry entry = (Map.Entry) iter.next();
							String path = (String) entry.getValue();
							if (!TextUtils.isEmpty(path)) {
								isFinilshed = true;
							} else {
								isFinilshed = false;
								break;
							}
						}
						if (isFinilshed) {
							noticeUi();
						}
					}
				}
			}
		}
	}

	/**
	 * Never creates an instance; it returns null, with a log entry, until one of the context
	 * overloads has run.
	 */
	public static MoreGames getInstance() {
		if (MoreGames.instance != null) {
			return MoreGames.instance;
		} else {
			Log.e("MoreGames", "MoreGames is not inited");
			return null;
		}

	}

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static MoreGames getInstance(Context context) {
		if (MoreGames.instance == null) {
			MoreGames.instance = new MoreGames(context);
		}
		return MoreGames.instance;
	}

	/**
	 * If an instance already exists, the platform argument is ignored and mPlatform keeps its
	 * value.
	 */
	public static MoreGames getInstance(Context context, int platform) {
		if (MoreGames.instance == null) {
			MoreGames.instance = new MoreGames(context, platform);
		}
		return MoreGames.instance;
	}

	/**
	 * 获取图片类型
	 */
	public static String getPicType(FileInputStream is) {
		// Reads the first 4 bytes as hex and checks them against the signatures in the order jpg,
		// png, gif, bmp; the first match wins. Unread bytes stay zero, so an empty file gives
		// "00000000" and TYPE_UNKNOWN, as does a read error.
		String picType = TYPE_UNKNOWN;
		byte[] src = new byte[4];
		try {
			is.read(src, 0, src.length);
			// src always has 4 bytes, so bytesToHexString returns a string here rather than null.
			String fileHead = bytesToHexString(src).toUpperCase();
			if (fileHead.contains("FFD8FF")) {
				picType = TYPE_JPG;
			} else if (fileHead.contains("89504E47")) {
				picType = TYPE_PNG;
			} else if (fileHead.contains("47494638")) {
				picType = TYPE_GIF;
			} else if (fileHead.contains("424D")) {
				picType = TYPE_BMP;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on every path, so the caller must not use it afterwards.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return picType;
	}

	/**
	 * 获取平台
	 */
	public static int getPlatform() {
		return MoreGames.mPlatform;
	}

	/**
	 * 构建获取更多游戏数据的URL
	 */
	String iconsInfoUrlBuilder() {
		// Builds
		// base/more/title/language/udid/?model=…&sysVer=…&bundleVer=…&bundleID=…&platform=…, where
		// the base is the ServerBaseUrl manifest metadata. Returns null when the package info
		// cannot be read.
		PackageManager pm = mContext.getApplicationContext().getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info == null) {
			return null;
		}
		MoreGames.cleanStringCache();
		MoreGames.Cache_StringBuilder.append(info.packageName);
		// The title is the text after the last dot, so "com.example.game" gives "game". With no
		// dot, lastIndexOf gives -1, begin + 1 is 0, and the whole name is used.
		int begin = MoreGames.Cache_StringBuilder.lastIndexOf(".");
		String title = MoreGames.Cache_StringBuilder.substring(begin + 1);
		String model = android.os.Build.MODEL;
		// Spaces would break the query string, so "Pixel 4" is sent as "Pixel_4".
		model = model.replace(" ", "_");

		String language = mContext.getResources().getConfiguration().locale.getLanguage();
		// The buffer still holds the package name from the title step and must be emptied before
		// the URL is appended.
		MoreGames.cleanStringCache();
		String udid = UDID.getUDID(mContext);
		// Without a UDID the udid path segment is left out and the query follows the language
		// segment directly.
		if (udid != null) {
			MoreGames.Cache_StringBuilder.append(Utils.getMetaData(mContext, STR_DOMIN)).append("/more/")
					.append(title).append("/").append(language).append("/").append(udid).append("/?model=").append(model)
					.append("&sysVer=").append(android.os.Build.VERSION.RELEASE).append("&bundleVer=")
					.append(info.versionName).append("&bundleID=").append(info.packageName).append("&platform=")
					.append(MoreGames.mPlatform);
		} else {
			MoreGames.Cache_StringBuilder.append(Utils.getMetaData(mContext, STR_DOMIN)).append("/more/")
					.append(title).append("/").append(language).append("/").append("?model=").append(model)
					.append("&sysVer=").append(android.os.Build.VERSION.RELEASE).append("&bundleVer=")
					.append(info.versionName).append("&bundleID=").append(info.packageName).append("&platform=")
					.append(MoreGames.mPlatform);
		}
		return MoreGames.Cache_StringBuilder.toString();
	}

	/**
	 * 判断文件路径下的图片的类型和该文件的后缀名是不是一致
	 */
	public static boolean isPicFormatRight(String path) {
		// True only when the header gives a known type and the path ends with that type's suffix.
		// A JPEG saved as "a.jpg" passes, while the same bytes in "a.jpeg" fail because "jpeg"
		// does not end with "jpg". A missing file returns false.
		try {
			FileInputStream is = new FileInputStream(new File(path));
			String picType = getPicType(is);
			if (picType != null && !picType.equals("unknown")) {
				if (path.endsWith(picType)) {

					return true;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 通知界面更多游戏图标已下载完成
	 */
	private void noticeUi() {
		// Download threads call this, so the callbacks are posted with runOnUiThread to run on the
		// main thread. Both the Java listener and the Unity receiver can fire for the same
		// completion.
		final Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("MoreGames", "MoreGameIconDowloaded 下载完成");
				if (MoreGames.this.listener != null) {
					MoreGames.this.listener.onMoreGameIconDowloaded();
				}
				// The Unity message goes out only when the app runs under Unity and a receiver has
				// been set.
				if (AppPlateform.isUnity3D()) {
					if (MoreGames.this.unityMessageListener != null) {
						MoreGames.this.unityMessageListener.sendMessage(getGameObjName(),
								"OnMoreGameDownloadImagesFinished", "icons download finished");
					}
				}
			}
		});

	}

	/**
	 * 在获取到更多游戏的json字符串后解析为MoreGameBean对象
	 */
	private MoreGameBean parseJson(String json) {
		// Empty input returns null. Otherwise a bean is always returned, even if a required key is
		// missing; fields read before the failing getString keep their values and the rest stay
		// unset.
		MoreGameBean bean = null;
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		bean = new MoreGameBean();
		try {
			JSONObject jsonObject = new JSONObject(json);
			bean.btn_img = jsonObject.getString("btn_img");
			bean.default_app_icon = jsonObject.getString("default_app_icon");
			bean.secondary_btn_img = jsonObject.getString("secondary_btn_img");
			Log.i("parseJson------>", "btn_img: " + bean.btn_img);
			Log.i("parseJson------>", "default_app_icon: " + bean.default_app_icon);
			Log.i("parseJson------>", "secondary_btn_img: " + bean.secondary_btn_img);
			// apps is read last, so a missing or malformed apps key leaves the three image URLs
			// already filled in.
			JSONArray jsonArray = jsonObject.getJSONArray("apps");
			bean.apps = parseJsonAppBean(jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 将json字符串的apps字段解析为AppsBean数组
	 *
	 * @param jsonArray
	 *            apps字段字符串
	 */
	private ArrayList<MoreGameBean.AppsBean> parseJsonAppBean(JSONArray jsonArray) {
		// Stops at the first malformed entry and returns the entries parsed so far. An entry is
		// added only after all its fields are read, so the list never holds a half-filled entry.
		ArrayList<MoreGameBean.AppsBean> arrayList = new ArrayList<MoreGameBean.AppsBean>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				MoreGameBean.AppsBean appsBean = new MoreGameBean.AppsBean();
				appsBean.name = object.getString("name");
				appsBean.url = object.getString("url");
				appsBean.url_scheme = object.getString("url_scheme");
				appsBean.bundle_id = object.getString("bundle_id");
				appsBean.click_callback = object.getString("click_callback");
				appsBean.icon = object.getString("icon");
				appsBean.id = object.getInt("id");
				arrayList.add(appsBean);
				Log.i("parseJson-app----->", "name: " + appsBean.name);
				Log.i("parseJson-app----->", "url: " + appsBean.url);
				Log.i("parseJson-app----->", "url_scheme: " + appsBean.url_scheme);
				Log.i("parseJson-app----->", "bundle_id: " + appsBean.bundle_id);
				Log.i("parseJson-app----->", "appClickCallback: " + appsBean.click_callback);
				Log.i("parseJson-app----->", "icon: " + appsBean.icon);
				Log.i("parseJson-app----->", "id: " + appsBean.id);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * 将MoreGameBean对象转化为MoreGamesReultBean对象
	 *
	 * @param moreGameBean
	 */
	private MoreGamesReultBean parseToReult(MoreGameBean moreGameBean) {
		// Computes where each image would be stored using the same naming as DownloadThread,
		// without downloading anything or checking that the files exist.
		MoreGamesReultBean moreGamesResult = new MoreGamesReultBean();
		moreGamesResult.defaultAppIconPath = parseUrlToFilePath(moreGameBean.default_app_icon);
		moreGamesResult.buttonImagePath = parseUrlToFilePath(moreGameBean.btn_img);
		moreGamesResult.smallButtonImagePath = parseUrlToFilePath(moreGameBean.secondary_btn_img);
		if (moreGameBean.apps != null) {
			int size = moreGameBean.apps.size();
			for (int i = 0; i < size; i++) {
				MoreGameBean.AppsBean appsBean = moreGameBean.apps.get(i);
				String iconUrl = appsBean.icon;
				String localPath = parseUrlToFilePath(iconUrl);
				moreGamesResult.IconsPath.put(i, localPath);
			}
		}
		return moreGamesResult;
	}

	/**
	 * 从URL连接里面解析出来文件路径
	 *
	 * @param url
	 *            图片的URL
	 */
	private String parseUrlToFilePath(String url) {
		// Creates the directory on demand. The substring keeps the leading slash, so a URL ending
		// in "/img/a.png" becomes "<dir>/a.png". Different URLs with the same last segment
		// therefore share one file.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		int index = url.lastIndexOf('/');
		String fileName = url.substring(index);
		return dirFile.getAbsolutePath() + fileName;
	}

	@Deprecated
	private void registerMoreGamesActionReceiver() {
		BroadcastReceiver moreGamesActionBroadcastReceiver = new MoreGameActionBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(MoreGameActionBroadcastReceiver.ACTION_MOREAPPS_DISMISS);
		intentFilter.addAction(MoreGameActionBroadcastReceiver.ACTION_MOREAPPS_DISPLAY);
		if (mContext != null) {
			mContext.registerReceiver(moreGamesActionBroadcastReceiver, intentFilter);
		}
	}

	@Deprecated
	private class MoreGameActionBroadcastReceiver extends BroadcastReceiver {

		public static final String ACTION_MOREAPPS_DISMISS = "com.chartboost.MORE_APPS.DISMISS";
		public static final String ACTION_MOREAPPS_DISPLAY = "com.chartboost.MORE_APPS.DISPLAY";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dismiss action sends the same events as moreGamesClosed. The display action
			// sends the same events and analytics record as moreGamesShowed.
			if (ACTION_MOREAPPS_DISMISS.equals(intent.getAction())) {
				if (AppPlateform.isUnity3D()) {
					if (MoreGames.this.unityMessageListener != null) {
						MoreGames.this.unityMessageListener.sendMessage(getGameObjName(),
								"OnMoreGameDidDisappear", "more game disappeared");
					}
				}
				if (MoreGames.this.listener != null) {
					MoreGames.this.listener.onMoreGameDidDisappeared();
				}
			} else if (ACTION_MOREAPPS_DISPLAY.equals(intent.getAction())) {
				if (AppPlateform.isUnity3D()) {
					if (MoreGames.this.unityMessageListener != null) {
						MoreGames.this.unityMessageListener.sendMessage(getGameObjName(),
								"OnMoreGameDidAppear", "more game appeared");
					}
				}
				if (MoreGames.this.listener != null) {
					MoreGames.this.listener.onMoreGameDidAppeared();
				}
				Log.d("MoreGames", "show more game web page and send event by analytics");
				AnalyticsCenter.getInstace().sendEvent("cross_promotion", "moregame", null, -1L);
			}
		}
	}

	/**
	 * 请求iconsInfoUrlBuilder生成的URL来获取更多游戏的数据，返回的是json，封装在一个字符串里
	 */
	private String requestMoreGameData() {
		// The lock keeps two init() calls on this instance from sending requests at the same time.
		// A non-200 status returns null, and an exception returns whatever text was read before
		// it, possibly an empty string.
		synchronized (this) {
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(mUrl)) {
				BufferedReader br = null;
				try {
					Log.d("MoreGames", "icon url:" + mUrl);
					// 创建URL
					URL reqUrl = new URL(mUrl);
					// 获得url连接
					HttpURLConnection conn = (HttpURLConnection) reqUrl.openConnection();
					// 设置请求类型
					conn.setRequestMethod("GET");
					// 判断状态码
					if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
						// 获取接口返回的数据（流的形式）
						br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String line;
						// readLine drops line breaks, so the lines are joined into one string;
						// JSON does not depend on those breaks.
						while ((line = br.readLine()) != null) {
							sb.append(line);
						}
					} else {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				return sb.toString();
			}
			return null;

		}

	}

	/**
	 * Returns an empty string, never null, when no path is set or the file has since disappeared
	 * from disk.
	 */
	public String getButtonImagePath() {
		String value = moreGamesReultBean.buttonImagePath;
		Log.d("MoreGames", "getButtonImagePath is called , value: " + value);
		if (TextUtils.isEmpty(value) || !(new File(value).exists())) {
			Log.e("MoreGames", "ButtonImagePath is illegal,");
			value = "";
		} else {
			Log.i("MoreGames", "ButtonImagePath is ok,  value is " + value);
		}
		return value;
	}

	public String getDefaultAppIconPath() {
		String value = moreGamesReultBean.defaultAppIconPath;
		Log.d("MoreGames", "getDefaultAppIconPath is called , value: " + value);
		if (TextUtils.isEmpty(value) || !(new File(value).exists())) {
			Log.e("MoreGames", "DefaultAppIconPath is illegal,");
			value = "";
		} else {
			Log.i("MoreGames", "DefaultAppIconPath is ok,  value is " + value);
		}
		return value;
	}

	/**
	 * The first icon is the entry stored under index 0. It is empty if that app's icon has not
	 * downloaded, even when other icons have.
	 */
	public String getFirstAppIconPath() {
		String value = null;
		if (moreGamesReultBean.IconsPath != null && moreGamesReultBean.IconsPath.size() > 0) {
			value = moreGamesReultBean.IconsPath.get(0);
		}
		Log.d("MoreGames", "getFirstAppIconPath is called , value: " + value);
		if (TextUtils.isEmpty(value) || !(new File(value).exists())) {
			Log.e("MoreGames", "FirstAppIconPath is illegal,");
			value = "";
		} else {
			Log.i("MoreGames", "FirstAppIconPath is ok,  value is " + value);
		}
		return value;
	}

	public String getGameObjName() {
		return gameObjName;
	}

	/**
	 * Collects the paths in index order 0..size-1, and the result is all or nothing: if any path
	 * is empty or its file is missing, an empty list is returned. For example, 3 icons with the
	 * file for index 1 deleted give an empty list.
	 */
	public ArrayList<String> getIconsPath() {
		Log.d("MoreGames", "getIconsPath is call ");
		ArrayList<String> value = new ArrayList<String>();
		if (moreGamesReultBean.IconsPath != null && moreGamesReultBean.IconsPath.size() > 0) {
			value = new ArrayList<String>();
			for (int i = 0; i < moreGamesReultBean.IconsPath.size(); i++) {
				String appPath = moreGamesReultBean.IconsPath.get(i);
				value.add(appPath);
			}
			for (String appPath : value) {
				if (TextUtils.isEmpty(appPath) || !(new File(appPath).exists())) {
					Log.e("MoreGames", "IconsPath has illegal path so return an empty list");

					value = new ArrayList<String>();

					break;
				}
			}
		}
		Log.i("MoreGames", "IconsPath is ok,  value is " + value);
		return value;
	}

	/**
	 * 以逗号分隔的图标路径字符串，供Unity3D使用
	 */
	public String getIconsPathForUntiy3D() {
		// Joins the paths with commas and removes the trailing one, so ["/a.png", "/b.png"]
		// becomes "/a.png,/b.png", and an empty list gives "".
		ArrayList<String> iconsPath = getIconsPath();
		String value = "";
		if (iconsPath != null && !iconsPath.isEmpty()) {
			for (String appPath : iconsPath) {
				value = value + appPath + ",";
			}
			if (value.endsWith(",")) {
				value = value.substring(0, value.lastIndexOf(","));
			}
		}
		return value;
	}

	public UnityMessageListener getUnityMessageListener() {
		return this.unityMessageListener;
	}

	/**
	 * Draws an opaque rounded rectangle as a mask, then uses SRC_IN so the source shows only
	 * inside it, which makes the corners transparent; pixels is the corner radius. On any
	 * exception the input bitmap is returned unchanged.
	 */
	public Bitmap getRoundRectBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final int color = 0xff000000;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
			final float roundPx = pixels;
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawBitmap(bitmap, src, rect, paint);
			bitmap = output;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public String getSmallButtonImagePath() {
		String value = moreGamesReultBean.smallButtonImagePath;
		Log.d("MoreGames", "getSmallButtonImagePath is called , value: " + value);
		if (TextUtils.isEmpty(value) || !(new File(value).exists())) {
			Log.e("MoreGames", "SmallButtonImagePath is illegal,");
			value = "";
		} else {
			Log.i("MoreGames", "SmallButtonImagePath is ok,  value is " + value);
		}
		return value;
	}

	public void init() {
		// The preferences are opened before the thread starts because the thread reads and writes
		// them.
		sharedPreferences = mContext.getSharedPreferences(MOREGAME_PICTURE_CONFIG, Context.MODE_PRIVATE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = requestMoreGameData();
				String str = sharedPreferences.getString("json", "");
				// New JSON is used and cached only when it is non-empty and differs from the
				// cached copy. Otherwise the cached string is parsed, and if that is also empty,
				// parseJson returns null and downLoadIcon starts nothing.
				if (!TextUtils.isEmpty(json) && (!json.equals(str) || TextUtils.isEmpty(str))) {
					Log.d("MoreGames", "new json:" + json);
					// commit writes synchronously, which is acceptable because this runs on the
					// background thread.
					sharedPreferences.edit().putString(JSON, json).commit();
					moreGameBean = parseJson(json);
				} else {
					Log.d("MoreGames", "old json:" + str);
					moreGameBean = parseJson(str);
				}

				downLoadIcon(moreGameBean);
			}
		}).start();
	}

	/**
	 * Called by the host when the more-games screen closes; it sends the disappear events to Unity
	 * and the Java listener.
	 */
	public void moreGamesClosed() {
		if (AppPlateform.isUnity3D()) {
			if (MoreGames.this.unityMessageListener != null) {
				MoreGames.this.unityMessageListener.sendMessage(getGameObjName(),
						"OnMoreGameDidDisappear", "more game disappeared");
			}
		}
		if (MoreGames.this.listener != null) {
			MoreGames.this.listener.onMoreGameDidDisappeared();
		}

	}

	/**
	 * Sends the appear events and records a cross_promotion analytics event; show() calls this
	 * right after starting the activity.
	 */
	public void moreGamesShowed() {

		if (AppPlateform.isUnity3D()) {
			if (MoreGames.this.unityMessageListener != null) {
				MoreGames.this.unityMessageListener.sendMessage(getGameObjName(),
						"OnMoreGameDidAppear", "more game appeared");
			}
		}
		if (MoreGames.this.listener != null) {
			MoreGames.this.listener.onMoreGameDidAppeared();
		}
		Log.d("MoreGames", "show more game web page and send event by analytics");
		AnalyticsCenter.getInstace().sendEvent("cross_promotion", "moregame", null, -1L);
	}

	public void refreshIcons() {
	}

	public void setGameObjName(String gameObjName) {
		this.gameObjName = gameObjName;
	}

	public void setListener(MoreGameListener listener) {
		this.listener = listener;
	}

	public void setUnityMessageListener(UnityMessageListener listener) {
		this.unityMessageListener = listener;
	}

	/**
	 * Same as show(style, null).
	 */
	public void show(int style) {
		show(style, null);
	}

	/**
	 * Starts MoreGamesActivityForJNI with extra "or" set to 0 and "an" set to style, then reports
	 * the appearance at once, without waiting for the activity to become visible.
	 */
	public void show(int style, HashMap<String, String> jsonIcon) {
		Intent intent = new Intent(mContext, MoreGamesActivityForJNI.class);

		intent.putExtra("or", 0);
		intent.putExtra("an", style);

		mContext.startActivity(intent);
		moreGamesShowed();
	}

	/**
	 * These strings are both the types returned by getPicType and the file suffixes that
	 * isPicFormatRight compares against.
	 */
	public static final String TYPE_JPG = "jpg";
	public static final String TYPE_PNG = "png";
	public static final String TYPE_GIF = "gif";
	public static final String TYPE_BMP = "bmp";
	public static final String TYPE_UNKNOWN = "unknown";
}
