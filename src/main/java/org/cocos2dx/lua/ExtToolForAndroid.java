/*
 * Exposes static methods that answer with plain strings, numbers or JSON text, or start platform
 * actions, so callers never handle Android types. Device identity comes from values kept in the
 * LuckyGoApp.PROP_FILE preferences (a random UDID, a cached serial), which also hold the push
 * flag. Work that touches views or starts activities is posted to AppActivity's UI thread, and
 * clipboard results go back to native code through runOnGLThread and the native SendEvent. The
 * only mutable field, idfa, is filled by a background thread started in InitIDFA, so GetIDFA
 * reports an empty ID until that thread has finished.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.fyber.Fyber;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.util.Json;
import com.onesignal.OneSignal;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.cocos2dx.lua.Tool.ClipboardUtil;
import org.cocos2dx.lua.Tool.PackageTool;
import org.cocos2dx.lua.Tool.Tool;
import org.cocos2dx.lua.activity.TermsAndPolicyActivity;
import org.cocos2dx.lua.dialog.DailySpinDialog;
import org.cocos2dx.lua.dialog.DoubleRewardDialog;
import org.cocos2dx.lua.dialog.ExtraCardDialog;
import org.cocos2dx.lua.dialog.TimerDialog;
import org.cocos2dx.lua.dialog.VideoLoadingDialog;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Holds only static members and keeps no per-instance state; every method reaches the app through
 * the LuckyGoApp and AppActivity singletons.
 */
public class ExtToolForAndroid {

    // Native ad types passed to AppActivity.setNativeAdType
    static final int NATIVE_NULL = 100;
    /**
     * MoPubNativeShow maps its type cases 1, 2, 4, 5 and 7 onto 106, 103, 107, 104 and 108 before
     * opening the matching dialog.
     */
    static final int NATIVE_COUNT_DOWN = 103;
    static final int NATIVE_WHEEL_COUNT_DOWN = 104;
    static final int NATIVE_EXTRA_CARD = 106;
    static final int NATIVE_DOUBLE_REWARD = 107;
    static final int NATIVE_WHEEL_FREE = 108;
    /**
     * Written by the thread started in InitIDFA and read by GetIDFA on the caller's thread;
     * volatile makes that write visible across threads. It stays "" if the lookup has not finished
     * or has failed.
     */
    private static volatile String idfa = "";

    /**
     * Implemented in the native library; CheckClipBoard calls it only from the GL thread.
     */
    native public static void SendEvent(String event_name, String info);

    /**
     * Accepts the event and discards it; the body is empty.
     */
    public static void AdjustEvent(String event_name, String info) {
    }

    /**
     * Wraps a name and a payload as {"msg":data,"name":what}, e.g. MsgToJson("login","ok") gives
     * both keys with those values. If building the object throws, a fixed JSON string with both
     * keys empty is returned instead, so callers always get parseable text.
     */
    public static String MsgToJson(String what, String data) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg", data);
            obj.put("name", what);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{\"name\":\"\",\"msg\":\"\"}";
    }


    /**
     * Creates a random UUID on first use and persists it under "lucky_go_udid", so later calls
     * return the same value. apply() writes to disk asynchronously, but the in-memory preferences
     * update at once, so an immediate second call already sees the new ID.
     */
    public static String GetUDID() {
        SharedPreferences prefs = LuckyGoApp.GetInstance().getSharedPreferences(LuckyGoApp.PROP_FILE, Context.MODE_PRIVATE);
        String uuid = prefs.getString("lucky_go_udid", null);
        if (uuid == null) {

            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("lucky_go_udid", uuid).apply();
            return uuid;
        } else {
            return uuid;
        }
    }

    /**
     * Overwrites the stored UDID; the next GetUDID returns this value instead of generating one.
     */
    public static void SetUDID(String udid) {
        LuckyGoApp.GetInstance().getSharedPreferences(LuckyGoApp.PROP_FILE, Context.MODE_PRIVATE).edit().putString("lucky_go_udid", udid).apply();
    }

