/*
 * Robolectric tests of the analytics path that sends event hits to a local StudioServer and keeps
 * failed hits in MkAnalyticsCache.txt. setUp starts the server and fixes ANDROID_ID, from which
 * the expected device id is derived. tearDown clears the Analytics and AnalyticsCenter singletons,
 * the id listener and the test URL so the tests stay independent. Events travel as broadcasts
 * carrying an AnalyticsBean under "data" and then as GET requests that hits filters. Sends run off
 * the main thread, so tests poll with await instead of asserting at once.
 */
package com.common.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.analyticscenter.utils.AndriodUUIDHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import studioserver.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The cache file the analytics code writes failed hits into, one per line.
     */
    private final File cache = new File(app.getCacheDir(), "MkAnalyticsCache.txt");
    private StudioServer server;

    @Before
    public void setUp() throws Exception {
        server = StudioServer.start();
        // A fixed ANDROID_ID makes the device id predictable, as the UUID built from these bytes
        // shows.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @After
    public void tearDown() {
        Analytics.getInstance(app).destory();
        AnalyticsCenter.destroy();
        AndriodUUIDHelper.setListener(null);
        AnalyticsUtils.setTestUrl(null);
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with a 10 ms sleep, about five seconds in all, running the main
        // looper each round so posted callbacks can fire.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private List<String> hits(String action) {
        List<String> found = new ArrayList<>();
        for (String request : server.requests("/cds/1x1.png?")) {
            // Requiring "&" after the action keeps "server_down" from also matching an action that
            // merely starts with it.
            if (request.contains("&event_action=" + action + "&")) found.add(request);
        }
        return found;
    }

    @Test
    public void eventsQueueUntilTheIdIsKnownThenGoOutInOrder() throws Exception {
        // The id lookup waits for the latch; AnalyticsCenter and Analytics both listen for it.
        CountDownLatch lookupMayEnd = new CountDownLatch(1);
        // getApplicationContext blocks on the latch, which holds the id lookup started by
        // startSession until the test releases it.
        AnalyticsCenter.getInstace().startSession(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                try {
                    lookupMayEnd.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return app;
            }
        }, AnalyticsCenter.GOOGLE);
        Analytics analytics = Analytics.getInstance(app);
        analytics.setup(32, AnalyticsCenter.VESION);
        analytics.doAnalytics("level", "queued", "one", 1);
        shadowOf(Looper.getMainLooper()).idle();
        // While the id is unknown, the event must stay queued, with no broadcast carrying "data".
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> i.hasExtra("data")));

        lookupMayEnd.countDown();
        // Waits until the id lookup reports it has finished.
        await("id known", AndriodUUIDHelper::isGotGAIDFinished);
        analytics.doAnalytics("level", "direct", "two", -1);
        List<String> order = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.hasExtra("data")) order.add(((AnalyticsBean) intent.getSerializableExtra("data")).getEventAction());
        }
        // The queued event must go out before the one sent after the id arrived.
        assertEquals(List.of("queued", "direct"), order);

        await("both hits", () -> hits("queued").size() == 1 && hits("direct").size() == 1);
        // The expected id is the name-based UUID of the ANDROID_ID bytes set in setUp.
        String id = UUID.nameUUIDFromBytes("0123456789abcdef".getBytes(StandardCharsets.UTF_8)).toString();
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(item -> item.msg.contains("&cd1=" + id)));
        String gaid = "&gaid=" + id + "&";
        // The queued hit must carry that id as gaid, and event_id=1.
        assertTrue(hits("queued").get(0), hits("queued").get(0).contains(gaid) && hits("queued").get(0).contains("&event_id=1&"));
        // A value of -1 is expected to leave event_value out of the hit entirely.
        assertTrue(hits("direct").get(0).contains(gaid) && !hits("direct").get(0).contains("event_value"));
    }

    @Test
    public void cdsAnalyticsTestSendsToTheAddressInTheManifest() throws Exception {
        AnalyticsCenter center = AnalyticsCenter.getInstace();
        center.startSession(app, 0);
        await("id known", AndriodUUIDHelper::isGotGAIDFinished);
        // Only the hit for 7 is awaited below, exactly once.
        center.cdsAnalyticsTest(0);
        center.cdsAnalyticsTest(7);
        await("hit", () -> hits("SSC_Action_7").size() == 1);
        // The "&" in the category is sent URL-encoded as %26, and the value 7 ends the query.
        assertTrue(hits("SSC_Action_7").get(0).endsWith("&event_category=SSC_Category_AT%26T7&event_action=SSC_Action_7&event_label=SSC_label_7&event_value=7"));
    }

    @Test
    public void failedSendsAreCachedAndResentUntilAllGoThrough() throws Exception {
        Analytics analytics = Analytics.getInstance(app);
        analytics.setup(32, AnalyticsCenter.VESION);
        // Supplying the id up front lets events go out without waiting for a lookup.
        analytics.resetUniqueIds("gaid-1");
        shadowOf(Looper.getMainLooper()).idle();

        // With the server down, the send fails and the event must land in the cache file.
        StudioServer.stop();
        analytics.doAnalytics("shop", "server_down", "a", -1);
        // exists is checked first because read returns "" for a missing file.
        await("cached while the server is down", () -> cache.exists() && read(cache).contains("server_down"));
        analytics.sendCacheData();
        await("resend tried", () -> ShadowLog.getLogsForTag("AnalyticsUtils").stream()
                .anyMatch(item -> item.msg.startsWith("------>cache file exists")));
        // Checks the file while holding the AnalyticsUtils class lock.
        synchronized (AnalyticsUtils.class) {
            assertTrue("kept when a send fails", cache.exists());
        }

        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the event is expected to be cached instead of sent.
        shadowOf(network).setActiveNetworkInfo(null);
        analytics.doAnalytics("shop", "offline", "b", -1);
        await("cached while offline", () -> read(cache).contains("offline"));

        server = StudioServer.start();
        shadowOf(network).setActiveNetworkInfo(online);
        analytics.sendCacheData();
        // Once the server is back and the device is online, a resend must send every cached line
        // and then delete the file.
        await("cache sent and deleted", () -> !cache.exists());
        assertEquals(1, hits("server_down").size());
        // Each cached event is expected to reach the server exactly once, with no duplicate from
        // the earlier failed resend.
        assertEquals(1, hits("offline").size());
    }

    @Test
    public void endSessionBeforeSetupSendsNothing() {
        Analytics.getInstance(app).endSession();
        // endSession before setup must not broadcast any event.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> i.hasExtra("data")));
    }

    @Test
    public void anAppWithNoMetaDataGetsTheBarePath() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        // Without manifest meta-data, the URL is only the path, with no host in front.
        assertEquals("/cds/1x1.png?", AnalyticsUtils.getAnalyticsUrl(app));
    }

    @Test
    public void resendKeepsOnlyTheEventsThatFailedAndGivesUpOnASilentServer() throws Exception {
        // Answers 200, refuses with 503, or never answers, after the event's action.
        HttpServer picky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        picky.createContext("/", e -> {
            // Returns without answering or closing, so the client's request hangs until it times
            // out on its own.
            if (e.getRequestURI().getQuery().contains("silent")) return;
            e.sendResponseHeaders(e.getRequestURI().getQuery().contains("refused") ? 503 : 200, -1);
            e.close();
        });
        picky.start();
        String sep = System.lineSeparator();
        // Seeds the cache with three lines: one the server accepts, one it refuses with 503 and
        // one it never answers.
        AnalyticsUtils.cacheAnalytics(app, "&event_action=sent" + sep + "&event_action=refused" + sep + "&event_action=silent" + sep);
        FutureTask<Void> resend = new FutureTask<>(() -> AnalyticsUtils.sendAndClearAnalytics(app,
                "http://127.0.0.1:" + picky.getAddress().getPort() + "/cds/1x1.png?"), null);
        // The resend runs on its own thread with a ten-second limit, so a send that never gives up
        // fails the test instead of hanging it.
        new Thread(resend).start();
        try {
            resend.get(10, TimeUnit.SECONDS);
        } finally {
            // Stops at once with zero delay, even if a request is still open.
            picky.stop(0);
        }
        // Only the accepted line is removed; the refused and unanswered lines stay, in their
        // original order.
        assertEquals("&event_action=refused" + sep + "&event_action=silent" + sep, read(cache));
    }

    private static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A missing or unreadable file reads as an empty text.
            return "";
        }
    }
}
