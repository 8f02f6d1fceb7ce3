/*
 * Collects device and app attributes for analytics events, keeps unsent events in a text file in
 * the app cache directory, and sends them as one HTTP GET per event. cacheAnalytics appends event
 * text to that file. sendAndClearAnalytics reads the whole file and passes it to sendDataByGet,
 * which splits it on the line separator and requests baseUrl plus each line. It then deletes the
 * file and writes back only the events that failed. Each event that gets HTTP 200 goes to
 * logAccessData, which, when enabled, buffers entries and writes them in groups of ten to a dated
 * file on external storage. The static fields testUrl, analyticsUrl, accessLogAvailable, accessLog
 * and logCount are shared by all callers, and the methods that touch the files or the log buffer
 * lock the class monitor.
 */
package com.common.android.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.common.android.analyticscenter.utils.AndriodUUIDHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class AnalyticsUtils {

    /**
     * 标签
     */
    private static final String TAG = "AnalyticsUtils";

    /**
     * Meta-data key that getServiceURL reads from the application's manifest meta-data to get the
     * server domain.
     */
    public static final String STR_DOMAIN = "ServerBaseUrl";

    /**
     * Analytics 缓存文件名
     */
    private static String cacheFileName = "MkAnalyticsCache.txt";

    /**
     * 日志 StringBuffer
     */
    private static StringBuffer accessLog;

    /**
     * 日志存放文件名
     */
    private static String accessLogFileName = "MkCdsAccessLog.txt";

    /**
     * Analytics 上报http请求路径
     */
    private static String analyticsUrl = "/cds/1x1.png?";

    /**
     * 日志 开关
     */
    private static boolean accessLogAvailable;

    /**
     * 调试用Analytics上报地址,供外部进行开发测试用。
     */
    private static String testUrl;

    /**
     * Counts the entries appended to accessLog since the last write to the log file. logAccessData
     * resets it to 0 when it reaches 10.
     */
    private static int logCount = 0;

    /**
     * MD5 摘要，返回十六进制字符串
     */
    public static String MD5(String src) {
        // Hashes src.getBytes() in the platform default charset. The 16-byte digest becomes 32 hex
        // characters. The result stays null only if the MD5 algorithm is unavailable, and a null
        // src throws before hashing.
        MessageDigest md;
        String result = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes());
            byte[] bt = md.digest();
            result = bytes2Hex(bt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * SHA-1 摘要，返回十六进制字符串
     */
    public static String SHA1(String src) {
        // Works the same way as MD5, but the SHA-1 digest is 20 bytes, so the result is 40 hex
        // characters. getUDID and getSessionId both rely on it.
        MessageDigest md;
        String result = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(src.getBytes());
            byte[] bt = md.digest();
            result = bytes2Hex(bt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Builds two lowercase hex digits per byte. An empty array gives "".
     */
    public static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF turns a signed byte into 0–255. Byte -1 becomes 255, which is
            // "ff", and byte 10 becomes "a", which the next check pads to "0a".
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    /**
     * 缓存 Analytics数据
     * 
     * @param context
     * @param analyicsData
     */
    public static void cacheAnalytics(Context context, String analyicsData) {
        // Shares the class lock with sendAndClearAnalytics and logAccessData, so an append cannot
        // interleave with the read-and-delete of the same cache file.
        synchronized (AnalyticsUtils.class) {
            Log.d(TAG, "------>cache:" + analyicsData);
            // Events are stored as one file in the app's cache directory, the same path
            // sendAndClearAnalytics reads.
            String filename = context.getCacheDir().getAbsolutePath() + File.separator + cacheFileName;
            File file = new File(filename);
            // 日志文件不存在则创建
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Opens the file in append mode, so events cached earlier and not yet sent are kept.
            // The text is written as given. Because the sender later splits the file on the line
            // separator, each event must end with its own separator or it merges with the next. On
            // any exception the stack trace is printed and this event is not stored.
            try (FileOutputStream stream = new FileOutputStream(file, true)) {
                OutputStreamWriter osw = new OutputStreamWriter(stream, "UTF-8");
                osw.write(analyicsData);
                osw.flush();
                Log.d(TAG, "------>cache:" + analyicsData + "(=>successfully!!!)");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 检测是否有网络连接
     * 
     * @param context
     * @return
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm;
        NetworkInfo netinfo = null;
        cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. That case, like an
        // unavailable network, gives false.
        netinfo = cm.getActiveNetworkInfo();

        if (netinfo != null && netinfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 复制AnalyticsBean
     * 
     * @param src 源对象
     * @param target 目标对象
     */
    public static void copyAnalyticsBean(AnalyticsBean src, AnalyticsBean target) {
        // Copies every field one by one, so two beans share the same field values afterwards. A
        // field added to AnalyticsBean is not copied unless a line is added here.
        if (src == null || target == null) {
            Log.e("Analytics", "copyAnalyticsBean error! src or target bean is null");
            return;
        }
        target.setPlatform(src.getPlatform());
        target.setAnalyticVersion(src.getAnalyticVersion());
        target.setAppVersion(src.getAppVersion());
        target.setBuddleId(src.getBuddleId());
        target.setUDID(src.getUDID());
        target.setGaId(src.getGaId());
        target.setAndroidId(src.getAndroidId());
        target.setCountry(src.getCountry());
        target.setDeviceType(src.getDeviceType());
        target.setDeviceModel(src.getDeviceModel());
        target.setDeviceOS(src.getDeviceOS());
        target.setFirmwareVersion(src.getFirmwareVersion());
        target.setWifi(src.getWifi());
        target.setCarrier(src.getCarrier());
        target.setInstall_time(src.getInstall_time());
        target.setLanguage(src.getLanguage());
        target.setTimeZone(src.getTimeZone());
        target.setDpi(src.getDpi());
        target.setScreen(src.getScreen());
        target.setRootedDevice(src.getRootedDevice());
        target.setIsProtrait(src.getIsProtrait());
        target.setSessionId(src.getSessionId());
        target.setEventId(src.getEventId());
        target.setTimesTamp(src.getTimesTamp());
        target.setEventCategory(src.getEventCategory());
        target.setEventAction(src.getEventAction());
        target.setEventLabel(src.getEventLabel());
        target.setEventValue(src.getEventValue());
        target.setExt1(src.getExt1());
        target.setExt2(src.getExt2());
        target.setExt3(src.getExt3());
        target.setExt4(src.getExt4());
        target.setExt5(src.getExt5());
    }

    /**
     * Root 检测
     * 
     * @param binaryName
     * @return
     */
    private static boolean findBinary(String binaryName) {
        boolean found = false;
        String[] places = {
            "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/data/local/"
        };
        // Checks each directory in order and stops at the first one that has a file with the given
        // name. Only existence is tested, not whether the file is executable.
        for (String where : places) {
            if (new File(where + binaryName).exists()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 获取Analytics 上报的http请求地址，域名+函数路径。
     * 
     * 域名 从meta-data中获取。 函数路径 代码中指定
     * 
     * @return
     */
    public static String getAnalyticsUrl(Context context) {
        synchronized (AnalyticsUtils.class) {
            // A non-null testUrl replaces the whole address, domain and path. Otherwise the result
            // is the meta-data domain plus analyticsUrl. If the package lookup fails or the app
            // has no meta-data, the domain is "" and only the path is returned.
            return (null != testUrl) ? testUrl : getServiceURL(context) + analyticsUrl;
        }
    }

    /**
     * 获取Android ID
     * 
     * @return
     */
    public static String getAndroidId(Context context) {
        // Reads Settings.Secure.ANDROID_ID through the context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取操作系统信息
     * 
     * @return
     */
    public static String getDeviceOS() {
        // Returns, for example, "Android 10" for a device whose release string is "10".
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机类型
     * 
     * @return
     */
    public static String getDeviceType() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 获取当前DPI信息
     * 
     * @param context
     * @return
     */
    public static String getDpi(Context context) {
        // The new DisplayMetrics is replaced at once by the application's own metrics. densityDpi
        // is turned into a string, for example "480".
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        return dm.densityDpi + "";
    }

    /**
     * 获取应用安装时间
     * 
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    public static long getInstallationTime(Context context) {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        try {
            PackageInfo packageInfo =
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // firstInstallTime is read only above FROYO (API 8). On older versions, or when the
            // package lookup fails, the method returns 0.
            if (sdkVersion > Build.VERSION_CODES.FROYO) {
                return packageInfo.firstInstallTime; // time in millisecond
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断设备模式
     * 
     * @param context
     * @return 1 为 纵向模式 0为 横向模式
     */
    public static String getIsProprait(Context context) {
        int ori = context.getResources().getConfiguration().orientation; // 获取屏幕方向
        // Only landscape maps to "0". Portrait and any other value, such as an undefined
        // orientation, map to "1".
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            return "0";
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            return "1";
        }
        return "1";
    }

    /**
     * 是否是破解设备
     * 
     * @return 1为 Root 0为未Root
     */
    public static String getIsRootedDevice() {
        // Turns the boolean from isRootedDevice into "1" or "0" for the report.
        return (true == isRootedDevice() ? "1" : "0");
    }

    /**
     * 获取设备id
     * 
     * @param context
     * @return
     */
    public static String getMEID(Context context) {
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission. The context must be
        // able to supply the telephony service.
        return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * 获取网络时间
     * 
     * @param webUrl
     * @return
     */
    public static long getNetTime(String webUrl) {
        // Opens a connection only to read the HTTP Date header, which getDate returns in
        // milliseconds since the epoch. It returns 0 when the header is absent, the URL is
        // malformed or an I/O error occurs.
        try {
            URL url = new URL(webUrl);
            URLConnection uc = url.openConnection();
            uc.connect();
            return uc.getDate();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取当前屏幕分辨率
     * 
     * @param context
     * @return
     */
    public static String getScreen(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // Uses the current pixel size, so the value swaps between orientations. An example is
        // "1080*1920".
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return width + "*" + height;
    }

    /**
     * 获取AppMetaData中的Server Domain
     * 
     * @param context
     * @return
     */
    public static String getServiceURL(Context context) {
        // Stays "" when the package lookup fails or the app has no meta-data. Otherwise it takes
        // whatever Bundle.getString returns for STR_DOMAIN.
        String url = "";
        try {
            Bundle metaData =
                context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                url = metaData.getString(STR_DOMAIN);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Analytics", "Get domain Failed");
        }
        return url;
    }

    /**
     * 获取当前时间戳和UDID进行SHA1 加密作为 Session ID
     * 
     * @param context
     * @return
     */
    public static String getSessionId(Context context, String timestamp) {
        String sessionID = null;
        String udid = AnalyticsUtils.getUDID(context);
        // Joins the caller's timestamp, the current time in milliseconds and, if available, the
        // UDID. Since key is built by concatenation it is never null, so the SHA-1 always runs and
        // gives 40 hex characters. Two calls with the same timestamp in the same millisecond on
        // one device produce the same ID.
        String key = timestamp + System.currentTimeMillis();
        if (udid != null) {
            key += udid;
        }
        if (key != null) {
            sessionID = AnalyticsUtils.SHA1(key);
        }
        return sessionID;
    }

    /**
     * 获取时区信息 +8:00 这种格式
     * 
     * @return
     */
    public static String getTimeZoneStr() {
        TimeZone localTimeZone = TimeZone.getDefault();
        // Uses the raw offset, so daylight saving time is ignored. For +5:30 the raw offset is
        // 19,800,000 ms: hour = 5, and the remainder 1,800,000 / 3,600,000 = 0.5, times 60 gives
        // 30, so the result is "+5:30". For UTC+8 the remainder is 0, giving "+8:00". A negative
        // hour already carries its own "-" sign, so no "+" is added, for example "-5:00".
        int hour = localTimeZone.getRawOffset() / (60 * 60 * 1000);
        int min = (int) ((Math.abs(localTimeZone.getRawOffset() % (60 * 60 * 1000))) / (60 * 60 * 1000.0f) * 60);
        return ((hour < 0) ? "" : "+") + hour + ":" + ((min == 0) ? "00" : min + "");
    }

    /**
     * 生成设备ID
     * 
     * @param context
     * @return
     */
    public static String getUDID(Context context) {
        String uuid = AndriodUUIDHelper.getUUID();
        // Reports the SHA-1 of the helper's UUID instead of the raw value. A null UUID is returned
        // as null, and getSessionId then leaves it out of the key.
        if (uuid != null) {
            uuid = AnalyticsUtils.SHA1(uuid);
        }
        return uuid;
    }

    /**
     * 获取当前网络类型
     * 
     * @param context
     * @return
     */
    public static String getWifi(Context context) {
        // Turns isWifi into "1" when Wi-Fi is connected and "0" otherwise.
        return (AnalyticsUtils.isWifi(context) ? "1" : "0");
    }

    /**
     * 获取WiFi MAC地址
     * 
     * @deprecated 不建议使用
     * @param context
     * @return
     */
    @Deprecated
    public static String getWifiMAC(Context context) {
        // Each null step gives null rather than throwing, whether the Wi-Fi service or its
        // connection info is missing.
        WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan == null ? null : wifiMan.getConnectionInfo();
        return wifiInfo == null ? null : wifiInfo.getMacAddress();
    }

    /**
     * Root 检测 -- 判断 su 是否存在就可以判定是否为破解设备
     * 
     * @return Root手机返回true 非Root返回false
     */
    public static boolean isRootedDevice() {
        // 在 /sbin/ /system/bin/ /system/xbin/ /system/sd/xbin/
        // /system/bin/failsafe/ /data/local/ 等目录下是否存在 su
        if (findBinary("su")) {
            return true;
        }
        return false;
    }

    /**
     * 网络类型检测
     * 
     * @param context
     * @return WIFI已连接返回true
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager conMan =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when the Wi-Fi network's state is exactly CONNECTED. States such as
        // connecting count as false.
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 请求日志
     * 
     * @param data
     */
    public static void logAccessData(String data) {
        synchronized (AnalyticsUtils.class) {
            // Returns without doing anything while logging is off or the entry is null or empty.
            // These entries are neither buffered nor counted.
            if (!accessLogAvailable || data == null || data.length() <= 0) {
                return;
            }
            // 按照平台获得默认换行字符
            String seperator = System.getProperties().getProperty("line.separator");
            if (!data.endsWith(seperator)) {
                data += seperator;
            }

            // Buffers and writes entries only while external storage is mounted. Otherwise the
            // entry is dropped and logCount does not move.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MkLogs";
                File dir = new File(logDir);
                // 目录不存在则创建
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The date prefix gives a separate log file for each calendar day, inside the
                // MkLogs directory of external storage.
                String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                String filename = logDir + File.separator + dateString + "-" + accessLogFileName;
                File file = new File(filename);
                // 日志文件不存在则创建
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 加上时间戳
                data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + data;
                // 10条之前都存放在Buffer中
                if (null == accessLog) {
                    accessLog = new StringBuffer();
                }
                accessLog.append(data);
                logCount++;
                // 10条保存到file一次
                if (logCount == 10) {
                    Log.d(TAG, "------>start to log cds access data");
                    try (FileOutputStream stream = new FileOutputStream(file, true)) {
                        OutputStreamWriter osw = new OutputStreamWriter(stream, "UTF-8");
                        osw.write(accessLog.toString());
                        osw.flush();
                        Log.d(TAG, "log cds access data=>successfully!!!");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The counter and the buffer are reset whether or not the write succeeded.
                    logCount = 0;
                    accessLog = new StringBuffer(); // 清空日志
                }
            }
        }
    }

    public static String replaceSpecialSign(String str) {
        String result = "";
        if (null != str) {
            // Removes all whitespace. The "\\s*" alternative also matches empty runs, which are
            // replaced with nothing.
            Pattern patternStr = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcherStr = patternStr.matcher(str);
            str = matcherStr.replaceAll("");
            // Replaces double quotes, apostrophes, dots and commas with "_". For "a. b,'c",
            // whitespace removal gives "a.b,'c", and this step gives "a_b__c". A null input
            // returns "".
            Pattern patternSign = Pattern.compile("\"|'|\\.|,");
            Matcher matcherSign = patternSign.matcher(str);
            result = matcherSign.replaceAll("_");
        }
        return result;
    }

    public static String replaceSpecialSign2(String str) {
        if (null != str) {
            // Removes whitespace the same way as replaceSpecialSign but leaves punctuation alone.
            // A null input becomes "".
            Pattern patternStr = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcherStr = patternStr.matcher(str);
            str = matcherStr.replaceAll("");
        } else {
            str = "";
        }
        return str;
    }

    public static void sendAndClearAnalytics(Context context, String baseUrl) {
        // The lock is held for the whole network send, so cacheAnalytics and logAccessData on
        // other threads wait until every event has been tried. Java monitors are reentrant, so the
        // nested calls to cacheAnalytics and logAccessData on this thread do not block.
        synchronized (AnalyticsUtils.class) {
            String filename = context.getCacheDir().getAbsolutePath() + File.separator + cacheFileName;
            File file = new File(filename);
            // 本地有缓存
            if (file.exists()) {
                Log.d(TAG, "------>cache file exists,sending cache data....");
                try (FileInputStream stream = new FileInputStream(file)) {
                    InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
                    BufferedReader br = new BufferedReader(isr);
                    String str = "";
                    String data;
                    // Rebuilds the file content with a line separator after every line, including
                    // the last. sendDataByGet later splits on that same separator.
                    while ((data = br.readLine()) != null) {
                        data = str + data; // 一次读一行
                        str = data + System.getProperty("line.separator");
                    }
                    isr.close();
                    stream.close();
                    // 发送缓存数据
                    StringBuffer failedData = sendDataByGet(baseUrl, str);
                    // The cache file is deleted. When events came back as failed, only they are
                    // written to a new one and go out again on the next call.
                    if (null == failedData) {
                        Log.d(TAG, "------>cache data was send successfully!!!");
                        file.delete();
                    } else if (file.delete()) {
                        cacheAnalytics(context, failedData.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Analytics", "==>>Read cache data failed!");
                }

            }
        }
    }

    /**
     * 使用get方式发送请求
     * 
     * @param baseUrl Domain
     * @param data Analytics GET Request
     * @return 发送失败的数据
     */
    public static StringBuffer sendDataByGet(String baseUrl, String data) {
        // A null or empty baseUrl or data returns null, the same value that means every event was
        // sent.
        if (null == baseUrl || baseUrl.length() < 1 || null == data || data.length() < 1) {
            return null;
        }
        // 按照平台获得默认换行字符
        String seperator = System.getProperties().getProperty("line.separator");
        String[] events = null;
        if (data != null) {
            // String.split treats the separator as a regex and drops trailing empty strings, so
            // the final separator does not create an empty event. Empty lines in the middle of the
            // file are kept.
            events = data.split(seperator);
        } else {
            return null;
        }
        if (null == events || events.length == 0) {
            return null;
        }
        URL url = null;
        HttpURLConnection conn = null;
        StringBuffer failedData = new StringBuffer(); // 事件发送失败的数据
        for (int i = 0; i < events.length; i++) {
            String seg = events[i];
            // Each event line is appended to baseUrl as is. For a URL from getAnalyticsUrl that
            // ends in "?", the line becomes the query string.
            String requestUrl = baseUrl + seg;
            try {
                url = new URL(requestUrl);
                try {
                    Log.d(TAG, "CDS is Sending data(thread id = " + Thread.currentThread().getId() + "):" + requestUrl);
                    // http网络连接
                    conn = (HttpURLConnection)url.openConnection();
                    // Connect and read each time out after 3 s per event. With n cached events, a
                    // slow network can hold the caller for n × 6 s or longer.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setRequestMethod("GET");
                    // A non-200 status or a failed connection adds the event to failedData. A null
                    // return means either empty input or every event sent, and
                    // sendAndClearAnalytics treats both as success.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Log.d(TAG, "data was send successfully");
                        // 写日志
                        AnalyticsUtils.logAccessData(requestUrl);
                    } else {
                        Log.d(TAG, "dat was send failed.......");
                        failedData.append(seg);
                        failedData.append(seperator);
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    failedData.append(seg);
                    failedData.append(seperator);
                }
            } catch (MalformedURLException e1) {
                // A malformed URL is only printed. The event is not added to failedData, so it is
                // not cached again.
                e1.printStackTrace();
            }
        }
        if (failedData.length() == 0) {
            Log.d(TAG, "CDS Send all events successfully");
            return null;
        } else {
            return failedData;
        }
    }

    /**
     * @deprecated 使用post方式发送请求
     * @param baseUrl
     * @param data
     * @return
     */
    @Deprecated
    public static boolean sendDataByPost(String baseUrl, String data) {
        // Empty input returns true, as if there were nothing to send. Errors return false.
        if (null == baseUrl || baseUrl.length() < 1 || null == data || data.length() < 1) {
            return true;
        }
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL url = new URL(baseUrl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent",
                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");

            // 发送POST请求必须设置如下两行
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Getting the output stream with doOutput set makes HttpURLConnection use POST. The
            // data is written as the raw request body.
            out = new PrintWriter(conn.getOutputStream());
            out.write(data);
            // flush输出流的缓冲
            out.flush();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                result += line + "\r\n";
            }
            Log.i("", "===================》》" + conn.getResponseCode());
            // Returns true only for HTTP 200. An exception before this point falls through to
            // false after the streams are closed.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally { // 使用finally块来关闭输出流、输入流
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * @note Enables or forbids saving Access logs to SDCard. The access logs are store in filename
     *       specified by accessLogFileName
     * @param accessLogAvailable 开启日志开关
     */
    public static void setAccessLogAvailable(boolean accessLogAvailable) {
        // Turning logging off does not clear accessLog. Buffered entries stay there and are
        // written with the next group of ten after logging is turned back on.
        AnalyticsUtils.accessLogAvailable = accessLogAvailable;
    }

    /**
     * @note set the Analytics request path appended to the server url
     * @param url Analytics 上报路径
     */
    public static void setAnalyticsUrl(String url) {
        // Sets the path that getAnalyticsUrl appends to the meta-data domain. It has no effect
        // while testUrl is non-null.
        analyticsUrl = url;
    }

    /**
     * @note set the Analytics server url for the testing or development
     * @param url Analytics 上报主机地址
     */
    public static void setTestUrl(String url) {
        // Replaces the whole address returned by getAnalyticsUrl. Passing null brings back the
        // meta-data domain plus the path.
        testUrl = url;
    }

    /**
     * 用于解决 URL 中 + 号 上报时被当作空格服务器乱码的问题
     * 
     * @param s
     * @return
     */
    private static String urlEncode(String s) {
        // Replaces each literal "+" with "%2B", so "a+b" becomes "a%2Bb". Other characters are
        // left as they are.
        Pattern p = Pattern.compile("\\+");
        Matcher m = p.matcher(s);
        return m.replaceAll("%2B");
    }
}
