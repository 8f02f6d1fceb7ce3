/*
 * Robolectric tests of the SDK facade that the game calls. Each test builds a fresh activity, sets
 * SystemFunction up with it and gets the facade; tearDown resets the singletons through
 * MkSDK.destroy. The tests drive rating, sharing, URL and asset mail, the Unity result message,
 * news blast, more games, the loading mask and session end. They check the intents started, the
 * dialogs and toasts shown, and the lines logged. The helpers run the main looper before reading
 * any result, because much of the facade's work is posted to that thread.
 */
package com.common.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.PopupWindow;

import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.moregame.MoreGamesActivityForJNI;
import com.common.android.newsblast.NewsBlast;
import com.common.android.system.Share;
import com.common.android.system.SystemFunction;
import com.common.android.utils.MkSDK;
import com.common.android.utils.NetworkUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

/** The SDK facade, com.common.android.InternalInterfaceManager over system.SystemFunction, Share and LockMask. */
@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {
    private ActivityController<Activity> game;
    private Activity activity;
    private InternalInterfaceManager sdk;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it counts as the running
        // game screen.
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        SystemFunction.setup(activity, 32);
        sdk = InternalInterfaceManager.getInstance(activity);
    }

    @After
    public void tearDown() {
        // Without this reset, the singletons from one test would leak into the next, still holding
        // the old activity.
        MkSDK.destroy();
    }

    @Test
    public void deviceQueries() {
        assertEquals(activity.getResources().getDisplayMetrics().density, sdk.densityScale(), 0f);
        assertFalse(sdk.isTablet());
        // Before the state is changed, external storage is not mounted, so the path falls back to
        // the app's files directory.
        assertEquals(activity.getFilesDir().getAbsolutePath(), sdk.getSdCardPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), sdk.getSdCardPath());
        // A missing asset folder yields a count of zero rather than an exception.
        assertEquals(0, sdk.listAssetFiles("no_such_dir"));
        assertTrue(sdk.checkNetworkAvailable());
        // Removing the active network is what the availability check is expected to react to.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(sdk.checkNetworkAvailable());
    }

    @Test
    public void rateUsOneDialogAtATime() {
        AnalyticsCenter.getInstace().startSession(activity, AnalyticsCenter.FLURRY);
        sdk.rateUs();
        // The second call while the dialog is up must not stack another dialog.
        sdk.rateUs();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(AlertDialog.BUTTON_NEGATIVE);
        // Declining is logged as app_grading with label Cancel and does not count as rated.
        assertTrue(logged("Flurry", "logEvent app_grading {label=Cancel}"));
        assertFalse(sdk.isRated());

        sdk.rateUs();
        click(AlertDialog.BUTTON_POSITIVE);
        // Accepting opens the store page for this app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
        assertTrue(sdk.isRated());
        assertTrue(logged("Flurry", "logEvent app_grading {label=OK}"));

        sdk.rateUs();
        // dissmissRateUs is expected to hide the dialog that is showing.
        sdk.dissmissRateUs();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        SystemFunction.setup(activity, 33);
        sdk.setNeedRateUsDlg(false);
        sdk.rateUs();
        assertEquals("amzn://apps/android?p=" + activity.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void shareGoesIntoTheInstalledAppOrOffersIt() throws Exception {
        // Twitter is not installed yet, so the share is expected to offer a dialog whose positive
        // button opens the Twitter store page.
        sdk.shareImageTo(Share.SHARE_APP_CODE_TWITTER, new byte[] {1}, "text", "title");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.twitter.android", nextStarted().getDataString());

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.twitter.android";
        launcher.activityInfo.name = "com.twitter.android.Main";
        // Registering a launcher activity for the package makes Twitter look installed to the
        // facade.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.twitter.android"), launcher);
        sdk.shareVideoTo(Share.SHARE_APP_CODE_TWITTER, new byte[] {4, 5}, "my video", "title");
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        // 0xA1 is 161, the request code that shareResultTellsTheGame feeds back through
        // handleActivityResult.
        assertEquals(0xA1, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("com.twitter.android", share.intent.getPackage());
        assertEquals("video/*", share.intent.getType());
        assertEquals("my video", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        Uri file = share.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream extra points to a file written from the passed bytes, so reading it back must
        // give {4, 5}.
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(new File(file.getPath()).toPath()));

        sdk.shareImageTo(Share.SHARE_APP_CODE_EMAIL, new byte[] {6}, "my picture", "subject");
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // For email, the title argument becomes the mail subject.
        assertEquals("subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareAfterTheFirstActivityIsGoneStartsFromTheNewOne() {
        sdk.shareImageTo(Share.SHARE_APP_CODE_EMAIL, new byte[] {1}, "text", "title");
        MkSDK.destroy();
        // The first activity is fully destroyed, so a share that still used it could not start
        // anything.
        game.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        InternalInterfaceManager.getInstance(next).shareImageTo(Share.SHARE_APP_CODE_EMAIL, new byte[] {2}, "text", "title");
        // The new facade must start the share from the new activity.
        assertEquals(Intent.ACTION_SEND, shadowOf(next).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void openUrlThatNoAppTakesShowsAToast() {
        // Makes Robolectric throw ActivityNotFoundException for an intent no activity resolves, as
        // a device without a handler would.
        shadowOf(activity.getApplication()).checkActivities(true);
        sdk.openUrl("nosuchscheme://page");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("There are no clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assetMailAttachesTheAssetThroughItsProvider() throws Exception {
        sdk.sendEmailAndAssetPic("Pic", "Look", "images/android-logo-shine.png");
        // The started intent wraps the mail in EXTRA_INTENT, so the attachment URI is read from
        // the inner intent.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri asset = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream attached = activity.getContentResolver().openInputStream(asset);
             InputStream original = activity.getAssets().open("images/android-logo-shine.png")) {
            // The attachment URI is served through AssetContentProvider, so its bytes must equal
            // the asset's.
            assertArrayEquals(original.readAllBytes(), attached.readAllBytes());
        }
        Uri missing = Uri.parse("content://" + activity.getPackageName() + ".AssetContentProvider/images/none.png");
        // An asset that doesn't exist must surface as FileNotFoundException through the resolver.
        assertThrows(FileNotFoundException.class, () -> activity.getContentResolver().openInputStream(missing));
    }

    @Test
    public void shareResultTellsTheGame() {
        sdk.setGameObjectName("ShareBox");
        sdk.setInternalUnityMsgListener(UnityPlayer::UnitySendMessage);
        // Even a cancelled result for request code 161 is expected to send OnShareSuccessed with
        // share_type "0" to the named game object.
        sdk.handleActivityResult(161, Activity.RESULT_CANCELED, null);
        assertTrue(logged("UnityPlayer", "UnitySendMessage ShareBox OnShareSuccessed {\"share_type\":\"0\"}"));
    }

    @Test
    public void newsBlastMoreGamesAndBackFromThem() {
        NewsBlast before = NewsBlast.getInstance();
        sdk.doNewsBlast();
        // doNewsBlast is expected to replace the NewsBlast singleton.
        assertNotSame(before, NewsBlast.getInstance());
        game.pause().resume();
        // A plain pause and resume of the game is not a return from an in-app page.
        assertFalse(sdk.isResumedFromInAppActivity());

        sdk.showMoreGame();
        Intent page = nextStarted();
        assertEquals(MoreGamesActivityForJNI.class.getName(), page.getComponent().getClassName());
        game.pause();
        // The more-games page is created and paused while the game is paused, which makes the
        // following resume count as a return from it.
        Robolectric.buildActivity(MoreGamesActivityForJNI.class, page).setup().pause();
        game.resume();
        assertTrue(sdk.isResumedFromInAppActivity());
    }

    @Test
    public void loadingViewShowsAndCloses() {
        sdk.showLoadingView();
        // Showing the mask is posted to the main thread, so the looper must run before the popup
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow mask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(mask.isShowing());
        sdk.closeLoadingView();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mask.isShowing());
    }

    @Test
    public void endSessionAndTeardown() {
        AnalyticsCenter.getInstace().startSession(activity, AnalyticsCenter.FLURRY);
        sdk.endSession();
        shadowOf(Looper.getMainLooper()).idle();
        // Ending the session is posted to the main thread too; the Flurry onEndSession line
        // appears only after idle.
        assertTrue(logged("Flurry", "onEndSession"));
        // Creates the NetworkUtil singleton so that the destroy below can be seen to clear it.
        NetworkUtil.getInstance(activity);
        assertTrue(MkSDK.getPublicLibsVersion().contains("|InternalSDK:internal_sdk-android-lib-v1.0.8|"));
        MkSDK.destroy();
        assertNull(SystemFunction.getInstance());
        assertNull(NetworkUtil.getInstance());
        // After destroy, getInstance is expected to build a new facade.
        assertNotSame(sdk, InternalInterfaceManager.getInstance(activity));
    }

    private Intent nextStarted() {
        // Runs posted work first, since several facade calls start their activity from a posted
        // task.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(int button) {
        // Idles before the click so the dialog is built and shown, and after it so the button's
        // posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String message) {
        // Matches on a prefix, so a line with extra trailing detail, such as the event's other
        // fields, still counts.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
    }
}
