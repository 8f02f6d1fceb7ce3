/*
 * Watches whether the network can be reached and, while the app is still starting, offers the user
 * the network settings when it cannot. A single instance registers for activity lifecycle
 * callbacks. Each time an activity that was passed to registerActivity resumes, the connectivity
 * broadcast receiver moves onto it, and it becomes curActivity, the context for every check and
 * dialog. Checks run on a new thread (active network info, then a ping) and report back through a
 * main-looper Handler. The Handler notifies the listener, toggles a loading mask, and shows or
 * closes the settings dialog. Once one check has succeeded, later connectivity changes trigger
 * only silent checks, and the host activity must forward onActivityResult and onWindowFocusChanged
 * to the two handle methods.
 */
package com.common.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.android.internal.R;
import com.common.android.listener.AnalyticsListener;
import com.common.android.view.LockMask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkUtil implements Application.ActivityLifecycleCallbacks {

    private Application application;
    private static final String TAG = "NetworkUtil";

    private Activity curActivity = null;		//当前的页面
    private Dialog mDialog = null 	;				//网络提示对话框


    private boolean bChecking = false;   //正在检查
    /**
     * Result of the latest completed check. A worker thread in checkingWithUI or checkingWithoutUI
     * writes it, and handleActivityResult and handleWindowFocusChanged read it on the main thread.
     */
    private boolean bNetworkAvaliable = false;

    private Handler mHandler = null;

    /**
     * Pending delayed check from startCheckingDelay or handleActivityResult. The receiver and
     * handleWindowFocusChanged cancel and null it before starting a check of their own, so the old
     * timer cannot start another one.
     */
    private Timer mTimer;

    /**
     * The shared instance. getInstance(Activity) creates it and destroy resets it to null, after
     * which the next getInstance(Activity) builds a fresh one.
     */
    private static NetworkUtil instance;

    /**
     * Becomes true after a UI check finds the network usable, or in handleWindowFocusChanged when
     * the last result was usable. From then on, connectivity changes trigger only silent checks
     * and no dialogs.
     */
    private boolean bFinishedCheckBeforeGame = false;

    /**
     * Gates the receiver, registerReceiver, handleActivityResult and handleWindowFocusChanged.
     * Turning it off after a receiver is registered leaves the receiver in place, but it then
     * ignores broadcasts.
     */
    private boolean bAllowedToCheckNetwork = true; //是否允许进行网络检测

    /**
     * When true, the handler shows the LockMask before a check and closes it afterwards. It is
     * false by default.
     */
    private boolean bAllowedToShowLoadingView = false; //是否允许显示检测中视图

    private AnalyticsListener.NetworkListener networkListener; //网络检测的监听器

    /**
     * Activities allowed to become curActivity. changeCurActivity ignores resumes of any activity
     * not in this list, so registerActivity has to run before the activity resumes for it to take
     * part.
     */
    private List<Activity> activities = new ArrayList<>();

    /**
     * Non-null exactly while a receiver is registered on some activity. registerReceiver only
     * creates one when this is null, which keeps at most one registration alive.
     */
    private NetworkBroadcastReceiver networkBroadcastReceiver;


    public void setAllowedToCheckNetwork(boolean bAllowedToCheckNetwork) {
        this.bAllowedToCheckNetwork = bAllowedToCheckNetwork;
    }

    public void setAllowedToShowLoadingView(boolean bAllowedToShowLoadingView) {
        this.bAllowedToShowLoadingView = bAllowedToShowLoadingView;
    }

    public boolean isAllowedToCheckNetwork() {
        return bAllowedToCheckNetwork;
    }

    public boolean isAllowedToShowLoadingView() {
        return bAllowedToShowLoadingView;
    }


    /**
     * Instances come only from getInstance. Lifecycle callbacks start here, but curActivity stays
     * null until a registered activity resumes; until then startCheckingDelay and the dialog
     * methods return early.
     */
    private NetworkUtil(Activity activity){
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        initHandler();
    }

    /**
     * The handler calls this listener on the main thread, and only for UI checks;
     * checkingWithoutUI never calls it.
     */
    public void setNetworkListener(AnalyticsListener.NetworkListener networkListener){
        this.networkListener = networkListener;
    }

    public AnalyticsListener.NetworkListener getNetworkListener() {
        return networkListener;
    }

    /**
     * Double-checked lazy creation. The activity argument matters only on the first call, to reach
     * the application; later calls return the existing instance whatever activity they pass.
     */
    public static NetworkUtil getInstance(Activity activity) {
        if (instance == null) {
            synchronized (NetworkUtil.class) {
                if (instance == null) {
                    instance = new NetworkUtil(activity);
                }
            }
        }

        return instance;
    }

    /**
     * Returns null until getInstance(Activity) has run, and again after destroy.
     */
    public static NetworkUtil getInstance(){
        return instance;
    }

    public void destroy(){
        // clear runs first because it needs curActivity and networkBroadcastReceiver to undo both
        // registrations. Nulling the receiver field beforehand would leave it registered.
        this.clear();
        this.activities.clear();
        this.mHandler = null;
        instance = null;
        this.networkBroadcastReceiver = null;
        this.application = null;
    }

    //注册Activity的事件
    public void registerActivity(Activity activity){
        // A null activity is ignored, and repeated calls for the same activity keep a single
        // entry.
        if (activity == null || this.activities == null){
            return;
        }
        if (!this.activities.contains(activity)){
            Log.d(TAG, "+++register activity = " + activity);
            activities.add(activity);
        }
    }

    //注销Activity的事件
    public void unregisterActivity(Activity activity){
        // Removing an activity that is not current leaves the receiver where it is. curActivity is
        // not reset here, so it can still point at a removed activity until another registered
        // activity resumes.
        if (activity ==null || this.activities.isEmpty()){
            return;
        }
        if (this.activities.contains(activity)){
            Log.d(TAG, "---unregister activity = " + activity);
            activities.remove(activity);
            // The receiver leaves with the current activity; the next resumed one registers it.
            if (activity == curActivity){
                unRegisterReceiver(activity);
            }
        }
    }

    private void initHandler(){
        if (mHandler == null){
            // Bound to the main looper so that the worker threads in the checking methods can post
            // results which then touch dialogs, views and the listener on the UI thread.
            mHandler = new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch(msg.what){
                            // For a timed check this arrives twice: once from startCheckingDelay
                            // when it schedules, and again when checkingWithUI starts its thread.
                            case MSG_PRE_CHECK: {
                                if (getNetworkListener() != null){
                                    getNetworkListener().onPreCheck(NetworkUtil.this);
                                }
                                if (isAllowedToShowLoadingView()){
                                    showLoadingView();
                                }
                            }break;
                            case MSG_POST_CHECK_AVALIABLE:{
                                if (getNetworkListener() != null){
                                    getNetworkListener().onPostCheck(NetworkUtil.this, true);
                                }
                                // Ends the startup phase. This switches the receiver to silent
                                // checks and stops handleWindowFocusChanged from scheduling more
                                // delayed checks.
                                bFinishedCheckBeforeGame = true;
                                closeAlertDlg();
                                if (isAllowedToShowLoadingView()){
                                    closeLoadingView();
                                }
                            }break;

                            case MSG_POST_CHECK_NOT_AVALIABLE:{
                                // Unlike the success case, bFinishedCheckBeforeGame stays
                                // unchanged. The next focus gain, for example after the dialog
                                // closes, therefore schedules another check.
                                showInitFlowSettingDlg();
                                if (getNetworkListener() != null){
                                    getNetworkListener().onPostCheck(NetworkUtil.this, false);
                                }
                                if (isAllowedToShowLoadingView()){
                                    closeLoadingView();
                                }
                            }
                            break;
                            default:break;
                        }
                    }
                };
        }
    }

    //延迟指定时间后自动检测
    public void startCheckingDelay(long delay){
        synchronized (this){
            // Returns without checking while no registered activity has resumed, since both the
            // timer task and the check go through curActivity.
            if (curActivity == null) {
                return;
            }

            // Set before the delay so that handleWindowFocusChanged sees a check as pending and
            // does not schedule a second one.
            bChecking = true;
            if (mHandler != null){
                mHandler.sendEmptyMessage(MSG_PRE_CHECK);
            }
            // Example: startCheckingDelay(5000) shows the pre-check state now, and about five
            // seconds later runs checkingWithUI on the UI thread, which starts its own worker
            // thread.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A check that finished in the meantime clears bChecking, and then the timed
                    // check is skipped.
                    if (bChecking){
                        curActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                    Log.d(TAG, "Checking when time on");
                                checkingWithUI();
                            }
                        });
                    }
                }
            },delay);
        }
    }

    /**
     * Message codes for the handler. REQ_CODE_SETTING is a startActivityForResult request code, a
     * separate number space that shares the value 1000.
     */
    private static final int MSG_PRE_CHECK = 1000;
    private static final int MSG_POST_CHECK_AVALIABLE = 1001;
    private static final int MSG_POST_CHECK_NOT_AVALIABLE = 1002;
    public static final int REQ_CODE_SETTING = 1000;

    //检测网络可用性,这个方法会放在单连线程中执行
    public boolean checkNetworkAvailable(){
        // Does network I/O and waits for a process, so both checking methods call it from their
        // own new thread. Example: with no active network it returns false at once without
        // pinging; with an active network whose ping fails it also returns false.
        boolean bAvailable = this.isNetworkHasSingal();
        //有信号时再ping检测
        if (bAvailable){
            bAvailable = ping();
        }
        return bAvailable;
    }

    //有UI的网络检测
    public void checkingWithUI(){
        // The lock covers only starting the thread; the check itself runs unsynchronized. Two
        // calls in quick succession run two checks and post two results.
        synchronized(this){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG,  "Start checking with UI .....");
                    bChecking = true;
                    if (mHandler != null){
                        mHandler.sendEmptyMessage(MSG_PRE_CHECK);
                    }
                    // Kept in the field so that handleActivityResult and handleWindowFocusChanged
                    // can act on the latest outcome.
                    bNetworkAvaliable = checkNetworkAvailable();

                    if (bNetworkAvaliable){
                        if (mHandler != null){
                            mHandler.sendEmptyMessage(MSG_POST_CHECK_AVALIABLE);
                        }
                    }else{
                        if (mHandler != null){
                            mHandler.sendEmptyMessage(MSG_POST_CHECK_NOT_AVALIABLE);
                        }
                    }
                    bChecking = false;
                }
            }).start();
        }
    }

    //没有UI的网络检测
    public void checkingWithoutUI(){
        synchronized(this){
            // Same check without handler messages: no listener calls, no mask and no dialog. Only
            // bNetworkAvaliable and bChecking change.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG,  "Start checking without UI .....");
                    bChecking = true;
                    bNetworkAvaliable = checkNetworkAvailable();
                    bChecking = false;
                }

            }).start();
        }
    }


    //检测信号网络信号
    private boolean isNetworkHasSingal(){
        //获取手机的连接服务管理器，这里是连接管理器类
        ConnectivityManager connectivity = (ConnectivityManager)curActivity.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo gives null when there is no active network, which counts as no
        // signal; an active but unavailable network also yields false.
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (info != null && info.isAvailable()){
            return true;
        }

        return false;
    }


    //通过ping检测网络可用性
    private boolean ping(){
        // The result rests only on the ping process exit code: 0 counts as reachable, and any
        // other value as unreachable.
        Runtime runtime = Runtime.getRuntime();
        try{
            // The address comes from the PingHost meta-data; the public one is only the fallback.
            String strIP = Utils.getMetaData(curActivity, "PingHost");
            if (strIP == null) {
                strIP = "8.8.8.8";
            }
            Log.d(TAG, "start to ping ,ip = " + strIP);
            // -c 3 sends three echo requests and -w 100 caps the run at 100 seconds. waitFor
            // blocks this worker thread until the process exits.
            Process p = runtime.exec("ping -c 3 -w 100 " + strIP);
            int status = p.waitFor();
            if (status == 0){
                Log.d(TAG, "ping result = " + "success");
                return true;
            }else{
                Log.d(TAG, "ping result = " + "failed");
                return false;
            }
        }catch (IOException e){
            // An exec or wait failure reaches the final return false and counts as unreachable.
            Log.d(TAG, "ping result = " + "IOException");
        }catch (InterruptedException e){
            Log.d(TAG, "ping result = " + "InterruptedException");
        }catch (Throwable e){
            // Any other Throwable is rethrown after logging, which ends the check thread before it
            // posts a result.
            Log.d(TAG, "ping result = " + null);
            throw e;
        }
        return false;
    }

    //网络广播接收器
    private class NetworkBroadcastReceiver extends BroadcastReceiver {

        /**
         * Held per receiver object, and unRegisterReceiver drops the object, so each new
         * registration skips its own first broadcast again.
         */
        private boolean bFirst = true; // 注册好广播后就会调用一次，所以要去掉

        @Override
        public void onReceive(Context context, Intent intent) {

            // Returns before bFirst is consumed, so after checking is allowed again, the next
            // broadcast is the one skipped.
            if (!isAllowedToCheckNetwork()){
                Log.d(TAG, "onReceive :give up to check network");
                return;
            }

            if (bFirst){
                Log.d(TAG, "onReceive :first time, return...");
                bFirst = false;
                return;
            }

            Log.d(TAG, "onReceive : network changing---->context = " + context);

            Log.d(TAG, "Check when state change");

            //网络状态改变，重新检测
            if (bFinishedCheckBeforeGame){     // 游戏过程中，不弹出对话框
                // After startup has succeeded, only the stored result is refreshed, without any
                // UI.
                checkingWithoutUI();
            }else{ 	//游戏启动时
                // A pending delayed check is cancelled first so that it cannot run a second UI
                // check right after this immediate one.
                if (mTimer != null){
                    Log.d(TAG, "-----cancel timer------");
                    mTimer.cancel();
                    mTimer = null;
                }
                checkingWithUI(); //立即检测
            }
        }
    }



    private PopupWindow loadingView;
    //启动游戏的提示的时候，给网络设置
    public void showSettingDlg(){
        synchronized(this){
            // Differs from showInitFlowSettingDlg only in its title string; both use the same
            // message and show the negative button.
            if (curActivity == null) {
                return;
            }

            // Strings are resolved on the calling thread, while the dialog is built on the UI
            // thread through runOnUiThread.
            String title = curActivity.getResources().getString(R.string.network_dlg_title2);
            String msg = curActivity.getResources().getString(R.string.network_dlg_msg1);
            curActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popupNetworkSetting(true, title, msg);
                }
            });
        }
    }

    //弹出没有网络的提示
    public void showInitFlowSettingDlg(){
        synchronized(this){
            // Called from the handler on the main thread after a failed UI check, where
            // runOnUiThread runs the popup right away.
            if (curActivity == null) {
                return;
            }

            String title = curActivity.getResources().getString(R.string.network_dlg_title1);
            String msg = curActivity.getResources().getString(R.string.network_dlg_msg1);
            curActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popupNetworkSetting(true, title, msg);
                }
            });

        }
    }


    public void closeAlertDlg(){
        // Dismisses without clearing mDialog; popupNetworkSetting replaces any old dialog anyway.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    public void showLoadingView(){
        // The handler calls this only while isAllowedToShowLoadingView is true, with the mask tied
        // to curActivity.
        LockMask.getInstance().showMask(curActivity, LockMask.DEFAULT_UI_2  ,0);
    }

    public void closeLoadingView(){
        if(curActivity != null){
            LockMask.getInstance().closeMask();
        }
    }

    public void clear(){
        // Both undos go through curActivity, so with no current activity nothing is unregistered.
        // The receiver field is left set here and cleared by destroy.
        if (curActivity != null){
            if(networkBroadcastReceiver != null){
                curActivity.unregisterReceiver(networkBroadcastReceiver);
            }
            curActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    private void popupNetworkSetting(boolean bShowNegetive,String strTitle,String strMsg){
        //判断提示框是否还存在

        if (curActivity == null) {
            return;
        }

        // Any previous dialog is dismissed first, so mDialog tracks at most one network dialog.
        if(mDialog != null){
            mDialog.dismiss();
            mDialog =  null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(curActivity,R.style.StackedAlertDialogStyle);
        View dlgview = LayoutInflater.from(curActivity).inflate(R.layout.dlg_layout, null);
        TextView tv_title = (TextView) dlgview.findViewById(R.id.dialog_title);
        TextView tv_msg = (TextView) dlgview.findViewById(R.id.dialog_content);

        tv_title.setText(strTitle);
        tv_msg.setText(strMsg);
        builder.setView(dlgview);
        // Not cancelable: back presses and outside taps do nothing, so the user has to pick a
        // button.
        builder.setCancelable(false);

        builder.setPositiveButton(curActivity.getResources().getString(R.string.network_dlg_settings),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the settings screen before the dialog closes. Its return reaches
                        // handleActivityResult only if the activity forwards onActivityResult.
                        checkOnPosBtn();
                        dialog.dismiss();
                        mDialog = null;
                    }
                });

        if (bShowNegetive){
            builder.setNegativeButton(curActivity.getResources().getString(R.string.network_dlg_no_thanks),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mDialog = null;
                        }
                    });
        }

        mDialog = builder.create();

        // A dialog just created by the builder is not showing yet, so this shows it.
        if(!mDialog.isShowing()){
            mDialog.show();
            Log.d(TAG, "pop dialog = " + mDialog);
        }

    }

    private void checkOnPosBtn(){
        // The startActivityForResult below uses REQ_CODE_SETTING, which ties the return from
        // settings to handleActivityResult.
        if (curActivity != null) {
            //获取手机的连接服务管理器，这里是连接管理器类
            ConnectivityManager connectivity = (ConnectivityManager)curActivity.
                    getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectivity.getActiveNetworkInfo();
            Intent intent = new Intent();

            // Mobile data leads to the data roaming settings, and Wi-Fi, any other type or no
            // active network at all to Wi-Fi settings.
            if (info != null){
                int netWorkType = info.getType();
                switch(netWorkType){
                    case (ConnectivityManager.TYPE_MOBILE):  //网络数据
                        intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                        break;
                    case (ConnectivityManager.TYPE_WIFI):  //无线
                    default:
                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        break;
                }
            }else{
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            }
            curActivity.startActivityForResult(intent, REQ_CODE_SETTING);
        }
    }


    /**
     * Activity中，处理进入设置后返回,进行网络检测
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        if (!isAllowedToCheckNetwork()){
            return;
        }
        // Other request codes pass through without effect.
        if(requestCode == REQ_CODE_SETTING){
            Log.d(TAG, "------handleActivityResult---------");
            // Rechecks only after startup has succeeded once and the latest result was no network;
            // during startup, the focus regain drives the recheck instead. Example: returning from
            // Wi-Fi settings in that state runs a silent check 5000 ms later on the timer thread.
            if (!bNetworkAvaliable && bFinishedCheckBeforeGame){
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        checkingWithoutUI();
                    }
                },5000);  //延迟5秒后检测
            }
        }
    }

    public void handleWindowFocusChanged(boolean hasFocus){
        if (!isAllowedToCheckNetwork()){
            return;
        }
        if (hasFocus){
            Log.d(TAG, "------handleWindowFocusChanged---------");
            Log.d(TAG, "------bFinishedCheckBeforeGame---------" + bFinishedCheckBeforeGame);
            Log.d(TAG, "------bNetworkAvaliable---------" + bNetworkAvaliable);
            Log.d(TAG, "------bChecking---------" + bChecking);

            if (!bFinishedCheckBeforeGame){ //初始化情况
                // A usable last result ends startup here, and a running check is left to report on
                // its own, so no second check is scheduled. Example: focus regained with no
                // network and nothing running cancels any timer and starts a UI check after 5000
                // ms.
                if (bNetworkAvaliable || bChecking){
                    bFinishedCheckBeforeGame = bNetworkAvaliable;
                }else{
                    if (mTimer != null){
                        Log.d(TAG, "------cancel timer---------");
                        mTimer.cancel();
                        mTimer = null;
                    }
                    startCheckingDelay(5000);
                }
            }
        }

    }


    public Activity getCurActivity() {
        return curActivity;
    }

    private void changeCurActivity(Activity activity){
        // Switches only to a different activity that is registered. The receiver is unregistered
        // from the old activity before being registered on the new one, so only one registration
        // exists.
        if (this.curActivity != activity){
            if(!activities.isEmpty() && activities.contains(activity)) {

                //注销监听
                unRegisterReceiver(curActivity);

                //换当前对象
                this.curActivity = activity;

                Log.d(TAG, "current activity = " + curActivity);

                //绑定监听
                registerReceiver(curActivity);

            }
        }
    }


    //注册监听
    private void registerReceiver(Activity activity){
        //进行网络检测
        if(activity != null && isAllowedToCheckNetwork() &&networkBroadcastReceiver == null){
            networkBroadcastReceiver = new NetworkBroadcastReceiver();
            //注册广播的action
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the activity context, so it has to be unregistered from that same
            // activity; changeCurActivity therefore passes the old curActivity to
            // unRegisterReceiver.
            activity.registerReceiver(networkBroadcastReceiver, filter);
        }
    }

    //取消监听
    private void unRegisterReceiver(Activity activity){
        // A null activity, as on the first switch while curActivity is still null, does nothing.
        // Nulling the field lets registerReceiver create a new receiver.
        if(activity != null){
            Log.d(TAG, "unRegisterReceiver activity = " + activity);
            //注销广播
            if(networkBroadcastReceiver != null){
                activity.unregisterReceiver(networkBroadcastReceiver);
                networkBroadcastReceiver = null;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        //no-op
    }

    @Override
    public void onActivityStarted(Activity activity) {
        //no-op
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed = " + activity);
        // Every resume of a registered activity drives the switch of curActivity and the receiver.
        changeCurActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        //no-op
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //no-op
    }

    @Override
    public void onActivityStopped(Activity activity) {
        //no-op
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        //no-op
    }


}
