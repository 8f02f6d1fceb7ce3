/*
 * Exercises the more-games feature end to end against a local StudioServer: init fetches the
 * catalog, stores it in shared preferences, downloads the button and icon images into the
 * activity's pictures directory and then tells the listener and Unity. Tests wait for the Unity
 * "downloads finished" message by polling while idling the main looper, then check the server's
 * recorded requests, the stored catalog and the file paths the getters return. Other tests cover a
 * cached image that is kept or fetched again, the fallback to a stored catalog when the server is
 * down, the web page opened by show and the JNI entry point with another platform code.
 */
package com.common.android.moregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.moregame.moregameanimation.MoreGameAnimation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import studioserver.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
    /**
     * Address prefix of every image the catalogs name; the stored catalog in the fallback test
     * uses it so its icons resolve to the files copied into dir.
     */
    private static final String IMAGES = StudioServer.BASE_URL + "/more/images/";
    /**
     * Unity method the tests wait for as the signal that init and all image downloads are over.
     */
    private static final String FINISHED = "OnMoreGameDownloadImagesFinished";

    /**
     * Copy-on-write so the polling loop can read it while callbacks append from other threads.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private StudioServer server;
    private Activity activity;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = StudioServer.start();
        AppPlateform.setPlateform(AppPlateform.UNITY3D);
        activity = Robolectric.setupActivity(Activity.class);
        // Pictures directory the downloads land in; tests seed it with cached images and build
        // expected paths from it.
        dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        StudioServer.stop();
        // Clears the singleton so the next getInstance builds a fresh instance bound to the next
        // test's activity.
        MoreGames.instance = null;
        AppPlateform.setPlateform(AppPlateform.COCOS2DX);
        AnalyticsCenter.destroy();
    }

    @Test
    public void initFetchesStoresAndDownloadsTheCatalogThenTellsTheListenerAndUnity() throws Exception {
        initAndWait(MoreGames.getInstance(activity, 32));

        assertTrue(heard.contains("icons downloaded"));
        // The first catalog request carries the app name, language "en", bundle id, platform 32
        // and v=2.
        String request = server.requests("/more/").get(0);
        assertTrue(request, request.startsWith("/more/hip_hop_dance_girl/en/")
                && request.contains("&bundleID=net.cooltweens.hip_hop_dance_girl&platform=32&v=2"));
        JSONArray apps = new JSONObject(storedCatalog()).getJSONArray("apps");
        assertEquals(2, apps.length()); // the asking app is left out
        assertEquals("market://details?id=com.studio.sundaestand", apps.getJSONObject(0).getString("url"));
        // Five images: the three button and default icons plus one icon for each of the two apps
        // kept.
        assertEquals(5, server.requests("/more/images/").size());
    }

    @Test
    public void iconGettersGiveTheDownloadedFilesAndTheIconListIsAllOrNothing() {
        MoreGames games = initAndWait(MoreGames.getInstance(activity, 32));

        assertEquals(path("more_button.png"), games.getButtonImagePath());
        assertEquals(path("default_app_icon.png"), games.getDefaultAppIconPath());
        assertEquals(path("more_button_small.png"), games.getSmallButtonImagePath());
        assertEquals(path("icon_sundae_stand.png"), games.getFirstAppIconPath());
        assertEquals(Arrays.asList(path("icon_sundae_stand.png"), path("icon_cake_bakery.png")), games.getIconsPath());
        assertEquals(path("icon_sundae_stand.png") + "," + path("icon_cake_bakery.png"), games.getIconsPathForUntiy3D());
        assertTrue(MoreGames.isPicFormatRight(games.getButtonImagePath()));

        new File(path("icon_cake_bakery.png")).delete();
        // Once any app icon file is missing the whole list is empty, and the Unity form becomes an
        // empty string.
        assertTrue(games.getIconsPath().isEmpty());
        assertEquals("", games.getIconsPathForUntiy3D());
    }

    @Test
    public void cachedImageIsKeptOnlyWhenItsContentMatchesItsSuffix() throws Exception {
        // One valid cached image and one file named as a png but holding text; only the second
        // should be fetched again.
        copyImage("default_app_icon.png");
        Files.write(new File(dir, "more_button.png").toPath(), "not a picture".getBytes());

        initAndWait(MoreGames.getInstance(activity, 32));

        assertTrue(server.requests("/more/images/default_app_icon.png").isEmpty());
        assertEquals(1, server.requests("/more/images/more_button.png").size());
        assertTrue(MoreGames.isPicFormatRight(path("more_button.png")));
    }

    @Test
    public void serverDownFallsBackToTheStoredCatalogWhoseParseStopsAtABadEntry() throws Exception {
        // With the server stopped the catalog fetch fails, so all five images are copied in first
        // and init must work from the stored catalog alone.
        StudioServer.stop();
        for (String image : new String[] {"more_button.png", "default_app_icon.png", "more_button_small.png",
                "icon_sundae_stand.png", "icon_cake_bakery.png"}) {
            copyImage(image);
        }
        // Single-quoted JSON whose middle app has no url or icon; the expected icons stop at the
        // first app, so parsing ends at that entry and the third app is dropped.
        String stored = "{'btn_img':'" + IMAGES + "more_button.png','default_app_icon':'" + IMAGES
                + "default_app_icon.png','secondary_btn_img':'" + IMAGES + "more_button_small.png','apps':["
                + app(1, "icon_sundae_stand.png") + ",{'id':2,'name':'no fields'}," + app(3, "icon_cake_bakery.png") + "]}";
        activity.getSharedPreferences("MOREGAME_PICTURE_CONFIG", 0).edit().putString("json", stored).commit();

        MoreGames games = initAndWait(MoreGames.getInstance(activity, 32));

        assertEquals(Arrays.asList(path("icon_sundae_stand.png")), games.getIconsPath());
        // The failed fetch leaves the stored catalog exactly as it was.
        assertEquals(stored, storedCatalog());
    }

    @Test
    public void showOpensThePageAtTheCatalogAddressAndLeavingItSaysSo() {
        // A Flurry session is started so the show event can be found in the Flurry log.
        AnalyticsCenter.getInstace().startSession(activity, AnalyticsCenter.FLURRY);
        MoreGames games = listenTo(MoreGames.getInstance(activity, 32));

        games.show(MoreGameAnimation.MGAT_BOUNCE.ordinal());

        assertEquals(Arrays.asList("OnMoreGameDidAppear", "appeared"), heard);
        assertTrue(ShadowLog.getLogsForTag("Flurry").stream().anyMatch(log -> log.msg.contains("cross_promotion_moregame")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Opens the page from the intent that show started, as the system would.
        MoreGamesActivityForJNI page = Robolectric.buildActivity(MoreGamesActivityForJNI.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page address uses the same path and bundle id as the catalog request but ends with
        // "&top" instead of "&v=2".
        assertTrue(url, url.startsWith(StudioServer.BASE_URL + "/more/hip_hop_dance_girl/en/")
                && url.endsWith("&bundleID=net.cooltweens.hip_hop_dance_girl&platform=32&top"));

        // A market link loaded in the page is handed to an ACTION_VIEW intent for the same
        // address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.studio.cakebakery");
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.studio.cakebakery", view.getDataString());

        // Back finishes the page, and only then do the disappear messages follow the appear ones.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("OnMoreGameDidAppear", "appeared", "OnMoreGameDidDisappear", "disappeared"), heard);
    }

    @Test
    public void jniSetupServesTheSameCatalogForItsPlatformAndSurvivesAbsentNativeCalls() throws Exception {
        // Platform code 33 instead of 32: the catalog request carries it, and the stored app links
        // are Amazon store addresses rather than market ones.
        MoreGamesJni.setup(activity, 33);
        MoreGamesJni jni = MoreGamesJni.getInstance();
        jni.setUnityMessageListener((object, method, message) -> heard.add(method));
        jni.init();
        await(() -> heard.contains(FINISHED));

        assertTrue(server.requests("/more/").get(0).contains("&platform=33&v=2"));
        String link = new JSONObject(storedCatalog()).getJSONArray("apps").getJSONObject(1).getString("url");
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.studio.cakebakery", link);
        assertEquals(2, jni.getIconsPath().size());
    }

    /**
     * Attaches the listeners, starts init and blocks until the finished message arrives, so the
     * caller sees downloads complete.
     */
    private MoreGames initAndWait(MoreGames games) {
        listenTo(games).init();
        await(() -> heard.contains(FINISHED));
        return games;
    }

    private MoreGames listenTo(MoreGames games) {
        games.setUnityMessageListener((object, method, message) -> heard.add(method));
        games.setListener(new MoreGameListener() {
            public void onMoreGameDidAppeared() {
                heard.add("appeared");
            }

            public void onMoreGameDidDisappeared() {
                heard.add("disappeared");
            }

            public void onMoreGameIconDowloaded() {
                heard.add("icons downloaded");
            }
        });
        return games;
    }

    private static String app(int id, String icon) {
        return "{'id':" + id + ",'name':'app " + id + "','url':'market://details?id=app" + id + "','url_scheme':'','bundle_id':'app"
                + id + "','click_callback':'','icon':'" + IMAGES + icon + "'}";
    }

    private void copyImage(String name) throws Exception {
        // Copies a served image from the working directory's stub folder into dir; Files.copy
        // throws if the target already exists.
        Files.copy(new File("stubs/studioserver/" + name).toPath(), new File(dir, name).toPath());
    }

    private String path(String name) {
        return new File(dir, name).getAbsolutePath();
    }

    private String storedCatalog() {
        return activity.getSharedPreferences("MOREGAME_PICTURE_CONFIG", 0).getString("json", "");
    }

    /**
     * Polls for up to ten seconds, idling the main looper each round so callbacks posted there
     * run, and fails the test on timeout.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
