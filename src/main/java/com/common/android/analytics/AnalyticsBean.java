/*
 * Holds one analytics event: app and device context copied from the Analytics template, plus the
 * category, action, label and value of the event. It is Serializable so it can travel in an Intent
 * extra to AnalyticsReceiver. toString turns it into the URL query text the receiver sends, one
 * "&key=value" pair per field in a fixed order from platform to ext5. Null fields and empty
 * strings are left out, string values are URL-encoded as UTF-8, and number fields are written as
 * plain digits. The getters and setters only read and write the fields.
 */
package com.common.android.analytics;

import android.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AnalyticsBean implements Serializable {

    /**
     * Explicit id for Java serialization, so the serialized form does not depend on a computed
     * class hash.
     */
    private static final long serialVersionUID = 1L;
    private String UDID; // UDID
    /**
     * Written from the template when queued beans are flushed in Analytics; beans built after
     * resetUniqueIds get it through the template copy.
     */
    private String gaId; // gaid
    private String androidId; // android id
    private String country; // 国家
    private String timeZone; // 时区
    private String language; // 语言
    private String appVersion; // 版本
    private String dpi;// 屏幕dpi
    private String screen; // 分辨率
    private String carrier; // 运营商
    private String deviceModel; // 手机机型
    private String deviceType; // device type
    private String deviceOS; // device os version
    private String firmwareVersion; // 手机系统
    /**
     * Refreshed by resetUniqueIds and copied onto queued beans when they are flushed.
     */
    private String sessionId; // 会话ID
    private String buddleId; // 包名
    /**
     * Sent as text by getPlatformStr: 33 becomes "amz", any other value "gp".
     */
    private int platform; // 平台，gp or amz
    /**
     * The connectivity receiver in Analytics sets "1" for wifi and "0" for mobile.
     */
    private String wifi; // 是否在wifi下
    /**
     * A primitive long, so toString always writes it, as 0 when never set.
     */
    private long install_time; // 安装时间
    private String rootedDevice; // 是否越狱
    private String isProtrait; // 是否竖屏
    /**
     * Set from the version passed to the two-argument Analytics.setup.
     */
    private String analyticVersion; // 统计版本号

    // 以下数据为用户产生数据
    private String eventCategory; // 事件目录
    private String eventAction;// 动作
    private String eventLabel;// 标签
    /**
     * Text, not a number: null when doAnalytics was given -1, so the key is skipped, and "-1" for
     * session end events.
     */
    private String eventValue;// 值
    /**
     * Epoch milliseconds as decimal text, set when the event is built.
     */
    private String timesTamp; // 统计时时间戳
    // 预留的字段
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;

    /**
     * AnalyticsReceiver sets this just before serializing: the current time minus its time offset,
     * or 0 when no offset is known.
     */
    private long serverTime; // 预估的服务器时间

    /**
     * Decimal text of the Analytics event counter, for example "1" for the first four-argument
     * event after setup.
     */
    private String eventId; // 一次启动会话里面的事件ID
    private String eventName;
    private long eventTime;

    /**
     * Maps the numeric platform to its query value: only 33 gives "amz", and anything else,
     * including an unset 0, gives "gp".
     */
    private String getPlatformStr(int platform) {
        return platform == 33 ? "amz" : "gp";
    }

    /**
     * URLEncoder turns a space into "+" and ":" into "%3A". UTF-8 is a charset every Java runtime
     * must support, so the catch branch is not expected to run; if it did, the empty result would
     * produce "&key=". Each encoded value is logged at debug level.
     */
    private String urlEncode(String str) {
        String res = "";
        try {
            res = URLEncoder.encode(str, "UTF-8");
            Log.d("AnalyticsBean", "After encode = " + res);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the empty string for null values and for empty strings, so absent fields add
     * nothing. A string is replaced by its encoded form; any other object, such as the boxed long
     * install_time, is appended through its own toString. Example: key "country" with "US" gives
     * "&country=US", and an empty label gives "".
     */
    private String keyAppendValue(String key, Object value) {
        String str = "";
        if (value != null) {
            if (value instanceof String) {
                if (!value.toString().isEmpty()) {
                    str = value.toString();
                    Log.d("AnalyticsBean", "key = " + key);
                    value = urlEncode(str);
                } else {
                    return str;
                }
            }
            return "&" + key + "=" + value;
        }
        return str;
    }

    /**
     * The order of the appends fixes the key order of the query. platform is never null, so the
     * result always starts with "&platform=". Example: platform 33, country "US", install_time 0
     * and nothing else set gives "&platform=amz&country=US&install_time=0".
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer
                .append(keyAppendValue("platform", getPlatformStr(getPlatform())))
                .append(
                        keyAppendValue("analytic_version",
                                getAnalyticVersion()))
                .append(keyAppendValue("bundleid", getBuddleId()))
                .append(keyAppendValue("app_version", getAppVersion()))
                .append(keyAppendValue("gaid", getGaId()))
                .append(keyAppendValue("country", getCountry()))
                .append(keyAppendValue("device_type", getDeviceType()))
                .append(keyAppendValue("device_model", getDeviceModel()))
                .append(keyAppendValue("device_os", getDeviceOS()))
                .append(
                        keyAppendValue("firmware_version",
                                getFirmwareVersion())).append(
                        keyAppendValue("wifi", getWifi()))
                .append(keyAppendValue("carrier", getCarrier()))
                .append(
                        keyAppendValue("install_time", getInstall_time()))
                .append(keyAppendValue("language", getLanguage()))
                .append(keyAppendValue("timezone", getTimeZone()))
                .append(keyAppendValue("dpi", getDpi()))
                .append(keyAppendValue("screen", getScreen()))
                .append(keyAppendValue("rooted_device", getRootedDevice()))
                .append(
                        keyAppendValue("is_portrait", getIsProtrait()))
                .append(keyAppendValue("session_id", getSessionId()))
                .append(keyAppendValue("timestamp", getTimesTamp()))
                .append(keyAppendValue("event_id", getEventId()))
                .append(
                        keyAppendValue("event_category", getEventCategory()))
                .append(keyAppendValue("event_action", getEventAction()))
                .append(keyAppendValue("event_label", getEventLabel()))
                .append(keyAppendValue("event_value", getEventValue()))
                .append(keyAppendValue("ext1", getExt1()))
                .append(keyAppendValue("ext2", getExt2()))
                .append(keyAppendValue("ext3", getExt3()))
                .append(keyAppendValue("ext4", getExt4()))
                .append(keyAppendValue("ext5", getExt5()));

        return buffer.toString();

    }

    public AnalyticsBean() {
        super();
    }

    public String getAnalyticVersion() {
        return analyticVersion;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBuddleId() {
        return buddleId;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDpi() {
        return dpi;
    }

    public String getEventAction() {
        return eventAction;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public String getEventName() {
        return eventName;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getEventValue() {
        return eventValue;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getGaId() {
        return gaId;
    }

    public long getInstall_time() {
        return install_time;
    }

    public String getIsProtrait() {
        return isProtrait;
    }

    public String getLanguage() {
        return language;
    }

    public int getPlatform() {
        return platform;
    }

    public String getRootedDevice() {
        return rootedDevice;
    }

    public String getScreen() {
        return screen;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getTimesTamp() {
        return timesTamp;
    }

    public String getUDID() {
        return UDID;
    }

    public String getWifi() {
        return wifi;
    }

    public void setAnalyticVersion(String analyticVersion) {
        this.analyticVersion = analyticVersion;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBuddleId(String buddleId) {
        this.buddleId = buddleId;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public void setEventAction(String eventAction) {
        this.eventAction = eventAction;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setGaId(String gaId) {
        this.gaId = gaId;
    }

    public void setInstall_time(long install_time) {
        this.install_time = install_time;
    }

    public void setIsProtrait(String isProtrait) {
        this.isProtrait = isProtrait;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setRootedDevice(String rootedDevice) {
        this.rootedDevice = rootedDevice;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    public void setUDID(String uDID) {
        UDID = uDID;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }
}
