/*
 * Checks that the promotion ping reaches the local StudioServer with the app name, language,
 * device UDID, bundle id and platform in its path.
 */
package com.common.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.provider.Settings;

import com.common.android.analyticscenter.utils.AndriodUUIDHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import studioserver.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class AppPromotionUtilTest {

    @After
    public void tearDown() {
        StudioServer.stop();
    }

    @Test
    public void pingReachesTheServerWithAppKeyLanguageUdidBundleIdAndPlatform() throws Exception {
        StudioServer server = StudioServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives the UDID lookup a value to work from.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        AndriodUUIDHelper.initGPAdverstingId(app);
        // The request path contains the UDID, so the call waits until one is available.
        await(() -> UDID.getUDID(app) != null);

        AppPromotionUtil.callAppPromotionInterface(app, 33);

        // Success is judged by the helper's own log line, after which exactly the expected path
        // must be the first "/f/" request.
        await(() -> ShadowLog.getLogsForTag("AppPromotionUtil").stream().anyMatch(log -> log.msg.equals("send request successfully!!!")));
        assertEquals("/f/hip_hop_dance_girl/en/" + UDID.getUDID(app) + "/?bundleID=net.cooltweens.hip_hop_dance_girl&platform=33",
                server.requests("/f/").get(0));
    }

    /**
     * Sleeps between polls instead of idling the main looper, up to ten seconds, then fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }
}
