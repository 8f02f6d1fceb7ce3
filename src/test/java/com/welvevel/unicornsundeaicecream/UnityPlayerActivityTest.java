/*
 * Robolectric tests of UnityPlayerActivity built from the project's manifest. They check what
 * start-up sets up, the cover shown over the player while paused, input forwarding, quitting,
 * meta-data flags, the routing of activity results, the start-up network check, and the ads,
 * permission and analytics hooks of the base activity. Before each test, launch gives the device
 * an ANDROID_ID, creates and starts the activity, names the game object in both interface managers
 * and then resumes. tearDown destroys the activity along with the SDK and SystemFunction
 * singletons. Nearly all effects are observed as ShadowLog lines through logged, which matches a
 * message prefix under a tag.
 */
package com.welvevel.unicornsundeaicecream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.android.InternalInterfaceManager;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.iap.SSCIAPHelper;
import com.common.android.iap_googleplay.IapHelper;
import com.common.android.moregame.MoreGamesActivityForJNI;
import com.common.android.permission.PermissionHelper;
import com.common.android.system.SystemFunction;
import com.common.android.utils.CustomActivityManager;
import com.common.android.utils.MkSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** UnityPlayerActivity launched as the start launches it, on the project's own manifest. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void launch() {
        // Set before create, so start-up code that reads the device id finds a value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0c2a9d3b4e77");
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).create().start();
        activity = controller.get();
        // Messages to the game are addressed to this name, as the [GlobalManager] assertions
        // expect. Both interface manager classes get it before resume.
        InternalInterfaceManager.getInstance(activity).setGameObjectName("[GlobalManager]");
        com.common.android.ext.InternalInterfaceManager.getInstance(activity).setGameObjectName("[GlobalManager]");
        controller.resume().visible();
        // Runs the work that creation and resume posted to the main looper before any test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Besides the activity, the SDK and both SystemFunction singletons are destroyed, so the
        // next test's launch does not meet state left over from this one.
        controller.pause().stop().destroy();
        MkSDK.destroy();
        SystemFunction.getInstance(activity).destroy();
        com.common.android.ext.SystemFunction.getInstance(activity).destroy();
    }

    @Test
    public void startSetsUpPlayerSdkAnalyticsAdsAndBilling() {
        // The UnityPlayer is the first child of the content view, and its own first child is the
        // SurfaceView.
        View player = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(player instanceof UnityPlayer);
        assertTrue(((UnityPlayer) player).getChildAt(0) instanceof SurfaceView);
        assertTrue(AppPlateform.isUnity3D());
        assertNotNull(SystemFunction.getInstance());
        assertNotNull(com.common.android.ext.SystemFunction.getInstance());
        assertTrue(logged("Flurry", "session started"));
        assertTrue(logged("GoogleAnalytics", "newTracker"));
        assertTrue(logged("Firebase", "session timeout"));
        assertTrue(logged("AdsStandIn", "setup flags=21 debug=false"));
        assertTrue(logged("SSCIAPHelper", "----------------SSCIAPHelperIapResult: 0"));
        assertFalse(logged("LaunchActivity", "LoadFFMpeg lib failed"));

        // The rate dialog is off: rating opens the store at once.
        InternalInterfaceManager.getInstance(activity).rateUs();
        // rateUs may post its work, so idle runs it before the checks that no dialog appeared and
        // a VIEW intent was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pauseCoversThePlayerUntilResumeRemovesIt() {
        activity.sendEnterGame();
        controller.pause();
        ViewGroup parent = (ViewGroup) activity.mUnityPlayer.getParent();
        // Pausing after sendEnterGame adds the cover as the last child of the player's parent.
        View cover = parent.getChildAt(parent.getChildCount() - 1);
        assertTrue(cover instanceof ImageView);

        controller.resume();
        // The foreground message goes out at once on resume, before the cover is removed.
        assertTrue(logged("UnityPlayer", "UnitySendMessage [GlobalManager] OnApplicationWillEnterForeground"));
        // The cover must still be in place 1400 ms after resume and gone by 1600 ms, so any change
        // to its removal delay has to stay inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertSame(parent, cover.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(cover.getParent());

        // Back from the more-games page, the cover goes at once.
        controller.pause();
        // This pause adds a second cover. With the paused activity set to the more-games page,
        // resume removes it without any delay.
        View second = parent.getChildAt(parent.getChildCount() - 1);
        CustomActivityManager.getInstance().setPausedActivity(
                Robolectric.buildActivity(MoreGamesActivityForJNI.class).get());
        controller.resume();
        assertNull(second.getParent());
    }

    @Test
    public void inputReachesThePlayer() {
        long now = SystemClock.uptimeMillis();
        // Four events go in: a plain back key-down, a key event carrying the characters "abc", a
        // touch and a hover. Exactly four injectEvent lines are expected.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(now, "abc", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 2, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 2, 0));
        assertEquals(4, ShadowLog.getLogsForTag("UnityPlayer").stream().filter(l -> l.msg.startsWith("injectEvent")).count());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // 2 is Configuration.ORIENTATION_LANDSCAPE, the value set just above.
        assertTrue(logged("UnityPlayer", "configurationChanged orientation=2"));
        controller.windowFocusChanged(false);
        assertTrue(logged("UnityPlayer", "windowFocusChanged false"));
    }

    @Test
    public void quitEndsTheSessionAndFinishes() {
        activity.quitGame();
        assertTrue(logged("Flurry", "onEndSession"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void debugModeAndPlatformComeFromMetaData() throws Exception {
        // With the project manifest's meta-data, DebugMode is false, events are enabled and
        // PlatformCode is 32.
        assertFalse(activity.getDebugMode());
        assertTrue(activity.enableEvent());
        assertEquals(32, activity.getPlatformCode());
        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // The edited bundle takes effect at once, so these getters read the meta-data on every
        // call. Without PlatformCode the code is 0, and DebugMode true turns enableEvent off.
        meta.remove("PlatformCode");
        meta.putBoolean("DebugMode", true);
        assertEquals(0, activity.getPlatformCode());
        assertTrue(activity.getDebugMode());
        assertFalse(activity.enableEvent());
    }

    @Test
    public void activityResultsReachShareBillingAndHuawei() {
        // Request 161 with RESULT_OK sends OnShareSuccessed with share_type 0, expected exactly
        // twice.
        shadowOf(activity).callOnActivityResult(161, Activity.RESULT_OK, null);
        assertEquals(2, ShadowLog.getLogsForTag("UnityPlayer").stream()
                .filter(l -> l.msg.equals("UnitySendMessage [GlobalManager] OnShareSuccessed {\"share_type\":\"0\"}")).count());

        int[] handed = {0};
        // Replaces the billing helper so the test can see which request code reaches it. Returning
        // true reports the result as handled.
        SSCIAPHelper.getInstance().mHelper = new IapHelper(activity) {
            @Override
            public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
                handed[0] = requestCode;
                return true;
            }
        };
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent());
        assertEquals(1001, handed[0]);

        // Requests 6666 and 8888 go to the Huawei pay manager, which logs the same pay failure and
        // sign-in failure seen in its own tests.
        shadowOf(activity).callOnActivityResult(6666, Activity.RESULT_CANCELED, new Intent());
        assertTrue(logged("UnityPlayer", "UnitySendMessage IAPManager OnPayFail"));
        shadowOf(activity).callOnActivityResult(8888, Activity.RESULT_CANCELED, new Intent());
        assertTrue(logged("HuWeiSdkPayManager", "sign in failed"));
    }

    @Test
    public void networkCheckAtStartTellsTheGameOrShowsSettings() throws Exception {
        // Focus starts the network check. Its answer may come from background work, so waitFor
        // both idles the looper and sleeps.
        controller.windowFocusChanged(true);
        waitFor(() -> logged("UnityPlayer", "UnitySendMessage [GlobalManager] OnNetworkIsReady"));
    }

    @Test
    public void networkCheckWithoutNetworkShowsTheSettingsDialog() throws Exception {
        // With no active network, the check shows a settings dialog and never tells the game the
        // network is ready.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.windowFocusChanged(true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(logged("UnityPlayer", "UnitySendMessage [GlobalManager] OnNetworkIsReady"));
    }

    @Test
    public void baseActivityJoinsAdsNetworkPermissionsAndAnalytics() {
        // The activity itself is registered, so the expected text ends with its toString.
        assertTrue(logged("AdsStandIn", "banner context registered: " + activity));
        // A denial for request 1 must leave that request not granted in PermissionHelper, which
        // shows the activity forwards permission results.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(PermissionHelper.getInstance().checkPermissionsGranted(1));

        activity.onAnalytics("game", "start");
        activity.onAnalytics("game", "level", "1", 3);
        HashMap<String, Object> ad = new HashMap<>();
        ad.put("Category", "ads");
        ad.put("Action", "click");
        ad.put("Label", "banner");
        activity.onAdsAnalytics(ad);
        // Events are logged as category_action. A call with label and value, and the ads map's
        // Category, Action and Label, also log a parameter map, so those prefixes end at its
        // opening brace.
        assertTrue(logged("Flurry", "logEvent game_start"));
        assertTrue(logged("Flurry", "logEvent game_level {"));
        assertTrue(logged("Flurry", "logEvent ads_click {"));
    }

    private static boolean logged(String tag, String message) {
        // A prefix match, so callers can leave out a message's variable tail such as ids or
        // parameters.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds, each idling the looper 100 ms and sleeping 50 ms. That gives a
        // condition about 40 s of looper time and 20 s of real time before the assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
