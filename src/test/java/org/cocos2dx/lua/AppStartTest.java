/*
 * Checks the app-level start-up with Robolectric. It covers the values read from strings and the
 * manifest, AppsFlyer event tracking, the organic-install status, OneSignal push delivery and
 * opening, and local key-value storage. Tracking runs on AppsFlyer's own scheduled executor, so
 * trackedLastBy waits for that executor to go idle before and after the action. It then reads the
 * last event name that AppsFlyer stored in its preferences.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.lua.GameStartTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AFExecutor;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.onesignal.OneSignal;

import goodluck.lucky.money.scratch.win.real.cash.day.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The event that AppsFlyer records last once post ran, with no other tracking in flight to race it. */
    private static String trackedLastBy(Runnable post) throws Exception {
        // Finds AppsFlyer's executor by field type; if several fields match, the last one wins.
        ScheduledThreadPoolExecutor pool = null;
        for (Field field : AFExecutor.class.getDeclaredFields()) {
            if (field.getType() == ScheduledExecutorService.class) {
                field.setAccessible(true);
                pool = (ScheduledThreadPoolExecutor) field.get(AFExecutor.getInstance());
            }
        }
        ScheduledThreadPoolExecutor tracking = pool;
        // Draining earlier tasks first keeps a late start-up event from overwriting the one under
        // test.
        waitFor(() -> tracking.getCompletedTaskCount() == tracking.getTaskCount());
        post.run();
        waitFor(() -> tracking.getCompletedTaskCount() == tracking.getTaskCount());
        // Gives "" when no event has been recorded.
        return RuntimeEnvironment.getApplication().getSharedPreferences("appsflyer-data", 0).getString("prev_event_name", "");
    }

    @Test
    public void onCreateReadsTheManifestAndStrings() {
        LuckyGoApp app = LuckyGoApp.GetInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertFalse(LuckyGoApp.DEBUG);
        assertEquals(app.getString(R.string.fyber_app_id), LuckyGoApp.FYBER_APP_ID);
        assertEquals(app.getString(R.string.fyber_security_token), LuckyGoApp.FYBER_SECURITY_TOKEN);
        assertNotNull(app.GetLocationTool());
        // "nil" is the status before any conversion data has arrived.
        assertEquals("nil", app.GetAF_STATUS());
    }

    @Test
    public void analyticsEventsAndOrganicStatus() throws Exception {
        assertEquals("level_up", trackedLastBy(() -> ExtToolForAndroid.PostEvent("level_up")));
        // FyberEvent records a purchase whose revenue "5" is stored as a string, as the next check
        // shows.
        assertEquals(AFInAppEventType.PURCHASE, trackedLastBy(() -> ExtToolForAndroid.FyberEvent("5")));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("appsflyer-data", 0)
                .getString("prev_event_value", "").contains("\"af_revenue\":\"5\""));
        assertEquals("nil", ExtToolForAndroid.IsOrganic());

        // The conversion listener is held in a static field, found by its type and read with a
        // null receiver.
        AppsFlyerConversionListener listener = null;
        for (Field field : AppsFlyerLib.class.getDeclaredFields()) {
            if (field.getType() == AppsFlyerConversionListener.class) {
                field.setAccessible(true);
                listener = (AppsFlyerConversionListener) field.get(null);
            }
        }
        // Feeding "Organic" through the listener changes IsOrganic from "nil" to that value.
        listener.onInstallConversionDataLoaded(Collections.singletonMap("af_status", "Organic"));
        assertEquals("Organic", ExtToolForAndroid.IsOrganic());
    }

    @Test
    public void pushesReachTheGameAndAnalytics() throws Exception {
        GameStartTest.launch();
        String data = "{\"type\":\"fyber_task\",\"worth\":\"5\"}";
        // Shapes a push as OneSignal reads it: "custom" carries a notification id "i" and the game
        // data "a". A new random id is used each time.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("from", "REMOTE")
                .putExtra("custom", "{\"i\":\"" + UUID.randomUUID() + "\",\"a\":" + data + "}");
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(push, null);
        // The push data reaches the engine unchanged, behind the "OneSignalPush: " prefix.
        waitFor(() -> Cocos2dxActivity.EVENTS.contains("OneSignalPush: " + data));

        JSONObject opened = new JSONObject().put("custom",
                new JSONObject().put("i", UUID.randomUUID().toString()).put("a", new JSONObject(data)).toString());
        // Opening a notification records an event named "notify_opened_" followed by the data's
        // type.
        assertEquals("notify_opened_fyber_task", trackedLastBy(() -> {
            OneSignal.handleNotificationOpen(RuntimeEnvironment.getApplication(), new JSONArray().put(opened), false, "id");
            // Runs the main-thread work that the open handler posted before the executor is
            // drained.
            shadowOf(Looper.getMainLooper()).idle();
        }));

        ExtToolForAndroid.SetOneSignalTag("level", "3");
        ExtToolForAndroid.SetOneSignalEmail("player@example.com");
        // Push starts switched on here, and SetPushOpen(false) turns it off.
        assertTrue(ExtToolForAndroid.isPushOpen());
        ExtToolForAndroid.SetPushOpen(false);
        assertFalse(ExtToolForAndroid.isPushOpen());
    }

    @Test
    public void localDataIsKeptUnderItsKey() {
        LuckyGoApp app = LuckyGoApp.GetInstance();
        app.saveLocalData("coins", "120");
        assertEquals("120", app.getLocalData("coins"));
        // A key that was never saved reads as "".
        assertEquals("", app.getLocalData("missing"));
    }
}
