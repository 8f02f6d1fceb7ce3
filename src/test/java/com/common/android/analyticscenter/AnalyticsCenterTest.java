/*
 * Checks AnalyticsCenter and AnalyticsManager by reading what each analytics service logs under
 * its own tag ("Flurry", "GoogleAnalytics", "Firebase", "AnalysticsDebug") through Robolectric's
 * ShadowLog. Service flags pick which back ends a session starts, and later events, screens and ad
 * events are routed only to the started services. The logs and filter helpers turn the shadow log
 * into plain message lists. Both managers are process-wide singletons, so tearDown resets them
 * after each test and every test starts with no service running.
 */
package com.common.android.analyticscenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.common.android.analyticscenter.utils.AndriodUUIDHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsCenterTest {

    /**
     * Robolectric's application for the current test, whose package meta-data some tests edit
     * before a session starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Destroys the manager singleton and drops the UUID listener, so no session, tracker or
     * pending advertising-id callback carries into the next test.
     */
    @After
    public void tearDown() {
        AnalyticsManager.destroy();
        AndriodUUIDHelper.setListener(null);
    }

    /**
     * Returns the message text of every entry logged under the tag, oldest first; an unused tag
     * gives an empty list.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Counts the messages under the tag that contain the fragment, so "logEvent" matches every
     * event line however it ends.
     */
    private static int count(String tag, String part) {
        return filter(logs(tag), part).size();
    }

    @Test
    public void eachFlagStartsItsService() {
        AnalyticsCenter center = AnalyticsCenter.getInstace();
        center.startSession(app, AnalyticsCenter.FLURRY);
        // The exact start line, including the key and the logging flags, must match; a FLURRY-only
        // start must leave the other two tags silent.
        assertTrue(logs("Flurry").contains("session started, key=FLURRY_API_KEY log=true/4 pulse=true"));
        assertTrue(logs("GoogleAnalytics").isEmpty());
        assertTrue(logs("Firebase").isEmpty());

        // Starting every service on the same instance adds Google Analytics and Firebase without
        // needing a new center.
        center.startAllSession(app);
        assertTrue(logs("GoogleAnalytics").contains("newTracker UA-00000000-1"));
        assertTrue(logs("Firebase").contains("session timeout 300000"));
    }

    @Test
    public void blankTrackerIdLeavesGoogleAnalyticsOff() {
        // Replaces the tracker id meta-data with a single space, so the configured id is blank and
        // Google Analytics must log nothing even for a session event, while Flurry still starts
        // exactly once.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(AnalyticsCenter.GOOGLEANALYTICS_TRACKERID, " ");
        AnalyticsCenter center = AnalyticsCenter.getInstace();
        center.startAllSession(app);
        center.sendEvent("session", "pause", "", 1);
        assertTrue(logs("GoogleAnalytics").isEmpty());
        assertEquals(1, count("Flurry", "session started"));
    }

    @Test
    public void eventsReachFlurryAndOnlySessionEventsReachGoogleAnalytics() {
        // Flags are bits and combine with OR, here starting Flurry and Google Analytics but not
        // Firebase.
        AnalyticsCenter.getInstace().startSession(app, AnalyticsCenter.FLURRY | AnalyticsCenter.GOOGLE);
        AnalyticsManager manager = AnalyticsManager.getInstance(app);
        // A two-argument event is named "UserEvent_" plus the category, with the action as its
        // label: "tap", "play" gives "UserEvent_tap {label=play}".
        manager.sendEvent("tap", "play");
        // With a label and value the name becomes category_action, so "ads", "click", "banner", 0
        // gives "ads_click {label=banner, value=0}"; a value of 0 is still sent.
        manager.sendEvent("ads", "click", "banner", 0);
        // A null label with value -1 gives a bare "session_pause" with no parameters.
        manager.sendEvent("session", "pause", null, -1);
        HashMap<String, String> values = new HashMap<>();
        // The same map is sent empty first and then with one entry; the count of 4 below shows the
        // empty send logs nothing.
        AnalyticsCenter.getInstace().sendEvent("level", values);
        values.put("stage", "3");
        AnalyticsCenter.getInstace().sendEvent("level", values);

        List<String> flurry = logs("Flurry");
        assertTrue(flurry.contains("logEvent UserEvent_tap {label=play}"));
        assertTrue(flurry.contains("logEvent ads_click {label=banner, value=0}"));
        assertTrue(flurry.contains("logEvent session_pause"));
        assertTrue(flurry.contains("logEvent UserEvent_level {stage=3} timed=true"));
        assertEquals(4, count("Flurry", "logEvent"));
        // Of the four events, only the one in the "session" category reaches Google Analytics,
        // carrying it as &ec and the action as &ea.
        List<String> gaEvents = filter(logs("GoogleAnalytics"), "&t=event");
        assertEquals(1, gaEvents.size());
        assertTrue(gaEvents.get(0).contains("&ea=pause") && gaEvents.get(0).contains("&ec=session"));
    }

    @Test
    public void screensAndAdsReachTheirServicesAndReservedNamesSkipFirebase() {
        // A started activity is used because the screen event on the center takes an activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsCenter center = AnalyticsCenter.getInstace();
        center.startAllSession(activity);
        center.sendScreenEvent(activity, "Home");
        AnalyticsManager.getInstance(app).sendScreenEvent("session_start");
        center.sendAdsEvents("ad_show", "banner1");
        center.sendAdsEvents("ad_show", "");
        // Runs work posted to the main looper before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Both screen events, from the center and from the manager, give one Flurry page view
        // each.
        assertEquals(2, count("Flurry", "onPageView"));
        assertTrue(logs("Flurry").contains("logEvent screen_view {screen_name=Home}"));
        assertTrue(logs("GoogleAnalytics").contains("UA-00000000-1 send screen=session_start {&t=screenview}"));
        // "session_start" reaches Flurry and Google Analytics but not Firebase; only "Home" sets
        // the Firebase screen.
        assertEquals(List.of("setCurrentScreen Home"), filter(logs("Firebase"), "setCurrentScreen"));
        // The ad event with an empty id is not sent to Firebase; only the one with "banner1"
        // appears, as ads_id.
        assertEquals(List.of("logEvent ad_show Bundle[{ads_id=banner1}]"), filter(logs("Firebase"), "logEvent ad_"));
    }

    /**
     * Keeps, in order, the messages that contain the fragment.
     */
    private static List<String> filter(List<String> messages, String part) {
        List<String> found = new ArrayList<>();
        for (String message : messages) {
            if (message.contains(part)) found.add(message);
        }
        return found;
    }

    @Test
    public void installReferrerIsSentOnceToFirebase() {
        // Sets the first install time to 56,000 ms after the epoch, 56 seconds, which is shown as
        // ":56.000" in any time zone whose offset is whole minutes; the regex leaves date and hour
        // open for that reason.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 56_000L;
        AnalyticsCenter.getInstace().startSession(app, AnalyticsCenter.FIREBASE);
        assertEquals(1, count("Firebase", "logEvent referrer_event"));
        String sent = filter(logs("Firebase"), "logEvent referrer_event").get(0);
        assertTrue(sent.contains("source=google-play"));
        assertTrue(sent, sent.matches(".*install_begin_times=[-0-9]+ [0-9:]+:56\\.000.*"));

        // The referrer count stays at 1 after destroy and a new session, so the once-only record
        // outlives the center singleton.
        AnalyticsCenter.destroy();
        AnalyticsCenter.getInstace().startSession(app, AnalyticsCenter.FIREBASE);
        assertEquals(1, count("Firebase", "logEvent referrer_event"));
    }

    @Test
    public void advertisingIdReachesGoogleAnalyticsAsDimensionOne() throws Exception {
        // The advertising id below is the name-based (MD5, version 3) UUID of this ANDROID_ID's
        // UTF-8 bytes.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        String id = UUID.nameUUIDFromBytes("0123456789abcdef".getBytes(StandardCharsets.UTF_8)).toString();
        AnalyticsCenter.getInstace().startSession(app, AnalyticsCenter.GOOGLE);
        String expected = "UA-00000000-1 send screen=analytic_firstscreen {&cd1=" + id + ", &t=screenview}";
        // The id arrives off the test thread, so this polls up to 300 times at 10 ms, about 3
        // seconds, until the first screen carries it as custom dimension &cd1.
        for (int i = 0; i < 300 && !logs("GoogleAnalytics").contains(expected); i++) {
            Thread.sleep(10);
        }
        assertTrue(logs("GoogleAnalytics").toString(), logs("GoogleAnalytics").contains(expected));
        assertTrue(AndriodUUIDHelper.isGPServiceAviable());
    }

    @Test
    public void debugModeSendsToDebugUtilOnly() {
        AnalyticsManager manager = AnalyticsManager.getInstance(app);
        // In debug mode every call is written to the "AnalysticsDebug" tag and toasts instead of
        // the real services.
        manager.setDebugMode(true);
        manager.startAllSessions();
        manager.sendEvent("ads", "click", "banner", 1);
        manager.sendScreenEvent("Home");
        shadowOf(Looper.getMainLooper()).idle();

        List<String> debug = logs("AnalysticsDebug");
        // Starting all sessions logs one line per configured service, with its key or tracker id
        // where it has one.
        assertTrue(debug.contains("Flurry:FLURRY_API_KEY\nGoogleAnalytics:UA-00000000-1\nFirebase\n"));
        assertTrue(debug.contains("SendEvent(c:ads,a:click,l:banner)"));
        assertTrue(debug.contains("Flurry:SendEvent(c:ads_click, {label=banner, value=1})"));
        assertTrue(debug.contains("Firebase:SendScreenEvent(Home)"));
        assertEquals("SendScreenEvent:Home", ShadowToast.getTextOfLatestToast());
        // None of the three service tags may log anything while debug mode is on.
        assertTrue(logs("Flurry").isEmpty());
        assertTrue(logs("GoogleAnalytics").isEmpty());
        assertTrue(logs("Firebase").isEmpty());
    }

    @Test
    public void endSessionAndDestroyCloseTheServices() {
        AnalyticsCenter center = AnalyticsCenter.getInstace();
        center.startAllSession(app);
        // After endSession, Flurry ends its session and Google Analytics dispatches local hits
        // once each, and the following event reaches neither service.
        center.endSession();
        center.sendEvent("session", "end", "", -1);
        assertEquals(1, count("Flurry", "onEndSession"));
        assertEquals(1, count("GoogleAnalytics", "dispatchLocalHits"));
        assertEquals(0, count("Flurry", "logEvent session_end"));
        assertEquals(0, count("GoogleAnalytics", "&t=event"));

        // Starting Flurry again and then destroying ends that second session too, giving two
        // end-session lines.
        center.startSession(app, AnalyticsCenter.FLURRY);
        AnalyticsCenter.destroy();
        assertEquals(2, count("Flurry", "onEndSession"));
        // Destroy drops the singleton, so the next call builds a fresh center with no started
        // service and the event is not logged.
        assertNotSame(center, AnalyticsCenter.getInstace());
        AnalyticsCenter.getInstace().sendEvent("tap", "play");
        assertEquals(0, count("Flurry", "logEvent"));
    }
}