    /**
     * Derives a repeatable UUID from hardware strings. The high half is "35" followed by seven
     * digits, each a Build field's length modulo 10; e.g. lengths 7, 6, 11, 8, 7, 8, 12 give
     * "357618782", which parses as the int 357618782. Nine digits always fit in an int, so the
     * hashCode fallback only matters if parsing throws. The low half is the hashCode of the
     * serial's MD5 digest printed as a signed decimal BigInteger; if that step fails, the raw
     * serial's hashCode is used.
     */
    public static String GetOldUDID() {
        String devIdShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        String serial = getSerial();
        if (LuckyGoApp.DEBUG) {
            System.out.println("serial=" + serial);
        }

        try {
            byte[] bs;
            try {
                bs = MessageDigest.getInstance("MD5")
                        .digest(serial.getBytes(StandardCharsets.UTF_8));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }

            serial = new BigInteger(bs).toString();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        long msb = devIdShort.hashCode();
        long lsb;
        try {
            msb = Integer.parseInt(devIdShort);
        } catch (Exception e) {
            e.printStackTrace();
        }

        lsb = serial.hashCode();


        UUID uuid = new UUID(msb, lsb);
        return uuid.toString();


    }

    /**
     * Prefers the serial cached under "saved_serial", so the value stays stable once read. On
     * Android P and later it reflects Build.getSerial, which throws without phone-state
     * permission; any such failure falls back to Build.SERIAL, or the literal "serial" if that is
     * null. Fallback values are never cached, so later calls try the real lookup again.
     */
    private static String getSerial() {
        LuckyGoApp app = LuckyGoApp.GetInstance();
        SharedPreferences preferences = null;
        if (app != null)
            preferences = app.getSharedPreferences(LuckyGoApp.PROP_FILE, Context.MODE_PRIVATE);
        if (preferences != null) {
            String value = preferences.getString("saved_serial", null);
            if (value != null) {
                return value;
            }
        }
        String serial;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Class<?> c = Class.forName("android.os.Build");
                Method get = c.getMethod("getSerial");
                serial = get.invoke(null).toString();
            } else {
                Class<?> c = Class.forName("android.os.Build");
                Field field = c.getField("SERIAL");
                serial = field.get(null).toString();
            }
            if (preferences != null) {
                preferences.edit().putString("saved_serial", serial).apply();
            }
        } catch (Exception ignored) {
            serial = Build.SERIAL;
            if (serial == null) {
                serial = "serial";
            }
        }

