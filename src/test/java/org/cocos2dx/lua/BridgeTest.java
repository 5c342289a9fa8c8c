/*
 * Checks the Lua bridge's device, identity, location, clipboard, signature and notification calls
 * against a launched AppActivity under Robolectric. lastKnownFix grants both location permissions
 * and simulates one GPS fix at 52.5, 13.4 stamped with the current time. That gives the location
 * code a fix to report.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.GameStartTest.lastEvent;
import static org.cocos2dx.lua.GameStartTest.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.TimeZone;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static Location lastKnownFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        // The current time makes this the newest fix that LocationTool's loop can find.
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return fix;
    }

    @Test
    public void idsAreKeptAndReported() throws Exception {
        launch();
        String udid = ExtToolForAndroid.GetUDID();
        // GetUDID keeps its value across calls, and SetUDID replaces it.
        assertEquals(udid, ExtToolForAndroid.GetUDID());
        ExtToolForAndroid.SetUDID("udid-7");
        assertEquals("udid-7", ExtToolForAndroid.GetUDID());

        String oldUdid = ExtToolForAndroid.GetOldUDID();
        // Round-tripping through UUID.fromString proves the old UDID is in canonical UUID form.
        assertEquals(oldUdid, UUID.fromString(oldUdid).toString());
        assertEquals(oldUdid, ExtToolForAndroid.GetOldUDID());

        JSONObject idfa = new JSONObject(ExtToolForAndroid.GetIDFA());
        // The advertising id is "" in this environment, while the AppsFlyer id is always filled.
        assertEquals("", idfa.getString("idfa"));
        assertFalse(idfa.getString("appsflyer_id").isEmpty());
    }

    @Test
    public void deviceAndAppFacts() throws Exception {
        launch();
        assertEquals("en-US", ExtToolForAndroid.GetLanguage());
        assertEquals("goodluck.lucky.money.scratch.win.real.cash.day", ExtToolForAndroid.GetBundleID());
        assertEquals(TimeZone.getDefault().getID(), ExtToolForAndroid.GetTimeZone());
        assertEquals("1.0.0", ExtToolForAndroid.GetVersionName());
        assertEquals(1, ExtToolForAndroid.GetVersionCode());
        // The JSON holds exactly these two keys, in this order.
        assertEquals("{\"msg\":\"hi\",\"name\":\"greet\"}", ExtToolForAndroid.MsgToJson("greet", "hi"));

        JSONObject info = new JSONObject(ExtToolForAndroid.GetDeviceInfo());
        assertEquals(Build.VERSION.RELEASE, info.getString("release"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertTrue(info.getInt("screen_width") > 0 && info.getInt("screen_height") > 0);
        // With no location permission, the device info carries no location keys at all.
        assertFalse(info.has("lat") || info.has("lng") || info.has("location_provider"));

        lastKnownFix();
        info = new JSONObject(ExtToolForAndroid.GetDeviceInfo());
        assertEquals(52.5, info.getDouble("lat"), 0);
        assertEquals(13.4, info.getDouble("lng"), 0);
        assertEquals("gps", info.getString("location_provider"));
    }

    @Test
    public void locationAsksForPermissionThenReportsTheFix() throws Exception {
        AppActivity activity = launch();
        assertFalse(ExtToolForAndroid.IsLocationPermissionEnable());
        ExtToolForAndroid.RequestLocationPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission request uses code 100 and asks for both permissions; before they are
        // granted, GetLocation gives "{}".
        assertEquals(100, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);
        assertEquals("{}", ExtToolForAndroid.GetLocation());

        lastKnownFix();
        // Granting inside lastKnownFix flips IsLocationPermissionEnable to true.
        assertTrue(ExtToolForAndroid.IsLocationPermissionEnable());
        JSONObject location = new JSONObject(ExtToolForAndroid.GetLocation());
        assertEquals(52.5, location.getDouble("lat"), 0);
        assertEquals(13.4, location.getDouble("lng"), 0);
        assertEquals("gps", location.getString("location_provider"));
    }

    @Test
    public void clipboardTextReachesTheGameUntilDeleted() throws Exception {
        launch();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "invite-42"));
        ExtToolForAndroid.CheckClipBoard();
        // The clipboard text reaches the engine through posted work, so the main looper is idled
        // before the event is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("clipboard: invite-42", lastEvent());

        ExtToolForAndroid.DeleteClipTop();
        ExtToolForAndroid.CheckClipBoard();
        shadowOf(Looper.getMainLooper()).idle();
        // After the delete, the check still reports, but with empty text after the prefix.
        assertEquals("clipboard: ", lastEvent());
    }

    @Test
    public void signatureIsCheckedAgainstTheMap() throws Exception {
        launch();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Replaces the package's signatures with one fixed certificate, so its hash is known.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
                new Signature[]{new Signature("01020304")};
        // The Base64 SHA-1 of that certificate, as PackageTool computes it; the "actual" field
        // must equal it.
        String hash = "EtraH/9NR4et4zMxRyAsO0Q+N28=";

        String good = new JSONObject().put(pkg, hash).toString();
        assertTrue(ExtToolForAndroid.CheckSignature(good));
        assertEquals("", ExtToolForAndroid.GetSignatureError(good));

        String bad = new JSONObject().put(pkg, "AAAA").toString();
        assertFalse(ExtToolForAndroid.CheckSignature(bad));
        JSONObject error = new JSONObject(ExtToolForAndroid.GetSignatureError(bad));
        assertEquals(pkg, error.getString("package"));
        assertEquals("AAAA", error.getString("expected"));
        // With a single certificate, the comma-joined actual list is just that one hash.
        assertEquals(hash, error.getString("actual"));

        // Malformed JSON gives false from the check and "" from the error call, not an error
        // object.
        assertFalse(ExtToolForAndroid.CheckSignature("{not json"));
        assertEquals("", ExtToolForAndroid.GetSignatureError("{not json"));
    }

    @Test
    public void checkNotificationOpensTheSettingsPage() throws Exception {
        AppActivity activity = launch();
        assertTrue(ExtToolForAndroid.CheckNotification(true));
        // The action is the app-notification page that Tool.settingNotification opens from Android
        // 8 on.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
