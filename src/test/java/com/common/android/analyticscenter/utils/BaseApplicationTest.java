/*
 * Checks two pieces of shared app plumbing under Robolectric: that the app's Application subclass
 * keeps CustomActivityManager in step with activity resume and pause, and that Util.getMetaData
 * reads manifest meta-data as strings.
 */
package com.common.android.analyticscenter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.common.android.utils.CustomActivityManager;
import com.welvevel.unicornsundeaicecream.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void activityManagerFollowsResumeAndPause() {
        // Robolectric must have built the manifest's application class, since its lifecycle
        // callbacks feed the activity manager.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // setup() runs create, start and resume, so the resumed activity must already be the top
        // activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), CustomActivityManager.getInstance().getTopActivity());

        // After pause, the manager remembers the paused activity by its local class name.
        controller.pause();
        assertEquals(controller.get().getLocalClassName(), CustomActivityManager.getInstance().getLastActivityName());
    }

    @Test
    public void metaDataIsReadAsText() {
        // Every value comes back as text, the number 32 included as "32", and an absent key gives
        // null.
        assertEquals("http://127.0.0.1:6699", Util.getMetaData(RuntimeEnvironment.getApplication(), "ServerBaseUrl"));
        assertEquals("32", Util.getMetaData(RuntimeEnvironment.getApplication(), "PlatformCode"));
        assertEquals(null, Util.getMetaData(RuntimeEnvironment.getApplication(), "NoSuchKey"));
    }
}
