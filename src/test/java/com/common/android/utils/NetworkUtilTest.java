/*
 * Tests the start-up network check as a game activity wires it: NetworkUtil is bound to the
 * activity, its result listener forwards availability to the SDK facade, and the facade sends
 * Unity messages that show up in the UnityPlayer log. A successful check pings and tells Unity the
 * network is ready; a check with no active network shows the settings dialog instead. Other tests
 * follow the connectivity receiver across activities and turn checks off.
 */
package com.common.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.common.android.InternalInterfaceManager;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.internal.R;
import com.common.android.listener.AnalyticsListener;
import com.common.android.system.SystemFunction;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network check at start, wired as the game's activity wires it, reported to Unity through the SDK facade. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    /**
     * Controller kept so the receiver test can pause, stop and destroy the activity itself.
     */
    private ActivityController<Activity> game;
    private Activity activity;
    private NetworkUtil network;
    private InternalInterfaceManager sdk;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).create();
        activity = game.get();
        network = NetworkUtil.getInstance(activity);
        // Registered after create and before start and resume, the same point at which the next
        // activity is registered in the receiver test.
        network.registerActivity(activity);
        game.start().resume().visible();
        SystemFunction.setup(activity, 32);
        sdk = InternalInterfaceManager.getInstance(activity);
        AppPlateform.setPlateform(AppPlateform.UNITY3D);
        sdk.setGameObjectName("Network");
        // Messages go to UnityPlayer.UnitySendMessage, whose log lines under the "UnityPlayer" tag
        // are what the tests look for.
        sdk.setUnityMessageListener(UnityPlayer::UnitySendMessage);
        network.setNetworkListener(new AnalyticsListener.NetworkListener() {
            public void onPreCheck(NetworkUtil networkUtil) {
            }

            // The check's result is passed to the facade, which the first test expects to send
            // "OnNetworkIsReady" to the "Network" object.
            public void onPostCheck(NetworkUtil networkUtil, boolean available) {
                sdk.notifyNetworkStatus(available);
            }
        });
    }

    @After
    public void tearDown() {
        InternalInterfaceManager.destroy();
    }

    @Test
    public void checkOnFocusPingsTheSettingThenTellsUnity() throws Exception {
        network.handleWindowFocusChanged(true);
        waitFor(() -> logged("UnityPlayer", "UnitySendMessage Network OnNetworkIsReady "));
        assertTrue(logged("NetworkUtil", "start to ping ,ip = 127.0.0.1"));
        assertTrue(logged("NetworkUtil", "ping result = success"));
    }

    @Test
    public void failedCheckShowsTheSettingsDialog() throws Exception {
        // No active network: the check fails without pinging and nothing is sent to Unity.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        network.checkingWithUI();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network connection", ((TextView) dialog.findViewById(R.id.dialog_title)).getText());
        assertEquals("No, thanks", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertFalse(logged("NetworkUtil", "start to ping"));
        assertFalse(logged("UnityPlayer", "UnitySendMessage"));

        // The positive button opens Wi-Fi settings for a result with REQ_CODE_SETTING and
        // dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
        assertEquals(NetworkUtil.REQ_CODE_SETTING, settings.requestCode);
        assertFalse(dialog.isShowing());

        // Asked while still offline, the facade shows an alert with the "Network unavailable"
        // title.
        sdk.showNetworkAlertDlg();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network unavailable", ((TextView) dialog.findViewById(R.id.dialog_title)).getText());

        // Once a connected ethernet network is active, asking again closes that dialog.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        sdk.showNetworkAlertDlg();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The newest alert dialog still opens Wi-Fi settings from its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void receiverLeavesWithTheCurrentActivityForTheNextOne() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // One connectivity receiver while the activity is registered, none after it is
        // unregistered and destroyed, and one again once the next activity is registered and
        // resumed.
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(change).size());
        network.unregisterActivity(activity);
        game.pause().stop().destroy();
        assertEquals(0, shadowOf(activity.getApplication()).getReceiversForIntent(change).size());

        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).create();
        network.registerActivity(next.get());
        next.start().resume();
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(change).size());
    }

    @Test
    public void checksCanBeTurnedOff() {
        // With checks turned off, focus changes no longer reach the handler that logs
        // "------handleWindowFocusChanged".
        sdk.setAllowedToCheckNetwork(false);
        assertFalse(sdk.isAllowedToCheckNetwork());
        network.handleWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("NetworkUtil", "------handleWindowFocusChanged"));
    }

    private static boolean logged(String tag, String message) {
        // Prefix match, so "start to ping" also matches the line that goes on with the address.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
    }

    /**
     * Idles the main looper and sleeps 50 ms up to 600 times, about 30 seconds, then fails the
     * test if the condition still does not hold.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
