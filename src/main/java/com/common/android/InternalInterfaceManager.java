/*
 * Gives one entry point over several SDK singletons. Most calls are forwarded to
 * SystemFunction.getInstance() and do nothing, or return a fallback of false, 0, null or -1, when
 * that instance is absent. The manager is a lazily created static singleton that holds the
 * Context, the Unity game object name and three listeners. handleActivityResult and
 * notifyNetworkStatus send events back out through those listeners, and notifyNetworkStatus picks
 * its path by AppPlateform. destroy tears down the other singletons and clears the instance, so
 * the next getInstance builds a new manager.
 */
package com.common.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.listener.InternalUnityMsgListener;
import com.common.android.moregame.MoreGames;
import com.common.android.moregame.moregameanimation.MoreGameAnimation;
import com.common.android.newsblast.NewsBlast;
import com.common.android.system.Share;
import com.common.android.system.SystemFunction;
import com.common.android.utils.NetworkUtil;
import com.common.android.view.LockMask;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalInterfaceManager {
    private static final String Tag = "UnityInternalManager";
    private static final String SDK_VERSION = "internal_sdk-android-lib-v1.0.8";

    /**
     * Kept for the manager's lifetime and cast to Activity by isAllowedToCheckNetwork,
     * setAllowedToCheckNetwork, shareImageTo and shareVideoTo, so those calls throw
     * ClassCastException if the manager was created with any other kind of Context.
     */
    private Context context;
    /**
     * Shared by every getInstance caller until destroy sets it back to null.
     */
    private static InternalInterfaceManager instance = null;
    private String gameObjectName;
    /**
     * There are two separate Unity channels: this listener serves notifyNetworkStatus, while
     * internalUnityMsgListener serves handleActivityResult.
     */
    private UnityMessageListener unityMessageListener;
    private NetworkCheckLister networkCheckLister;
    private InternalUnityMsgListener internalUnityMsgListener;

    /**
     * Private, so instances come only from getInstance.
     */
    private InternalInterfaceManager(Context context) {
        this.context = context;
    }

    /**
     * Each of the four singletons is destroyed only if its getInstance() returns non-null, and
     * LockMask is destroyed unconditionally. The instance is cleared last, so a later getInstance
     * builds a fresh manager with whatever Context it is given then.
     */
    public static void destroy() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().destroy();
        }
        if (MoreGames.getInstance() != null) {
            MoreGames.getInstance().destroy();
        }
        if (NetworkUtil.getInstance() != null) {
            NetworkUtil.getInstance().destroy();
        }
        if (NewsBlast.getInstance() != null) {
            NewsBlast.getInstance().destroy();
        }
        LockMask.destroy();
        instance = null;
    }

    /**
     * The context argument is used only on the first call, or the first call after destroy; once
     * an instance exists, later arguments are ignored.
     */
    public static InternalInterfaceManager getInstance(Context context) {
        if (instance == null) {
            instance = new InternalInterfaceManager(context);
        }
        return instance;
    }

    /**
     * Yields "InternalSDK:internal_sdk-android-lib-v1.0.8".
     */
    public static String getVersion() {
        return "InternalSDK:" + SDK_VERSION;
    }

    public boolean checkNetworkAvailable() {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().checkNetworkAvailable();
        }
        return false;
    }

    public void closeLoadingView() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().closeLoadingView();
        }
    }

    public float densityScale() {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().densityScale();
        }
        // Returns 0 when SystemFunction is absent, so a caller that scales sizes by this value
        // gets 0.
        return 0;
    }

    public void dissmissRateUs() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().dismissRateUs();
        }
    }

    public void doNewsBlast() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().newsBlast();
        }
    }

    public void endSession() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().endSession();
        }
    }

    public String getGameObjectName() {
        return this.gameObjectName;
    }

    public NetworkCheckLister getNetworkCheckLister() {
        return this.networkCheckLister;
    }

    public String getSdCardPath() {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().getSdCardPath();
        }
        return null;
    }

    public UnityMessageListener getUnityMessageListener() {
        return this.unityMessageListener;
    }

    public void go2MarketDetail(String packageName) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().go2MarketDetail(packageName);
        }
    }

    /**
     * Reacts only to SystemFunction.REQ_CODE_SEND, and only when both the internal Unity listener
     * and the game object name are set. resultCode and data are not read, so any result for that
     * request code produces OnShareSuccessed.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SystemFunction.REQ_CODE_SEND && this.internalUnityMsgListener != null && this.gameObjectName != null) {
            String content = null;
            JSONObject object = new JSONObject();
            try {
                // The payload is {"share_type":"0"}; if put threw, the message would still be
                // sent, with "{}" as its content.
                object.put("share_type", String.valueOf(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            content = object.toString();

            this.internalUnityMsgListener.sendMessage(this.gameObjectName, "OnShareSuccessed", content);
        }
    }

    public boolean isAllowedToCheckNetwork() {
        // Unlike the SystemFunction wrappers, this calls NetworkUtil.getInstance with the Activity
        // and has no null check.
        return NetworkUtil.getInstance((Activity) this.context).isAllowedToCheckNetwork();
    }

    public boolean isNetworkIsReady() {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().isNetworkIsReady();
        }
        return false;
    }

    public boolean isRated() {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().isRate();
        }
        return false;
    }

    public boolean isResumedFromInAppActivity() {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().isResumedFromInAppActivity();
        }
        return false;
    }

    public boolean isTablet() {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().isTablet();
        }
        return false;
    }

    public int listAssetFiles(String path) {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().listAssetFiles(path);
        }
        // -1 stands for the case where SystemFunction was absent and no listing was made.
        return -1;
    }

    public void makeToast(String str) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().makeToast(str);
        }
    }

    /**
     * Only a true status is delivered; false is dropped on every platform. With ANDROID, the
     * NetworkCheckLister is called. With COCOS2DX, SystemFunction.notifyNetworkIsReady is called.
     * With UNITY3D, OnNetworkIsReady is sent with an empty payload. Any other platform value does
     * nothing.
     */
    public void notifyNetworkStatus(boolean status) {
        switch (AppPlateform.getPlateform()) {
            case AppPlateform.ANDROID:
                if (status && getNetworkCheckLister() != null) {
                    getNetworkCheckLister().onNetworkIsReady();
                }
            break;
            case AppPlateform.COCOS2DX:
                if (status && SystemFunction.getInstance() != null) {
                    SystemFunction.getInstance().notifyNetworkIsReady();
                }
            break;
            case AppPlateform.UNITY3D:
                if (status && getUnityMessageListener() != null) {
                    // Only the listener is checked on this path; the game object name is passed as
                    // stored, whether set or not.
                    getUnityMessageListener().sendMessage(getGameObjectName(),
                            "OnNetworkIsReady", "");
                }
            break;
        }
    }

    public void openUrl(String url) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().openUrl(url);
        }
    }

    public void popAlertDialog(String text) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().popAlertDialog(text);
        }
    }

    public void rateUs() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().rateUs();
        }
    }

    public void refreshDCIM(String picPath) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().refreshDCIM(picPath);
        }
    }

    public void sendEmailAndAssetPic(String subject, String body, String assetName) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendEmailAndAssetPic(subject, body, assetName);
        }
    }

    public void sendEmailAndFilePic(String subject, String body, String path) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendEmailAndFilePic(subject, body, path);
        }
    }

    public void sendMailByIntent(String subject, String body) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendMailByIntent(subject, body);
        }
    }

    public void setAllowedToCheckNetwork(boolean isAllowedToCheckNetwork) {
        NetworkUtil.getInstance((Activity) this.context).setAllowedToCheckNetwork(isAllowedToCheckNetwork);
    }

    /**
     * Target object for the Unity messages from handleActivityResult and notifyNetworkStatus;
     * until it is set, handleActivityResult sends nothing.
     */
    public void setGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    public void setNeedRateUsDlg(boolean need) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().setNeedRateUsDlg(need);
        }
    }

    /**
     * Read only by handleActivityResult.
     */
    public void setInternalUnityMsgListener(InternalUnityMsgListener internalUnityMsgListener) {
        this.internalUnityMsgListener = internalUnityMsgListener;
    }

    public void setNetworkCheckLister(NetworkCheckLister networkCheckLister) {
        this.networkCheckLister = networkCheckLister;
    }

    public void setNetworkIsReady(boolean status) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().setNetworkIsReady(status);
        }
    }

    public void setUnityMessageListener(UnityMessageListener unityMessageListener) {
        this.unityMessageListener = unityMessageListener;
    }

    public void shareImageTo(int type, byte[] image, String text, String name) {
        // Share.getInstance gets the stored Context cast to Activity, so this needs the manager to
        // have been created with an Activity.
        Share.getInstance((Activity) this.context).shareImageTo(type, image, text, name);
    }

    public void shareVideoTo(int type, byte[] video, String text, String name) {
        Share.getInstance((Activity) this.context).shareVideoTo(type, video, text, name);
    }

    public void showLoadingView() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().showLoadingView();
        }
    }

    public void showMoreGame() {
        // MoreGames.getInstance(context) is called twice, once for the null check and once for
        // show, which receives the MGAT_BOUNCE ordinal and a null second argument.
        if (this.context != null && MoreGames.getInstance(this.context) != null) {
            MoreGames.getInstance(this.context).show(MoreGameAnimation.MGAT_BOUNCE.ordinal(), null);
        }
    }

    public void showNetworkAlertDlg() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().showNetworkAlertDialog();
        }
    }

    /**
     * Called by notifyNetworkStatus on the ANDROID platform when a true status arrives.
     */
    public interface NetworkCheckLister {
        public void onNetworkIsReady();
    }
}
