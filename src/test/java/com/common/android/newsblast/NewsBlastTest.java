/*
 * Checks the news blast against a local StudioServer: a fetched news item is announced to the
 * listener and shown in an alert dialog whose buttons either open the news link or close it. Each
 * test waits until the listener has been called a given number of times, then takes the latest
 * dialog. Other tests cover destroy closing the dialog, continueNews allowing a second showing,
 * and a failed fetch reported as a network error.
 */
package com.common.android.newsblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import studioserver.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class NewsBlastTest {
    /**
     * Listener calls as text, for example "message New game!"; its size is what await counts.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private StudioServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StudioServer.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        StudioServer.stop();
    }

    @Test
    public void newsIsShownInADialogWhoseOpenButtonFollowsItsLink() {
        NewsBlast blast = blast();

        AlertDialog dialog = showNews(blast, 1);

        assertSame(blast, NewsBlast.getInstance());
        String request = server.requests("/news/").get(0);
        assertTrue(request, request.startsWith("/news/hip_hop_dance_girl/en/")
                && request.endsWith("/?bundleID=net.cooltweens.hip_hop_dance_girl&platform=32"));
        assertEquals("Bake and decorate cakes in Cake Bakery.", shadowOf(dialog).getMessage());
        // The open button dismisses the dialog, starts the news link and reports "redirect".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.studio.cakebakery", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("message New game!", "redirect"), heard);
    }

    @Test
    public void destroyClosesTheNewsAndContinueNewsLetsItBeShownAgain() {
        NewsBlast blast = blast();
        AlertDialog first = showNews(blast, 1);

        // Destroy closes a dialog that is still showing.
        blast.destroy();
        assertFalse(first.isShowing());

        // After destroy the blast shows news again only once continueNews has been called; the
        // count 2 is cumulative, the second message.
        blast.continueNews();
        AlertDialog second = showNews(blast, 2);
        // The close button reports "close", not "redirect".
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("message New game!", "message New game!", "close"), heard);
    }

    @Test
    public void failedFetchIsANetworkError() {
        // With the server stopped the fetch fails and the only listener call is the NETWORK_ERROR
        // error.
        StudioServer.stop();
        blast().doNewsBlast_always();

        await(1);
        assertEquals(Arrays.asList("error NETWORK_ERROR"), heard);
    }

    private NewsBlast blast() {
        NewsBlast blast = new NewsBlast(activity, 32);
        blast.registerListener(new NewsBlastListener() {
            public void onMessage(NewsBean news) {
                heard.add("message " + news.title);
            }

            public void onRedirectAndClose() {
                heard.add("redirect");
            }

            public void onClose() {
                heard.add("close");
            }

            public void onError(ErrorCode error) {
                heard.add("error " + error);
            }
        });
        return blast;
    }

    /**
     * Starts a fetch, waits until heard holds heardCount entries in total, then expects the newest
     * dialog to be showing.
     */
    private AlertDialog showNews(NewsBlast blast, int heardCount) {
        blast.doNewsBlast_always();
        await(heardCount);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Polls up to ten seconds, idling the main looper each round so posted work runs, and fails on
     * timeout.
     */
    private void await(int heardCount) {
        long end = System.currentTimeMillis() + 10000;
        while (heard.size() < heardCount) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
