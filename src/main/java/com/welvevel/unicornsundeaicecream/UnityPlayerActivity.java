/*
 * Hosts a UnityPlayer as the activity's whole content view and, in onCreate, sets up system
 * functions, analytics, ads, billing, a listener that forwards messages into Unity, and the FFmpeg
 * binary. Key, touch, focus, configuration and lifecycle events are passed on to the player. After
 * sendEnterGame, each pause covers the player with a black view; on resume the cover is removed at
 * once when CustomActivityManager reports a return from an in-app activity, otherwise Unity's
 * GlobalManager is told the app is entering the foreground and the cover is removed 1500 ms later.
 * Debug mode and platform code are read from manifest meta-data.
 */
package com.welvevel.unicornsundeaicecream;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.common.android.LaunchActivity;
import com.common.android.ads.AdsManager;
import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.ext.InternalInterfaceManager;
import com.common.android.ext.SystemFunction;
import com.common.android.iap.IapResult;
import com.common.android.iap.OnSetupListener;
import com.common.android.utils.CustomActivityManager;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends LaunchActivity
{
    /**
     * Created in onCreate; every forwarding method below uses it without a null check.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Loaded in onCreate and used by execFFmpegBinary to run commands.
     */
    FFmpeg ffmpeg;

    /**
     * Pending removal of the black cover: both are set in onResume and cleared either when the
     * runnable runs or when onPause cancels it.
     */
    private Handler handler;
    private Runnable runnable;

    /**
     * Black cover added over the player on pause; null whenever no cover is present.
     */
    private ImageView blackView;
    /**
     * Set by sendEnterGame and never reset in this class; until then pausing adds no cover.
     */
    private boolean isEnterGame = false;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Requested before super.onCreate and setContentView, because window features must be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        InternalInterfaceManager.getInstance(this);
        SystemFunction.getInstance(this);
        SystemFunction.setup(this, getPlatformCode());

        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The player is built before changeSurfaceViewZOrder and every event forwarder runs, since
        // all of them use mUnityPlayer.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus goes to the player so that key events reach it.
        mUnityPlayer.requestFocus();

        AppPlateform.setPlateform(AppPlateform.UNITY3D);
        // 32 is the Google Play platform code
        if (getPlatformCode() == 32) {
            mIAPHelper.setPublicKey("YOUR_GOOGLE_PLAY_LICENSE_KEY");
        }

        setUnityMessageListener(new UnityMessageListener() {
            @Override
            public void sendMessage(String objectName, String method, String message) {
                // Locking on the player object makes concurrent sendMessage calls reach
                // UnitySendMessage one at a time.
                synchronized (mUnityPlayer) {
                    // A null objectName or method drops the message with an error log; a null
                    // message is still sent.
                    if (objectName != null && method != null) {
                        Log.i("UnityMessage", objectName + ": " + method + "_" + message);
                        UnityPlayer.UnitySendMessage(objectName, method, message);
                    } else {
                        Log.e("LaunchActivity", "Unity message was sended with errors");
                    }
                }
            }
        });
        // Analytics gets the same meta-data debug flag and platform code that the rest of setup
        // uses.
        AnalyticsCenter.getInstace().setDebugMode(getDebugMode());
        AnalyticsCenter.getInstace().setPlateform(getPlatformCode());
        AnalyticsCenter.getInstace().startSession(this, 69);

        AdsManager.getInstance(this).setup(21, getDebugMode());


        // Both setup results are only logged; billing failure does not change how the activity
        // behaves.
        mIAPHelper.setSetupBillingListener(new OnSetupListener() {
            @Override
            public void onIabSetupFinished(IapResult result) {
                Log.i("SSCIAPHelper", "----------------SSCIAPHelper" + result.toString());
                if (result.isSuccess()) {
                    if (getDebugMode()) {
                        Log.i("", "=======Billing support======");
                    }
                } else {
                    if (getDebugMode()) {
                        Log.i("SSCIAPHelper", "=======Billing unsupported======");
                    }
                }
            }
        });
        // Setup starts only after the listener is set, so the result always reaches it.
        mIAPHelper.onStartSetupBilling();

        this.setupNativeEnvironment();
        com.common.android.InternalInterfaceManager.getInstance(this).setNeedRateUsDlg(false);

        // Runs after setContentView, when the player's children exist.
        changeSurfaceViewZOrder();

        // loading FFMpeg binary
        ffmpeg = FFmpeg.getInstance(this);
        // Load failures are only logged, both through onFailure and through the not-supported
        // exception, so onCreate always completes.
        loadFFMpegBinary();
    }

    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    Log.e("LaunchActivity", "LoadFFMpeg lib failed");
                }

            });
        } catch (FFmpegNotSupportedException e) {
            Log.e("LaunchActivity", "LoadFFMpeg lib failed with exception: " + e.getMessage());
        }
    }

    /**
     * Runs the command asynchronously and only logs its output; if another command is already
     * running the exception is swallowed and this command is not run.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.e("LaunchActivity", "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("LaunchActivity", "SUCCESS with output : " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d("LaunchActivity", "Started command : ffmpeg " + command);
                    Log.d("LaunchActivity", "progress : " + s);
                    Log.d("LaunchActivity", "Processing\n" + s);
                }

                @Override
                public void onStart() {
                    Log.d("LaunchActivity", "Started command : ffmpeg " + command);
                    Log.d("LaunchActivity", "Processing...");
                }

                @Override
                public void onFinish() {
                    Log.d("LaunchActivity", "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Only the first SurfaceView child is changed; setting it not on top keeps its surface behind
     * the window's other views.
     */
    private void changeSurfaceViewZOrder(){
        for (int i = 0; i < mUnityPlayer.getChildCount(); ++i){
            View childView = mUnityPlayer.getChildAt(i);
            if (childView instanceof SurfaceView){
                ((SurfaceView) childView).setZOrderOnTop(false);
                break;
            }
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to Unity; the rest use normal dispatch, which reaches
        // onKeyDown and onKeyUp below and injects them there.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unity's return value decides whether the event counts as consumed.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)        { return mUnityPlayer.injectEvent(event); }
    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event){ return mUnityPlayer.injectEvent(event); }

    @Override protected void onDestroy() {
        // The player quits before the activity's own teardown.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();

        mUnityPlayer.pause();

        // The blackView null check keeps a second cover from being stacked when the activity
        // pauses again before a pending removal has run; the cover is added to the player view's
        // parent, so it draws over the player.
        if (isEnterGame && blackView == null) {
            blackView = new ImageView(this);
            blackView.setBackgroundColor(Color.BLACK);
            blackView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ViewGroup vp = (ViewGroup) (mUnityPlayer.getView().getParent());
            vp.addView(blackView);
        }

        // Cancelling a pending removal keeps an existing cover through this pause; the next resume
        // schedules its removal again.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();

        if (blackView != null) {
            // Example: returning from an in-app activity removes the cover at once and sends Unity
            // nothing; any other resume sends OnApplicationWillEnterForeground and schedules
            // removal 1500 ms later.
            if (!CustomActivityManager.getInstance().resumeFromInAppActivity(this)) {
                mUnityPlayer.UnitySendMessage("[GlobalManager]", "OnApplicationWillEnterForeground", "");
                // Created during onResume on the UI thread, so the delayed runnable runs on the
                // main looper and may touch views.
                handler = new Handler();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The parent check skips removal when the cover has already been detached.
                        if (blackView != null && blackView.getParent() != null) {
                            ((ViewGroup) blackView.getParent()).removeView(blackView);
                        }
                        blackView = null;
                        handler = null;
                        runnable = null;
                    }
                };
                handler.postDelayed(runnable, 1500);
            } else {
                ((ViewGroup)blackView.getParent()).removeView(blackView);
                blackView = null;
            }
        }
    }

    /**
     * A missing DebugMode key reads as false, because Bundle.getBoolean defaults to false; the
     * true default is returned only when the package lookup throws.
     */
    @Override public boolean getDebugMode() {
        boolean debugMode = true;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            debugMode = meta.getBoolean("DebugMode");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return debugMode;
    }

    /**
     * Events are enabled exactly when debug mode is off.
     */
    @Override public boolean enableEvent() {
        return !getDebugMode();
    }

    public void quitGame() {
        // The analytics session ends before the activity finishes.
        this.endSession();
        finish();
    }

    @Override
    public int getPlatformCode() {
        int platformCode = 32;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            platformCode = meta.getInt("PlatformCode");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return platformCode;
    }

    public void sendEnterGame() {
        // From this call on, pausing adds the black cover and resuming removes it.
        isEnterGame = true;
    }

}
