package com.welvevel.unicornsundeaicecream;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.android.InternalInterfaceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import studioserver.StudioServer;

/**
 * The start: does the host's part. It starts the studio server stand-in and takes
 * UnityPlayerActivity through the lifecycle a phone would, printing the log to the console.
 * Run it with `mvn -q test -Dtest=Start`; its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StudioServer.start();
        // A phone has a device id; Robolectric's device starts without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0c2a9d3b4e77");
        try {
            step("launch");
            ActivityController<UnityPlayerActivity> controller =
                    Robolectric.buildActivity(UnityPlayerActivity.class).create().start();
            // The game's scripts name the object that receives the SDK's messages.
            InternalInterfaceManager.getInstance(controller.get()).setGameObjectName("[GlobalManager]");
            controller.resume().visible().windowFocusChanged(true);
            run(9);

            step("enter game, then pause");
            controller.get().sendEnterGame();
            controller.pause();
            run(1);
            System.out.println("cover over the player: " + covered(controller.get()));

            step("resume");
            controller.resume();
            run(3);
            System.out.println("cover over the player: " + covered(controller.get()));

            step("quit");
            controller.get().quitGame();
            run(1);
            controller.pause().stop().destroy();
        } finally {
            StudioServer.stop();
        }
    }

    private static boolean covered(UnityPlayerActivity activity) {
        ViewGroup parent = (ViewGroup) activity.mUnityPlayer.getParent();
        return parent.getChildAt(parent.getChildCount() - 1) instanceof ImageView;
    }

    private static void step(String name) {
        System.out.println("==== " + name);
    }

    /** Lets the main looper and the background work run for the given seconds. */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
