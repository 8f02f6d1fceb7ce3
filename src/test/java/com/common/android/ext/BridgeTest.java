/*
 * Drives the Unity-facing bridge, InternalInterfaceManager, over a real Robolectric activity and
 * the SystemFunction singleton it wraps. Each test calls bridge methods as the game's scripts
 * would and then checks the outward effect: started intents, dialogs, toasts, broadcasts, camera
 * torch state, files written, or UnityPlayer and Flurry log lines. setUp creates the activity,
 * sets SystemFunction up with platform code 32 and builds the bridge on top; tearDown destroys
 * SystemFunction if it still exists and resets analytics. Helpers idle the main looper before
 * reading results, because the bridge posts much of its work there.
 */
package com.common.android.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.moregame.MoreGamesActivityForJNI;
import com.common.android.moregame.moregameanimation.MoreGameAnimation;
import com.common.android.newsblast.NewsBlast;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The Unity bridge, ext.InternalInterfaceManager over ext.SystemFunction, as the game's scripts call it. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Holds the video and other files some tests need; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private InternalInterfaceManager bridge;

    /**
     * Platform code 32 gives Play Store market links; storeLinkPerPlatform shows code 33 switching
     * them to Amazon links.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemFunction.setup(activity, 32);
        bridge = new InternalInterfaceManager(activity);
    }

    /**
     * The null check matters because endSessionAndDestroy already destroys the singleton and
     * leaves getInstance() returning null.
     */
    @After
    public void tearDown() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().destroy();
        }
        AnalyticsCenter.destroy();
    }

    @Test
    public void deviceQueries() {
        // The density must match the display metrics exactly, with zero tolerance.
        assertEquals(activity.getResources().getDisplayMetrics().density, bridge.densityScale(), 0f);
        assertFalse(bridge.isTablet());
        // The storage state is set to mounted first, since the path is only checked with external
        // storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), bridge.getSdCardPath());
        // A missing asset directory counts as zero files.
        assertEquals(0, bridge.listAssetFiles("no_such_dir"));
        assertEquals(0, SystemFunction.getInstance().getScreenRotation());
        assertTrue(bridge.checkNetworkAvailable());
        // Removing the active network makes the availability check false.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(bridge.checkNetworkAvailable());
    }

    @Test
    public void toastAndAlert() {
        bridge.makeToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        bridge.popAlertDialog("no coins");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("no coins", shadowOf(alert).getMessage());
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void storeLinkPerPlatform() {
        String pkg = activity.getPackageName();
        bridge.go2MarketDetail("com.example.game");
        assertEquals("market://details?id=com.example.game", nextStarted().getDataString());
        SystemFunction.getInstance().rating();
        assertEquals("market://details?id=" + pkg, nextStarted().getDataString());
        // Setting up again with code 33 switches both the bridge link and rating() to the Amazon
        // store URL format.
        SystemFunction.setup(activity, 33);
        bridge.go2MarketDetail("com.example.game");
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.example.game&showAll=1", nextStarted().getDataString());
        SystemFunction.getInstance().rating();
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + pkg + "&showAll=1", nextStarted().getDataString());
        bridge.openUrl("http://127.0.0.1/help");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/help", view.getDataString());
    }

    @Test
    public void linksThatNoAppTakesShowAToast() {
        // checkActivities(true) makes starting an intent with no matching activity fail, so both
        // calls below must end in a toast instead of a started activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.openUrl("nosuchscheme://page");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("There are no clients installed.", ShadowToast.getTextOfLatestToast());
        // With the dialog turned off, rateUs goes straight to the market link, which here has no
        // handler.
        bridge.setNeedRateUsDlg(false);
        bridge.rateUs();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsOneDialogAtATime() {
        // Flurry is started so the grading events logged by the dialog buttons can be checked.
        AnalyticsCenter.getInstace().startSession(activity, AnalyticsCenter.FLURRY);
        // The second rateUs while the first dialog is showing must not add another dialog.
        bridge.rateUs();
        bridge.rateUs();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
        // Pressing OK opens the market page, marks the app as rated and logs the label "OK";
        // Cancel logs "Cancel".
        assertTrue(bridge.isRated());
        assertTrue(logged("Flurry", "logEvent app_grading {label=OK}"));

        bridge.rateUs();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(logged("Flurry", "logEvent app_grading {label=Cancel}"));
        bridge.rateUs();
        bridge.dissmissRateUs();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // With the dialog turned off, rateUs opens the market page directly, even after ratings
        // were logged.
        bridge.setNeedRateUsDlg(false);
        bridge.rateUs();
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void mailCarriesSubjectBodyLinkAndAttachment() throws Exception {
        // Picture mails append the Play Store link to the body after a newline, giving "Look\n"
        // plus this link.
        String link = "play.google.com/store/apps/details?id=" + activity.getPackageName();
        bridge.sendMailByIntent("Hi", "Body");
        Intent mail = chosen();
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));

        bridge.sendEmailAndFilePic("Pic", "Look", "/sdcard/pic.png");
        // The file-picture mail is started for a result with SystemFunction.REQ_CODE_SEND.
        assertEquals(SystemFunction.REQ_CODE_SEND, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        mail = chosen();
        assertEquals("Look\n" + link, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File("/sdcard/pic.png")), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // Raw bytes are written to a file and attached; the attached file must hold exactly {1, 2,
        // 3}.
        bridge.sendEmailAndPicData("Pic", "Look", new byte[] {1, 2, 3});
        Uri written = chosen().getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(written.getPath()).toPath()));

        // An asset is attached through the package's AssetContentProvider URI, and reading that
        // URI must give the asset's bytes.
        bridge.sendEmailAndAssetPic("Pic", "Look", "images/android-logo-mask.png");
        Uri asset = chosen().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + activity.getPackageName() + ".AssetContentProvider/images/android-logo-mask.png", asset.toString());
        try (InputStream attached = activity.getContentResolver().openInputStream(asset);
             InputStream original = activity.getAssets().open("images/android-logo-mask.png")) {
            assertArrayEquals(original.readAllBytes(), attached.readAllBytes());
        }

        // contactUs addresses the support mailbox and includes the app name in the body.
        SystemFunction.getInstance().contactUs();
        mail = chosen();
        assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Name:Unicorn Sundae Ice Cream\n"));
    }

    @Test
    public void socialSharesGoToTheAppOrOfferIt() throws Exception {
        String video = tmp.newFile("clip.mp4").getPath();
        // Paired with apps by index: four image shares and then two video shares, each naming the
        // app package it needs.
        Runnable[] shares = {
                () -> bridge.sendImageToFacebook("t", new byte[] {7}),
                () -> bridge.sendImageToInstagram("t", new byte[] {7}),
                () -> bridge.sendImageToTwitter("t", new byte[] {7}),
                () -> bridge.sendImageToMessage("t", new byte[] {7}),
                () -> bridge.sendVideoToFacebook("t", video),
                () -> bridge.sendVideoToMessage("t", video)};
        String[] apps = {"com.facebook.katana", "com.instagram.android", "com.twitter.android",
                "com.google.android.apps.messaging", "com.facebook.katana", "com.google.android.apps.messaging"};
        // For each share, a missing app first gives a dialog whose OK opens that app's market
        // page; after the package is installed the same share goes through a chooser whose stream
        // is "share.jpg" for images and the original file for videos.
        for (int i = 0; i < shares.length; i++) {
            shares[i].run();
            click(AlertDialog.BUTTON_POSITIVE);
            assertEquals("market://details?id=" + apps[i], nextStarted().getDataString());
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i];
            shadowOf(activity.getPackageManager()).installPackage(info);
            shares[i].run();
            Uri stream = chosen().getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(i < 4 ? "share.jpg" : "clip.mp4", stream.getLastPathSegment());
            // The package is removed so a later share targeting the same app, as Facebook and
            // messaging are, sees it missing again.
            shadowOf(activity.getPackageManager()).removePackage(apps[i]);
        }
    }

    @Test
    public void refreshDcimBroadcastsAMediaScan() {
        // The path is sent as a file URI in a media scanner broadcast.
        bridge.refreshDCIM("/sdcard/DCIM/shot.png");
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file:///sdcard/DCIM/shot.png", scan.getDataString());
    }

    @Test
    public void avi2Mp4ConvertsAndTellsTheVideoObject() throws Exception {
        File src = new File(tmp.getRoot(), "in.avi");
        File dst = new File(tmp.getRoot(), "out.mp4");
        // Uses an ffmpeg binary on the PATH to make a one-second 32x32 test video at 5 frames per
        // second; the test fails if ffmpeg exits with a non-zero code.
        Process make = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=32x32:rate=5", src.getPath()).inheritIO().start();
        assertEquals(0, make.waitFor());
        bridge.setGameObjectNameForVideo("VideoMaker");
        bridge.avi2Mp4(src.getPath(), dst.getPath());
        // A second conversion requested while the first is still running is answered at once, with
        // its own paths in the message, before the first one's message arrives.
        bridge.avi2Mp4(src.getPath(), "busy.mp4");
        String told = "UnitySendMessage VideoMaker ExecFFmpegBinaryFinish -y -i ";
        assertTrue(logged("UnityPlayer", told + src.getPath() + " busy.mp4"));
        // The first conversion reports later, with its source and destination, and must leave a
        // non-empty output file.
        waitFor(() -> logged("UnityPlayer", told + src.getPath() + " " + dst.getPath()));
        assertTrue(dst.length() > 0);
        File again = new File(tmp.getRoot(), "again.mp4");
        // Once the first finished, a new conversion of its output runs and reports in the same
        // way.
        bridge.avi2Mp4(dst.getPath(), again.getPath());
        waitFor(() -> logged("UnityPlayer", told + dst.getPath() + " " + again.getPath()));
        assertTrue(again.length() > 0);
    }

    @Test
    public void cameraFlashTurnsTorchOnAndOff() throws Exception {
        CameraManager cameras = activity.getSystemService(CameraManager.class);
        // Registers camera "0", whose torch the bridge switches on and off.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        bridge.openCameraFlash(true);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        bridge.openCameraFlash(false);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void shareResultTellsTheGame() {
        bridge.setGameObjectName("ShareBox");
        bridge.setInternalUnityMsgListener(UnityPlayer::UnitySendMessage);
        // Only request code 160 with RESULT_OK tells the game object about a share; 161 gives no
        // UnityPlayer message, hence exactly one log.
        bridge.handleActivityResult(160, Activity.RESULT_OK, null);
        bridge.handleActivityResult(161, Activity.RESULT_OK, null);
        assertEquals(1, ShadowLog.getLogsForTag("UnityPlayer").size());
        assertTrue(logged("UnityPlayer", "UnitySendMessage ShareBox OnShareSuccessed {\"share_type\":\"0\"}"));
    }

    @Test
    public void newsBlastAndMoreGames() {
        // doNewsBlast replaces the NewsBlast singleton with a new instance.
        NewsBlast before = NewsBlast.getInstance();
        bridge.doNewsBlast();
        assertNotSame(before, NewsBlast.getInstance());
        bridge.showMoreGame();
        Intent page = nextStarted();
        assertEquals(MoreGamesActivityForJNI.class.getName(), page.getComponent().getClassName());
        // The more-games page gets the bounce animation's ordinal in the "an" extra; -1 would mean
        // the extra is missing.
        assertEquals(MoreGameAnimation.MGAT_BOUNCE.ordinal(), page.getIntExtra("an", -1));
    }

    @Test
    public void endSessionAndDestroy() {
        AnalyticsCenter.getInstace().startSession(activity, AnalyticsCenter.FLURRY);
        // The bridge's endSession ends the Flurry session that was started above.
        bridge.endSession();
        assertTrue(logged("Flurry", "onEndSession"));
        SystemFunction.getInstance().destroy();
        assertNull(SystemFunction.getInstance());
    }

    /**
     * Idles first so starts posted to the main looper have happened, then takes the oldest started
     * intent off the shadow's queue.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Unwraps the intent a chooser carries in EXTRA_INTENT, for shares and mails that go through a
     * chooser.
     */
    private Intent chosen() {
        return nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Idles before clicking so the dialog is shown, and after so work the button posts has run.
     */
    private static void click(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when any message under the tag starts with the text; a prefix match lets a check ignore
     * trailing parameters.
     */
    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
    }

    /**
     * Polls up to 600 times at 50 ms, about 30 seconds, idling the main looper each round so
     * posted callbacks can run; the final assert fails the test on timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
