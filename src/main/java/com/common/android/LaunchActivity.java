/*
 * Builds the purchase helper for the platform code the subclass reports, then fans the game's
 * Unity listener and every activity result out to the purchase helper, both interface managers and
 * the more-games part. Subclasses choose debug mode, platform code and whether analytics events
 * are passed on. Network check results reach the base interface manager once
 * setupNativeEnvironment has registered this activity as the network listener.
 */
package com.common.android;

import android.content.Intent;
import android.os.Bundle;

import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.iap.SSCIAPHelper;
import com.common.android.listener.AnalyticsListener;
import com.common.android.listener.InternalUnityMsgListener;
import com.common.android.moregame.MoreGames;
import com.common.android.system.SystemFunction;
import com.common.android.utils.BaseActivity;
import com.common.android.utils.NetworkUtil;
import com.pay.huwei.HuWeiSdkPayManager;

import java.util.HashMap;

/**
 * The game activity's base: it makes the in-app purchase helper and the common SDK facade for the
 * platform, hands the Unity message listener to every part that talks to the game, and passes
 * activity results on to the parts that wait for them.
 */
public abstract class LaunchActivity extends BaseActivity implements AnalyticsListener.NetworkListener {

    protected SSCIAPHelper mIAPHelper;

    private UnityMessageListener unityMessageListener;

    public abstract boolean getDebugMode();

    public abstract int getPlatformCode();

    /**
     * Whether the analytics forwards of this activity send.
     */
    public abstract boolean enableEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemFunction.setup(this, getPlatformCode());
        // The static platform code is set before the helper is constructed, so it is already in
        // place during construction.
        SSCIAPHelper.platformCode = getPlatformCode();
        mIAPHelper = new SSCIAPHelper(this);
        // Debug mode is set before initIAP, so the init already runs with it.
        mIAPHelper.setDebugMode(getDebugMode());
        mIAPHelper.initIAP();
    }

    public void setUnityMessageListener(UnityMessageListener listener) {
        unityMessageListener = listener;
        // The forward reads the field at each call, so a later call to this method also redirects
        // messages sent through forwards handed out earlier.
        InternalUnityMsgListener forward = new InternalUnityMsgListener() {
            @Override
            public void sendMessage(String objectName, String method, String message) {
                unityMessageListener.sendMessage(objectName, method, message);
            }
        };
        // Both the base-package and the ext InternalInterfaceManager get the listener and the
        // forward.
        InternalInterfaceManager.getInstance(this).setUnityMessageListener(listener);
        InternalInterfaceManager.getInstance(this).setInternalUnityMsgListener(forward);
        com.common.android.ext.InternalInterfaceManager.getInstance(this).setUnityMessageListener(listener);
        com.common.android.ext.InternalInterfaceManager.getInstance(this).setInternalUnityMsgListener(forward);
        // mIAPHelper is only built in onCreate, so this method must run after onCreate.
        mIAPHelper.setUnityMessageListener(listener);
        MoreGames.getInstance(this, getPlatformCode()).setUnityMessageListener(listener);
    }

    /**
     * Joins the parts the game calls once the player exists. The native inits are for Cocos2d-x
     * only.
     */
    public void setupNativeEnvironment() {
        // Without this registration onPostCheck is never reached for this activity.
        NetworkUtil.getInstance(this).setNetworkListener(this);
        if (AppPlateform.isCocos2dx()) {
            SystemFunction.getInstance(this).initNativeEnv();
            mIAPHelper.initNativeEnv();
        }
    }

    @Override
    public void onPreCheck(NetworkUtil networkUtil) {
    }

    @Override
    public void onPostCheck(NetworkUtil networkUtil, boolean available) {
        // Only the base-package manager hears the network status, not the ext one.
        InternalInterfaceManager.getInstance(this).notifyNetworkStatus(available);
    }

    public void endSession() {
        AnalyticsCenter.getInstace().endSession();
    }

    @Override
    public void onAnalytics(String category, String action) {
        // With enableEvent false the event is dropped here and never reaches BaseActivity; the two
        // overloads below follow the same rule.
        if (enableEvent()) {
            super.onAnalytics(category, action);
        }
    }

    @Override
    public void onAnalytics(String category, String action, String label, long value) {
        if (enableEvent()) {
            super.onAnalytics(category, action, label, value);
        }
    }

    @Override
    public void onAdsAnalytics(HashMap<String, Object> params) {
        if (enableEvent()) {
            super.onAdsAnalytics(params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the helper and its inner billing helper are checked, so a result that arrives
        // before either exists is not passed to them.
        if (mIAPHelper != null && mIAPHelper.mHelper != null) {
            mIAPHelper.mHelper.handleActivityResult(requestCode, resultCode, data);
        }
        // Every receiver below gets each result, whatever an earlier receiver did with it.
        InternalInterfaceManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
        com.common.android.ext.InternalInterfaceManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
        HuWeiSdkPayManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (mIAPHelper != null) {
            // The purchase helper is torn down before super.onDestroy runs.
            mIAPHelper.destory();
        }
        super.onDestroy();
    }
}
