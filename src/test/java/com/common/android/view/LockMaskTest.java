/*
 * Tests the lock mask, a shared popup window that covers an activity with a translucent background
 * and a progress bar. Each test shows the mask through the singleton, runs the main looper so the
 * posted work happens, and then reads the latest popup window. The tests cover closing it, closing
 * after a second layout was requested, and which activity the mask is tied to; tearDown destroys
 * the singleton so each test starts fresh.
 */
package com.common.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockMaskTest {

    @After
    public void tearDown() {
        LockMask.destroy();
    }

    @Test
    public void defaultMaskShowsOverTheActivityAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // DEFAULT_UI_2 gives the layout whose first child is a progress bar and whose background
        // alpha is 0x99.
        LockMask.getInstance().showMask(activity, LockMask.DEFAULT_UI_2, 1);
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow mask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(mask);
        assertTrue(mask.isShowing());
        assertNotNull(findProgress(mask));
        // The top byte of the ARGB color is the alpha, so shifting right by 24 leaves it.
        assertEquals(0x99, ((ColorDrawable) mask.getBackground()).getColor() >>> 24);

        LockMask.getInstance().closeMask();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mask.isShowing());
    }

    @Test
    public void closeMaskClosesTheMaskOfAnEarlierLayoutToo() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LockMask.getInstance().showMask(activity, LockMask.DEFAULT_UI_1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The second layout is requested without idling, so one closeMask must also close the
        // window the first request already showed.
        LockMask.getInstance().showMask(activity, LockMask.DEFAULT_UI_2, 0);
        LockMask.getInstance().closeMask();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
    }

    @Test
    public void maskGoesOnTheActivityAskedForAndLeavesItWhenDestroyed() {
        Activity first = Robolectric.setupActivity(Activity.class);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Shown for two activities in turn: the newest window belongs to the second, and
        // destroying that activity clears the current activity.
        LockMask.getInstance().showMask(first, LockMask.DEFAULT_UI_2, 0);
        LockMask.getInstance().showMask(second.get(), LockMask.DEFAULT_UI_2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow mask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertSame(second.get(), mask.getContentView().getContext());
        assertTrue(mask.isShowing());

        second.pause().stop().destroy();
        assertNull(LockMask.getInstance().getCurActivity());
    }

    /**
     * Assumes the progress bar is the first child of the popup's root view group.
     */
    private static ProgressBar findProgress(PopupWindow mask) {
        android.view.ViewGroup root = (android.view.ViewGroup) mask.getContentView();
        return (ProgressBar) root.getChildAt(0);
    }
}
