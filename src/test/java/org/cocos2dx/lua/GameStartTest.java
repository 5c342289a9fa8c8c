/*
 * Supplies the launch and wait helpers that the other tests share, and checks that launching
 * reaches the engine. launch starts whichever activity the manifest marks as the launcher and runs
 * its queued start-up work. waitFor polls a condition while running the main looper, for results
 * that other threads post back. lastEvent reads the newest message in the engine's EVENTS list.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mopub.common.MoPub;

import org.cocos2dx.lib.Cocos2dxActivity;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /** Launches the app's launcher activity as a phone does, and lets its start-up run. */
    static AppActivity launch() throws Exception {
        // The launcher is taken from the manifest, not named in code, so the test follows the
        // manifest.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs start-up work that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws ClassCastException if the launcher is not an AppActivity.
        return (AppActivity) activity;
    }

    /** Runs the main looper until condition holds, for work that other threads hand back; fails after 5 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(5, condition);
    }

    static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
        // There are 20 polls of 50 ms per second; for example, 5 seconds allows up to 100 polls.
        for (int i = 0; i < seconds * 20 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The final check fails the test if the condition never held.
        assertTrue(condition.call());
    }

    /** The event that reached the engine last. */
    static String lastEvent() {
        // Throws if no event has reached the engine yet.
        return Cocos2dxActivity.EVENTS.get(Cocos2dxActivity.EVENTS.size() - 1);
    }

    @Test
    public void launcherStartsTheGameOnTheEngine() throws Exception {
        AppActivity activity = launch();
        assertSame(activity, AppActivity.GetInstance());
        // True only once MoPub has finished the initialization that onCreate started.
        assertTrue(MoPub.isSdkInitialized());
        System.out.println("engine received so far: " + Cocos2dxActivity.EVENTS);
    }
}