        return serial;

    }

    /**
     * Returns language and country joined by a hyphen, e.g. "en-US"; a locale with no country
     * gives "en-". On Android N and later the first locale of the configured list is used.
     */
    public static String GetLanguage() {
        String language = "";

        LuckyGoApp app = LuckyGoApp.GetInstance();

        Locale locale = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = app.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = app.getResources().getConfiguration().locale;
        }

        language = locale.getLanguage() + "-" + locale.getCountry();

        return language;
    }


    /**
     * Returns the application's package name.
     */
    public static String GetBundleID() {

        final LuckyGoApp app = LuckyGoApp.GetInstance();
        return app.getPackageName();
    }

    /**
     * Returns the default time zone's ID, such as "Europe/Berlin".
     */
    public static String GetTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * "1.0.1" is returned only when the package lookup throws; otherwise the manifest's
     * versionName is used.
     */
    public static String GetVersionName() {
        String versionName = "1.0.1";
        LuckyGoApp app = LuckyGoApp.GetInstance();
        PackageManager pm = app.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(app.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public static int GetVersionCode() {
        int versionCode = 0;
        LuckyGoApp app = LuckyGoApp.GetInstance();
        PackageManager pm = app.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(app.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Collects build, ABI, Wi-Fi, screen and location details into one JSON object. Keys whose
     * value is null are dropped by JSONObject.put, so a missing BSSID or location simply leaves
     * its keys out. A JSONException stops filling at that key, but whatever was already added is
     * still returned.
     */
    public static String GetDeviceInfo() {
        LuckyGoApp app = LuckyGoApp.GetInstance();

        JSONObject obj = new JSONObject();
        try {
            obj.put("release", Build.VERSION.RELEASE);
            obj.put("sdk_int", Build.VERSION.SDK_INT);
            // isRooted comes from IsRooted, which returns a constant false.
            obj.put("serial", Build.SERIAL);
            obj.put("brand", Build.BRAND);
            obj.put("model", Build.MODEL);
            obj.put("id", Build.ID);
            obj.put("product", Build.PRODUCT);
            obj.put("isRooted", IsRooted());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later all supported ABIs are joined with commas, e.g.
                // "arm64-v8a,armeabi-v7a,armeabi"; an empty string results when the array is null.
                StringBuilder SUPPORTED_ABIS = new StringBuilder();
                if (Build.SUPPORTED_ABIS != null) {
                    int abisLength = Build.SUPPORTED_ABIS.length;
                    for (int i = 0; i < abisLength; i++) {
                        SUPPORTED_ABIS.append(Build.SUPPORTED_ABIS[i]);
                        if (i < abisLength - 1) {
                            SUPPORTED_ABIS.append(",");
                        }
                    }
                }
                obj.put("cpu_abi", SUPPORTED_ABIS.toString());
            } else {
                obj.put("cpu_abi", Build.CPU_ABI);
            }

            obj.put("board", Build.BOARD);

            WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                obj.put("wifiEnable", wifiManager.isWifiEnabled());
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    obj.put("bssid", wifiInfo.getBSSID());
                    obj.put("ssid", wifiInfo.getSSID());
                }
            }

            int width = app.getResources().getDisplayMetrics().widthPixels;
            int height = app.getResources().getDisplayMetrics().heightPixels;
            obj.put("screen_width", width);
            obj.put("screen_height", height);

            // The location tool is asked with a null callback, so only the location it returns
            // right now is recorded.
            Location location = LuckyGoApp.GetInstance().GetLocationTool().getLocation(null);
            if (location != null) {
                obj.put("lat", location.getLatitude());
                obj.put("lng", location.getLongitude());
                obj.put("location_provider", location.getProvider());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every ampersand in the JSON text is percent-encoded, so an SSID such as "A&B" appears as
        // "A%26B".
        return obj.toString().replaceAll("&", "%26");
    }

    /**
     * Starts the activity from the UI thread; ACTION_SENDTO with a mailto URI limits the chooser
     * to email apps, and if none is installed the ActivityNotFoundException is caught and logged.
     */
    public static void ContactUs(final String toMailAddress) {
        AppActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent(Intent.ACTION_SENDTO);
                Uri uri = Uri.parse("mailto:" + toMailAddress);
                data.setData(uri);
                data.putExtra(Intent.EXTRA_SUBJECT, "Contact Us");
                try {
                    AppActivity.GetInstance().startActivity(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it; a missing handler is caught and
     * logged rather than crashing.
     */
    public static void GoToWeb(final String url) {
        AppActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    AppActivity.GetInstance().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only "policy" and "terms" open TermsAndPolicyActivity with a title and page path; any other
     * value, including null, does nothing because TextUtils.equals is null-tolerant.
     */
    public static void AboutUs(final String type) {
        AppActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (TextUtils.equals(type, "policy")) {
                    Intent intent = new Intent(AppActivity.GetInstance(), TermsAndPolicyActivity.class);
                    intent.putExtra("title", "Privacy Policy");
                    intent.putExtra("path", "http://www.game-studio.example/html/privacy_policy.html");
                    AppActivity.GetInstance().startActivity(intent);
                } else if (TextUtils.equals(type, "terms")) {
                    Intent intent = new Intent(AppActivity.GetInstance(), TermsAndPolicyActivity.class);
                    intent.putExtra("title", "Terms of Service");
                    intent.putExtra("path", "http://www.game-studio.example/html/terms_of_service.html");
                    AppActivity.GetInstance().startActivity(intent);
                }


            }
        });
    }

    /**
     * Reports whether that APK file exists; an exception counts as not found.
     */
    private static boolean HasSuperuser() {
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Starts "su", writes "exit" to its stdin and waits; an exit code of 0 means the shell was
     * granted. A missing su binary throws from exec and yields false. The finally block closes the
     * stream and destroys the process on every path. Like the other synchronized static checks
     * here, it holds the class lock, so they never run at the same time.
     */
    private static synchronized boolean CheckGetRootAuth() {
        int ret;
        Process process = null;
        DataOutputStream os = null;
        boolean hasExit = false;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();

            ret = process.waitFor();

            if (ret == 0)
                hasExit = true;
        } catch (Exception e) {
            hasExit = false;

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null)
                process.destroy();

        }
        return hasExit;
    }

    /**
     * ExecuteCommand returns null only when the process cannot be started, so any started busybox,
     * even one that prints an error, counts as present.
     */
    public synchronized static boolean CheckBusybox() {
        ArrayList<String> strList;
        try {
            strList = ExecuteCommand(new String[]{"busybox", "df"});
            return strList != null;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Reads the child's standard output line by line until end of stream; standard error is never
     * read. The list is empty, not null, when the process starts but prints nothing.
     */
    private static ArrayList<String> ExecuteCommand(String[] command) {
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception ex) {
            return null;
        }

        ArrayList<String> result = new ArrayList<String>();
        BufferedReader inputStr = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        try {
            while ((line = inputStr.readLine()) != null) {
                result.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ends the child and closes its streams.
            process.destroy();
        }

        return result;
    }

    /**
     * Writes "test_ok" to the file and reads it back; true only if the exact text returns.
     * WriteFile and ReadFile report failure as false and null rather than throwing, and
     * "test_ok".equals(null) is false, so a failed write or read ends at the final return.
     */
    private static synchronized boolean CheckAccessRootData() {
        String filename = "/data/su_test";
        try {
            WriteFile(filename, "test_ok");
            if ("test_ok".equals(ReadFile(filename)))
                return true;
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Encodes the message with the platform default charset; any exception becomes false.
     */
    private static Boolean WriteFile(String filename, String message) {
        try {
            FileOutputStream fout = new FileOutputStream(filename);
            byte[] bytes = message.getBytes();
            fout.write(bytes);
            fout.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Copies the file in 1024-byte chunks until read returns zero or less, then decodes with the
     * default charset; any failure, such as a missing file, returns null.
     */
    private static String ReadFile(String filePath) {
        File file = new File(filePath);
        try {
            FileInputStream inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always returns false; no check runs.
     */
    public static boolean IsRooted() {
        return false;
    }


    /**
     * Sends the same parameterless event name to both AppsFlyer and Firebase; nothing is sent if
     * the application instance is not available yet.
     */
    public static void PostEvent(final String event_name) {
        final LuckyGoApp app = LuckyGoApp.GetInstance();
        if (app == null) {
            return;
        }
        AppsFlyerLib.getInstance().trackEvent(app, event_name, null);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(app);
        firebaseAnalytics.logEvent(event_name, null);

    }

    /**
     * Passes the key and value straight to OneSignal's tag API.
     */
    public static void SetOneSignalTag(String key, String value) {

        OneSignal.sendTag(key, value);
    }

    /**
     * Passes the address straight to OneSignal.
     */
    public static void SetOneSignalEmail(String email) {

        OneSignal.setEmail(email);
    }

    /**
     * Returns the string "nil" when the application instance is missing, otherwise the status
     * string held by the app.
     */
    public static String IsOrganic() {
        LuckyGoApp app = LuckyGoApp.GetInstance();
        if (app == null) {
            return "nil";
        }
        return app.GetAF_STATUS();
    }

    /**
     * True only when an activity exists and both fine and coarse location are granted.
     */
    public static boolean IsLocationPermissionEnable() {
        AppActivity activity = AppActivity.GetInstance();
        if (activity != null) {
            return EasyPermissions.hasPermissions(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return false;
    }

    /**
     * Asks only when the two permissions are not both granted; the answer arrives in the
     * activity's permission callback with request code 100.
     */
    public static void RequestLocationPermission() {
        AppActivity activity = AppActivity.GetInstance();
        String[] perm = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (!IsLocationPermissionEnable()) {
            ActivityCompat.requestPermissions(activity, perm, 100);
        }
    }

    // IDFA

    public static void InitIDFA() {
        // getAdvertisingIdInfo blocks and throws if called on the main thread, so it runs on a
        // fresh thread. Any Throwable, such as missing Play services, is logged and leaves idfa as
        // "".
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(LuckyGoApp.GetInstance());
                    idfa = adInfo.getId();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns JSON with "idfa" and "appsflyer_id"; idfa is "" if called before InitIDFA's thread
     * has stored a value. The map building is wrapped in Tool.safetyCall together with an empty
     * string.
     */
    public static String GetIDFA() {
        return Tool.safetyCall(new Callable<String>() {
            @Override
            public String call() throws Exception {
                HashMap<String, String> data = new HashMap<>();
                data.put("idfa", idfa);
                data.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(LuckyGoApp.GetInstance()));
                return Json.mapToJsonString(data);
            }
        }, "");
    }

    public static String GetLocation() {

        // The callback is empty, so only the location returned synchronously is used; with no
        // location the result is "{}".
        Location location = LuckyGoApp.GetInstance().GetLocationTool().getLocation(new CallBack<Location>() {
            @Override
            public void callback(Location param) {

            }
        });
        Map<String, Object> data = new HashMap<>();
        // As in GetDeviceInfo, a null location leaves the keys out.
        if (location != null) {
            data.put("lat", location.getLatitude());
            data.put("lng", location.getLongitude());
            data.put("location_provider", location.getProvider());
        }
        JSONObject obj = new JSONObject(data);
        return obj.toString();
    }

    // Facebook
    public static void LoginFacebook() {
        // Delegates the login to the application object.
        LuckyGoApp.GetInstance().FBLogin();
    }

    /**
     * Delegates the logout to the application object.
     */
    public static void LogoutFacebook() {
        LuckyGoApp.GetInstance().FBLogout();
    }


    // MoPub ads
    public static void MoPubInterstitialLoad(final String id) {
        // The unit id leaves this method only through AppActivity's static field, so it is stored
        // before InitMoPubInterstitial is queued on the UI thread.
        AppActivity.MOPUB_INTERSTITIAL_AD_UNIT_ID = id;
        AppActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LuckyGoApp.GetInstance().InitMoPubInterstitial();
            }
        });
    }

    public static void MoPubInterstitialShow() {
        // Delegates to the application object on the caller's thread.
        LuckyGoApp.GetInstance().showInterstitial();
    }

    public static void MoPubRewardVideoLoad(String id) {
        // Passes the unit id straight to the application object.
        LuckyGoApp.GetInstance().loadRewardVideo(id);
    }

    public static void MoPubRewardVideoShow(String reward) {
        // Passes the reward string straight to the application object.
        LuckyGoApp.GetInstance().showRewardVideo(reward);
    }

    public static void MoPubNativeLoad(final String id) {
        // As with interstitials, the id is published through AppActivity's static field before
        // InitMoPubNative is queued.
        AppActivity.MOPUB_NATIVE_AD_UNIT_ID = id;
        AppActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LuckyGoApp.GetInstance().InitMoPubNative();

            }
        });
    }

    /**
     * Picks the native ad layout by type on the UI thread: 1, 2, 4, 5 and 7 set an ad type and
     * open a dialog with id. Types 3 and 6 only refresh an open TimerDialog or DailySpinDialog
     * without changing the ad type, 100 shows the bottom banner, 101 removes the native ad view,
     * and any other value does nothing. For example, type 2 sets 103 and opens TimerDialog, and a
     * later type 3 updates that dialog with a new id.
     */
    public static void MoPubNativeShow(final int type, final String id) {
        AppActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1: {
                        AppActivity.GetInstance().setNativeAdType(NATIVE_EXTRA_CARD);
                        AppActivity.GetInstance().showDialog(ExtraCardDialog.class, id);
                    }
                    break;
                    case 2: {
                        AppActivity.GetInstance().setNativeAdType(NATIVE_COUNT_DOWN);
                        AppActivity.GetInstance().showDialog(TimerDialog.class, id);
                    }
                    break;
                    case 3: {
                        AppActivity.GetInstance().updateDialog(TimerDialog.class, id);
                    }
                    break;
                    case 4: {
                        AppActivity.GetInstance().setNativeAdType(NATIVE_DOUBLE_REWARD);
                        AppActivity.GetInstance().showDialog(DoubleRewardDialog.class, id);
                    }
                    break;
                    case 5: {
                        AppActivity.GetInstance().setNativeAdType(NATIVE_WHEEL_COUNT_DOWN);
                        AppActivity.GetInstance().showDialog(DailySpinDialog.class, id);
                    }
                    break;
                    case 6: {
                        AppActivity.GetInstance().updateDialog(DailySpinDialog.class, id);
                    }
                    break;
                    case 7: {
                        AppActivity.GetInstance().setNativeAdType(NATIVE_WHEEL_FREE);
                        AppActivity.GetInstance().showDialog(VideoLoadingDialog.class, id);
                    }
                    break;
                    case 100: {
                        AppActivity.GetInstance().showBottomNativeBanner();
                    }
                    break;
                    case 101: {
                        AppActivity.GetInstance().destroyNativeAdView();
                    }
                    break;
                }

            }
        });

    }

    /**
     * This getter and the ones below read the ad state from the application object on whichever
     * thread calls them.
     */
    public static String GetAdSource() {
        return LuckyGoApp.GetInstance().getAd_source();
    }

    public static String GetRewardVideoAdUnitId() {
        return LuckyGoApp.GetInstance().getRewardVideoAdUnitId();
    }

    public static String GetInterstitialAdUnitId() {
        return LuckyGoApp.GetInstance().getInterstitialAdUnitId();
    }

    public static boolean IsRewardVideoReady() {
        return LuckyGoApp.GetInstance().getIsRewardVideoReady();
    }

    public static boolean IsInterstitialReady() {
        return LuckyGoApp.GetInstance().getIsInterstitialReady();
    }

    public static boolean IsNativeReady() {
        return LuckyGoApp.GetInstance().getIsNativeReady();
    }


    /**
     * The clipboard is read on the UI thread, then the captured text is handed to the GL thread,
     * where SendEvent delivers it to native code as a "clipboard" event.
     */
    public static void CheckClipBoard() {
        AppActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String text = ClipboardUtil.getClipText();
                AppActivity.GetInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        SendEvent("clipboard", text);
                    }
                });
            }
        });
    }

    /**
     * Runs the clipboard change on the UI thread.
     */
    public static void DeleteClipTop() {
        AppActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardUtil.deleteClipTop();
            }
        });
    }

    /**
     * Reports an AppsFlyer purchase event carrying the UDID, the worth, currency "USD" and the
     * worth string as revenue, e.g. worth "0.5" gives revenue "0.5". Calling GetUDID here creates
     * and stores a UDID if none exists yet.
     */
    public static void FyberEvent(String worth) {
        System.out.println("=====FyberEvent==");
        LuckyGoApp app = LuckyGoApp.GetInstance();
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("udid", GetUDID());
        eventValues.put("worth", worth);

        AppsFlyerLib instance = AppsFlyerLib.getInstance();

        eventValues.put(AFInAppEventParameterName.CURRENCY, "USD");
        eventValues.put(AFInAppEventParameterName.REVENUE, worth);

        instance.trackEvent(app, AFInAppEventType.PURCHASE, eventValues);
    }

    /**
     * Stores the user id in LuckyGoApp.USER_ID, then starts a Fyber session with the app id,
     * security token and this user id; each call starts it again.
     */
    public static void SetUserId(String userId) {
        LuckyGoApp.USER_ID = userId;
        Fyber.with(LuckyGoApp.FYBER_APP_ID, AppActivity.GetInstance())
                .withSecurityToken(LuckyGoApp.FYBER_SECURITY_TOKEN)
                .withUserId(userId)
                .start();

    }

    public static void StartFyber() {
        // Delegates to the activity.
        AppActivity.GetInstance().startFyber();
    }

    public static boolean IsTopJoyReady() {
        // Delegates to the activity's isTapJoyReady.
        return AppActivity.GetInstance().isTapJoyReady();
    }

    public static void StartTopJoy() {
        // Delegates to the activity's startTapJoy.
        AppActivity.GetInstance().startTapJoy();
    }

    /**
     * Parses the JSON into a map and lets PackageTool compare it with this app; malformed JSON or
     * any other exception returns false.
     */
    public static boolean CheckSignature(String signJson) {
        try {
            return PackageTool.check(LuckyGoApp.GetInstance(), Json.jsonStringToMap(signJson));
        } catch (Exception e) {
            e.printStackTrace();
            if (LuckyGoApp.DEBUG) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String GetSignatureError(String signJson) {
        try {
            // Returns PackageTool's error JSON for the given map, or "" on any exception; the
            // stack trace is printed only in debug builds.
            return PackageTool.getSignatureErrorJson(LuckyGoApp.GetInstance(), Json.jsonStringToMap(signJson));
        } catch (Exception e) {
            if (LuckyGoApp.DEBUG) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * When asked, and only if the activity exists and is not destroyed, opens the notification
     * settings on the UI thread. The return value is the system state at call time, not the result
     * after the user changes it.
     */
    public static boolean CheckNotification(boolean showDialog) {
        final AppActivity activity = AppActivity.GetInstance();
        if (showDialog && activity != null && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Tool.settingNotification(activity);
                }
            });
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(LuckyGoApp.GetInstance());
        return notificationManagerCompat.areNotificationsEnabled();
    }

    public static boolean isPushOpen() {
        // Reads the app's own push flag, defaulting to true when never set; it is separate from
        // the system notification state CheckNotification reports.
        return LuckyGoApp.GetInstance().getSharedPreferences(LuckyGoApp.PROP_FILE, Context.MODE_PRIVATE).getBoolean("push_open", true);
    }

    public static void SetPushOpen(boolean isOpen) {
        // Stores the flag that isPushOpen reads back.
        LuckyGoApp.GetInstance().getSharedPreferences(LuckyGoApp.PROP_FILE, Context.MODE_PRIVATE).edit().putBoolean("push_open", isOpen).apply();
    }
}
