/*
 * Serves as the Android-side entry point for Unity. Most of its methods forward platform requests
 * to the SystemFunction singleton: rating prompts, toasts, store pages, sharing images and videos,
 * email, URLs and network checks. When that singleton is missing they do nothing or return a
 * fallback value. It also runs FFmpeg conversions and reports each one's end to a Unity game
 * object, switches the camera torch through CameraManager from API 23 and the legacy Camera before
 * that, and turns a share activity result into an OnShareSuccessed message. Call
 * setGameObjectNameForVideo before avi2Mp4, and call setGameObjectName and
 * setInternalUnityMsgListener before a share returns, so that these messages have a target.
 */
package com.common.android.ext;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.listener.InternalUnityMsgListener;
import com.common.android.moregame.MoreGames;
import com.common.android.moregame.moregameanimation.MoreGameAnimation;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalInterfaceManager {

    /**
     * Created lazily by getInstance. The context from the first call is kept, and later calls get
     * the same instance whatever context they pass. The constructor is public, so separate
     * instances can still be made directly.
     */
    private static InternalInterfaceManager instance = null;

    private static final String Tag = "UnityInternalManager";

    private UnityMessageListener unityMessageListener;
    public static InternalInterfaceManager getInstance(Context context) {
        if (instance == null) {
            instance = new InternalInterfaceManager(context);
        }
        return instance;
    }

    /**
     * Returns the fixed prefix plus SDK_VERSION, giving
     * "InternalSDK:internal_sdk-android-lib-v1.0.3".
     */
    public static String getVersion() {
        return "InternalSDK:" + SDK_VERSION;
    }

    private Context context;
    private static final String SDK_VERSION = "internal_sdk-android-lib-v1.0.3";
    public InternalInterfaceManager(Context context) {
        this.context = context;
    }

    /**
     * Returns 0.0f when SystemFunction has no instance, so a zero scale means the value was not
     * available.
     */
    public float densityScale(){
        if (null != SystemFunction.getInstance()) {
            return SystemFunction.getInstance().densityScale();
        } else {
            return 0.0f;
        }
    }

    public void avi2Mp4(String srcpath, String dstPath) {
        Log.e("InternalInterface", "avi2Mp4 " + srcpath + "=>" + dstPath);
        // The arguments are built by joining with spaces and then splitting on single spaces, so
        // each path must be free of spaces. For example, "/a/b.avi" and "/a/c.mp4" give ["-y",
        // "-i", "/a/b.avi", "/a/c.mp4"]. The ffmpeg -y flag overwrites an existing output file
        // without asking.
        String cmd = "-y -i " + srcpath + " " + dstPath;
        String[] ffmpegCommand = cmd.split( " ");
        if (ffmpegCommand.length != 0) {
            execFFmpegBinary(ffmpegCommand);
        }
    }


    /**
     * Holds the legacy camera opened below API 23 from a torch-on call until the matching
     * torch-off call. It is null at all other times.
     */
    private Camera camera;

    public void openCameraFlash(boolean flag) {
        Log.e("InternalInterface", "openCameraFlash " + flag);

        if (isMarshmallowOrLater()) {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                // If the id list cannot be read, the error is logged and the torch is still set on
                // id "0" below.
                String[] list = manager.getCameraIdList();
                for (String string : list) {
                    Log.d( "List", string);
                }
            } catch (CameraAccessException e) {
                Log.e( "error", e.getMessage());
            }
            // The flag switches the torch of camera id "0". The id list above is only logged and
            // does not pick the camera.
            String cameraId = "0";
            if (isMarshmallowOrLater()) {
                try {
                    // A failure here is only printed, and the caller gets no result, so Unity
                    // cannot tell whether the torch changed.
                    manager.setTorchMode(cameraId, flag);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        } else {

            // Below API 23, the torch mode is set through the legacy Camera parameters on
            // whichever camera Camera.open() returns. The camera stays open while the torch is on
            // and is released when it is turned off.
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(0, cameraInfo);
            // Reuses the camera opened by an earlier torch-on call, so repeated on-calls do not
            // open it again.
            if (camera == null) {
                camera = Camera.open();
            }
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(flag ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            if (!flag) {
                camera.release();
                camera = null;
            }

        }
    }

    // True from API 23, where CameraManager.setTorchMode is available.
    private boolean isMarshmallowOrLater() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Like the other forwarding methods below, this does nothing when SystemFunction has no
     * instance.
     */
    public void doNewsBlast(){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().newsBlast();
        }
    }
    public void dissmissRateUs(){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().dismissRateUs();
        }
    }

    public void makeToast(String msg){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().makeToast(msg);
        }
    }

    public void go2MarketDetail(String packageName){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().go2MarketDetail(packageName);
        }
    }

    public void endSession(){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().endSession();
        }
    }
    public void rateUs(){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().rateUs();
        }
    }
    /**
     * Returns false both when the app is not rated and when there is no SystemFunction instance.
     */
    public boolean isRated(){
        if (null != SystemFunction.getInstance()) {
            return SystemFunction.getInstance().isRate();
        }else {
            return false;
        }
    }
    /**
     * Returns false when there is no SystemFunction instance, so a phone and a missing instance
     * look the same.
     */
    public boolean isTablet(){
        if (null != SystemFunction.getInstance()) {
            return SystemFunction.getInstance().isTablet();
        }else {
            return false;
        }
    }
    /**
     * A false result may also mean SystemFunction is absent, not that the network is down.
     */
    public boolean checkNetworkAvailable(){
        if (null != SystemFunction.getInstance()) {
            return SystemFunction.getInstance().checkNetworkAvailable();
        }else {
            return false;
        }
    }
    /**
     * Returns null when there is no SystemFunction instance, so callers must check before building
     * paths from the result.
     */
    public String getSdCardPath(){
        if (null != SystemFunction.getInstance()) {
            return SystemFunction.getInstance().getSdCardPath();
        }else {
            return null;
        }
    }

    public void refreshDCIM(String filePath){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().refreshDCIM(filePath);
        }
    }
    public void setNeedRateUsDlg(boolean needRateUsDlg){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().setNeedRateUsDlg(needRateUsDlg);
        }
    }
    public void sendImageToFacebook(String path, byte[] data){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().sendImageToFacebook(path,data);
        }
    }
    public void sendImageToMessage(String path, byte[] data){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().sendImageToMessage(path,data);
        }
    }
    public void sendImageToInstagram(String path, byte[] data){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().sendImageToInstagram(path,data);
        }
    }
    public void sendImageToTwitter(String path, byte[] data){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().sendImageToTwitter(path,data);
        }
    }
    public void sendVideoToFacebook(String path, String caption){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().sendVideoToFacebook(path,caption);
        }
    }
    public void sendVideoToMessage(String path, String phoneNumber){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().sendVideoToMessage(path,phoneNumber);
        }
    }
    /**
     * Returns -1 when there is no SystemFunction instance. Any other value comes from
     * SystemFunction.listAssetFiles.
     */
    public int listAssetFiles(String path){
        if (null != SystemFunction.getInstance()) {
            return SystemFunction.getInstance().listAssetFiles(path);
        }else {
            return -1;
        }
    }


    public void popAlertDialog(String msg){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().popAlertDialog(msg);
        }
    }
    public void openUrl(String url){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().openUrl(url);
        }
    }
    public void sendEmailAndPicData(String subject,final String body,final byte[] picData){
        // picData must not be null, because its length is read for the log before the
        // SystemFunction check.
        Log.e("InternalInterface", "sendEmailAndFilePic with imgData" + picData.length);
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().sendEmailAndFilePic(subject,body,picData);
        }
    }
    /**
     * Uses the sendEmailAndFilePic overload that takes a file path. The method above passes raw
     * image bytes to another overload with the same name.
     */
    public void sendEmailAndFilePic(String subject,final String body,final String filepath){
        Log.e("InternalInterface", "sendEmailAndFilePic with fileName");
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().sendEmailAndFilePic(subject,body,filepath);
        }
    }
    public void sendEmailAndAssetPic(String subject,final String body,final String assetName){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().sendEmailAndAssetPic(subject,body,assetName);
        }
    }
    public void sendMailByIntent(String subject,String body){
        if (null != SystemFunction.getInstance()) {
            SystemFunction.getInstance().sendMailByIntent(subject, body);
        }
    }
    public void showMoreGame() {
        // Needs a non-null context, which is the one given to the constructor. The bounce
        // animation is passed as its ordinal, with null as the second argument.
        if (null != context && null != MoreGames.getInstance(context)) {
            MoreGames.getInstance(context).show((MoreGameAnimation.MGAT_BOUNCE).ordinal(), null);
        }
    }

    /**
     * Only one FFmpeg command can run at a time. If one is already running, this command is not
     * run and ExecFFmpegBinaryFinish is sent for it at once.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            // execute returns at once, and the handler callbacks below report the command's
            // progress and outcome later.
            FFmpeg.getInstance(context).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("InternalInterface", "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("InternalInterface", "SUCCESS with output : " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d("InternalInterface", "Started command : ffmpeg " + command);
                    Log.d("InternalInterface", "progress : " + s);
                    Log.d("InternalInterface" , "Processing\n" + s);
                }

                @Override
                public void onStart() {
                    Log.d("InternalInterface", "Started command : ffmpeg " + command);
                    Log.d("InternalInterface", "Processing...");
                }

                @Override
                public void onFinish() {
                    Log.d("InternalInterface", "Finished command : ffmpeg " + command);
                    Log.d("InternalInterface", gameObjectNameForVideo);
                    // Sent on every finish, after success or failure. The argument array is joined
                    // back with spaces, so Unity receives, for example, "-y -i /a/b.avi /a/c.mp4"
                    // and can match it to the call it made.
                    UnityPlayer.UnitySendMessage(gameObjectNameForVideo, "ExecFFmpegBinaryFinish", TextUtils.join(" ", command));
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Another FFmpeg command is already running: this one is not run, and Unity is told it
            // finished, as after a failed run.
            UnityPlayer.UnitySendMessage(gameObjectNameForVideo, "ExecFFmpegBinaryFinish", TextUtils.join(" ", command));
        }
    }

    /**
     * The Unity game object that receives ExecFFmpegBinaryFinish, including the message sent at
     * once when a command is rejected.
     */
    private String gameObjectNameForVideo;

    public void setGameObjectNameForVideo(String name) {
        Log.i("InternalInterface", "setGameObjectNameForVideo" + name);
        gameObjectNameForVideo = name;
    }

    /**
     * The target of OnShareSuccessed in handleActivityResult. While it is null, no share result is
     * reported.
     */
    private String gameObjectName;
    public void setGameObjectName(String gameObject) {
        gameObjectName = gameObject;
    }

    public String getGameObjectName() {
        return gameObjectName;
    }

    /**
     * Only stored and returned here. No method of this class calls it.
     */
    public void setUnityMessageListener(UnityMessageListener unityMessageListener) {
        this.unityMessageListener = unityMessageListener;
    }

    public UnityMessageListener getUnityMessageListener() {
        return unityMessageListener;
    }

    /**
     * Delivers OnShareSuccessed in handleActivityResult. While it is null, share results are
     * dropped.
     */
    private InternalUnityMsgListener internalUnityMsgListener;

    public void setInternalUnityMsgListener(InternalUnityMsgListener internalUnityMsgListener) {
        this.internalUnityMsgListener = internalUnityMsgListener;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only SystemFunction.REQ_CODE_SEND is handled. resultCode and data are not read, so the
        // message is sent for any result of that request.
        if (requestCode == SystemFunction.REQ_CODE_SEND ) {
            if (internalUnityMsgListener != null) {
                if (gameObjectName != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The share type is stored as the string "0", so jsonData becomes
                        // {"share_type":"0"}.
                        jsonObject.put("share_type", String.valueOf(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String jsonData = jsonObject.toString();
                    // The message goes through the listener rather than UnityPlayer directly, so
                    // it reaches Unity only through whatever that listener does.
                    internalUnityMsgListener.sendMessage(gameObjectName, "OnShareSuccessed", jsonData);

                }
            }

        }
    }
}
