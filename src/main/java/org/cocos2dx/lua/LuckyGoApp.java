/*
 * Serves as the process-wide Application: onCreate starts the attribution, Facebook login, push
 * and ad SDKs, and GetInstance then exposes a static hub that the game side uses for login, MoPub
 * rewarded videos, interstitials and native ads. Requests that must touch SDK objects on the main
 * thread become Message codes handled by MainHandler. Results travel back to the game as Runnables
 * posted to AppActivity's GL thread that call ExtToolForAndroid.SendEvent. A lifecycle callback
 * keeps a list of live activities whose newest class name tags the ad network, and reflection
 * helpers read SDK private fields to report network placement ids, falling back to
 * "unit_id_uncertainty".
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.ads.InterstitialAd;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.AppLovinInterstitial;
import com.mopub.mobileads.CustomEventInterstitialAdapter;
import com.mopub.mobileads.CustomEventRewardedAd;
import com.mopub.mobileads.FacebookInterstitial;
import com.mopub.mobileads.IronSourceInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.UnityInterstitial;
import com.mopub.mobileads.VungleInterstitial;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.RequestParameters;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import goodluck.lucky.money.scratch.win.real.cash.day.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.cocos2dx.lua.Tool.LocationTool;
import org.cocos2dx.lua.Tool.Tool;
import org.json.JSONObject;

public class LuckyGoApp extends MultiDexApplication {
    /**
     * Passed to AppsFlyerLib.init in InitAppsFlyer together with the conversion listener.
     */
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Message.what codes read by MainHandler.handleMessage; each public request method builds a
     * Message with one of these four values and sends it through mHandler.
     */
    private static final int HANDLER_FB_LOGIN = 1;
    private static final int HANDLER_FB_LOGOUT = 2;
    private static final int HANDLER_MOPUB_INTERSTITIAL_LOAD = 3;
    private static final int HANDLER_MOPUB_REWARD_VIDEO_LOAD = 4;

    /**
     * Assigned in onCreate right after InitDebug, so GetInstance returns null until then; the
     * AppsFlyer listener reads it back through GetInstance.
     */
    private static LuckyGoApp inst;

    /**
     * Overwritten in InitDebug from the manifest meta-data key "app_debug"; stays false when the
     * key or the meta-data bundle is absent, and gates the extra logging below.
     */
    public static boolean DEBUG = false;
    /**
     * Filled from string resources in InitAppData during onCreate; empty until then.
     */
    public static String FYBER_APP_ID = "";
    public static String FYBER_SECURITY_TOKEN = "";
    public static String USER_ID;
    public static final String PROP_FILE = "good_luck.prop";

    /**
     * Created in InitFacebookLoginManager; the login callback registered there only fires once
     * login activity results are passed into this manager, which is why getCallbackManager exposes
     * it.
     */
    private CallbackManager callbackManager;
    /**
     * Built during field initialisation, which runs on the thread that constructs the Application,
     * so the handler posts to that thread's Looper; it keeps only a weak reference to this.
     */
    private MainHandler mHandler = new MainHandler(this);

    /**
     * Stays "NONE" until setAdName classifies the top activity.
     */
    private String adSource = "NONE";
    /**
     * Set 500 ms after a rewarded video starts, from the network id read by
     * getSourceRewardedVideoAdUnitId.
     */
    private String rewardAdUnitId = "";
    private String interstitialAdUnitId = "";
    /**
     * Written true by the load-success callback and false by the load-failure callback.
     */
    private boolean isRewardVideoReady = false;

    /**
     * Static so that the listener object outlives any one call of InitMoPubRewardVideo; each call
     * replaces it and registers the new one.
     */
    private static MoPubRewardedVideoListener mRewardedVideoListener;
    /**
     * Holds live activities in creation order, newest last: added in onActivityCreated and removed
     * in onActivityDestroyed, so the last entry is the newest still alive.
     */
    private final List<Activity> mActivityStack = new ArrayList<>();
    /**
     * Static so the static MainHandler can reach it without holding the Application.
     */
    private static MoPubInterstitial mInterstitial;

    /**
     * Built once by InitMoPubNative, which returns early while this is non-null.
     */
    private static MoPubNative moPubNative;

    /**
     * Stored through setMoPubNative by whoever receives the native load callback; the listener
     * given to MoPubNative is AppActivity.
     */
    private static NativeAd nativeAd;

    /**
     * Each loadRewardVideo call appends its id, duplicates included; showRewardVideo and
     * getIsRewardVideoReady scan it in insertion order.
     */
    private final List<String> mRewardedVideoUnitIds = new ArrayList<>();
    /**
     * "nil" until AppsFlyer delivers install conversion data; then whatever the "af_status" entry
     * holds, possibly null.
     */
    private String AF_STATUS = "nil";
    private String ADJUST_STATUS = "";

    /**
     * Created in onCreate with this Application as its context.
     */
    private LocationTool locationTool = null;

    /**
     * Package prefixes matched with startsWith against the top activity's class name in setAdName;
     * the checks run in the order written below and the first match wins.
     */
    String PREFIX_ADMOB = "com.google.android.gms.ads.";
    String PREFIX_APPLOVIN = "com.applovin.adview.";
    String PREFIX_ADCOLONY = "com.adcolony.sdk.";
    String PREFIX_UNITY3D = "com.unity3d.";
    String PREFIX_VUNGLE = "com.vungle.warren.ui.";
    String PREFIX_IRONSOURCE = "com.ironsource.sdk.controller.";
    String PREFIX_CHARTBOOST = "com.chartboost.sdk.";
    String PREFIX_FACEBOOK = "com.facebook.";
    String PREFIX_TAPJOY = "com.tapjoy.";


    /**
     * Static nested class so it holds no implicit reference to the Application; the weak reference
     * lets messages arriving after the Application is gone be dropped.
     */
    static class MainHandler extends Handler {
        final WeakReference<Context> weakReference;

        public MainHandler(Context context) {
            this.weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = weakReference.get();
            // A collected context means the process is tearing down, so the message is ignored.
            if (context == null) return;
            switch (msg.what) {
                case HANDLER_FB_LOGIN:
                    //logout first
                    LoginManager.getInstance().logOut();
                    // Login is started on AppActivity.GetInstance(), so that activity must exist;
                    // the result comes back through the callbackManager registered in
                    // InitFacebookLoginManager.
                    LoginManager.getInstance().logInWithReadPermissions(AppActivity.GetInstance(), Arrays.asList("public_profile", "email"));
                    break;
                case HANDLER_FB_LOGOUT:
                    LoginManager.getInstance().logOut();
                    break;
                case HANDLER_MOPUB_INTERSTITIAL_LOAD:
                    // Checked again here because destroyInterstitial may clear the field between
                    // the send and the handling of the message.
                    if (mInterstitial != null)
                        mInterstitial.load();
                    break;
                case HANDLER_MOPUB_REWARD_VIDEO_LOAD:
                    // msg.obj carries the ad unit id string; a message without one does nothing.
                    if (msg.obj != null) {
                        String adUnitId = (String) msg.obj;
                        MoPubRewardedVideos.loadRewardedVideo(adUnitId);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate and before any SDK starts, so the hidden-API flag is already
        // set when they load.
        closeAndroidPDialog();
        super.onCreate();
        // Must come first: every later step logs on DEBUG, which this sets from the manifest.
        InitDebug();
        // Set before InitAppsFlyer because its conversion listener reaches the app through
        // GetInstance.
        inst = this;
        InitAppData();
        locationTool = new LocationTool(this);
        RegisterActivityLifecycle();
        // The SDK is initialised before InitFacebookLoginManager so that LoginManager and
        // CallbackManager work against a ready SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        InitFacebookLoginManager();
        InitAppsFlyer();

        // Registers two handlers: one for notifications received while running and one for
        // notifications the user opens; both turn the payload's "type" into analytics events.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new OneSignal.NotificationReceivedHandler() {
                    @Override
                    public void notificationReceived(OSNotification osNotification) {
                        // Each level of the notification is null-checked, and any missing level
                        // ends the handler with no event posted.
                        if (osNotification == null) {
                            return;
                        }

                        OSNotificationPayload payload = osNotification.payload;
                        if (payload == null) {
                            return;
                        }

                        JSONObject additionalData = payload.additionalData;
                        if (additionalData == null) {
                            return;
                        }

                        // optString yields an empty string for a missing key, so type is never
                        // null here; a payload without "type" therefore posts "notify_received_".
                        String type = additionalData.optString("type");
                        // Both task types below post their own event and then pass the payload's
                        // "worth" string to ExtToolForAndroid.FyberEvent; the general
                        // notify_received event is posted after them as well.
                        if (TextUtils.equals(type, "fyber_task")) {
                            ExtToolForAndroid.PostEvent("fyber_task");
                            String worth = additionalData.optString("worth");
                            ExtToolForAndroid.FyberEvent(worth);
                        }

                        if (TextUtils.equals(type, "tapjoy_task")) {
                            ExtToolForAndroid.PostEvent("tapjoy_task");
                            String worth = additionalData.optString("worth");
                            ExtToolForAndroid.FyberEvent(worth);
                        }

                        // Event name is built as "notify_received_" plus the type, so a type
                        // "tapjoy_task" posts "notify_received_tapjoy_task".
                        String subType = "notify_received";
                        if (type != null) {
                            subType += "_" + type;
                        }
                        ExtToolForAndroid.PostEvent(subType);

                        // Serialised here into a final string so the GL-thread Runnable captures
                        // text rather than the JSONObject.
                        final String additionalDataJson = additionalData.toString();
                        if (LuckyGoApp.DEBUG) {
                            System.out.println("additionalData=" + additionalDataJson);
                        }

                        // The push is forwarded to the game only while AppActivity exists and is
                        // not destroyed; otherwise only the analytics events above are posted.
                        AppActivity activity = AppActivity.GetInstance();
                        if (activity != null && !activity.isDestroyed()) {
                            activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    ExtToolForAndroid.SendEvent("OneSignalPush", additionalDataJson);
                                }
                            });
                        }
                    }
                })
                .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenResult osNotificationOpenResult) {
                        // Same naming rule as for received notifications: "notify_opened" plus "_"
                        // and the type, or plain "notify_opened" when any level of the result is
                        // null.
                        String subType = "notify_opened";
                        if (osNotificationOpenResult != null
                                && osNotificationOpenResult.notification != null
                                && osNotificationOpenResult.notification.payload != null
                                && osNotificationOpenResult.notification.payload.additionalData != null) {
                            String type = osNotificationOpenResult.notification.payload.additionalData.optString("type");
                            if (type != null) {
                                subType += "_" + type;
                            }
                        }
                        ExtToolForAndroid.PostEvent(subType);
                    }
                })
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(false)
                .init();

        // Posted only after every SDK above has been started.
        ExtToolForAndroid.PostEvent("AppStart");
        ExtToolForAndroid.PostEvent("af_app_opened");
    }

    /**
     * Reads the app's own manifest meta-data; a missing bundle leaves DEBUG at false and a lookup
     * failure is only printed.
     */
    private void InitDebug() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    DEBUG = bundle.getBoolean("app_debug", false);
                }
                System.out.println("==app_debug=" + DEBUG);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * getString resolves the two ids to text; called in onCreate after inst is set.
     */
    private void InitAppData() {
        FYBER_APP_ID = getString(R.string.fyber_app_id);
        FYBER_SECURITY_TOKEN = getString(R.string.fyber_security_token);
    }

    /**
     * Returns null before onCreate has reached the inst assignment.
     */
    public static LuckyGoApp GetInstance() {
        return inst;
    }

    public LocationTool GetLocationTool() {
        return locationTool;
    }

    public void SetAF_STATUS(String status) {
        this.AF_STATUS = status;
    }

    public String GetAF_STATUS() {
        return this.AF_STATUS;
    }

    public String GetADJUST_STATUS() {
        return this.ADJUST_STATUS;
    }

    public MoPubInterstitial GetInterstitial(){
        return mInterstitial;
    }

    /**
     * Order matters: the listener is built and the Android id is set before init, and
     * startTracking comes last so tracking begins with the id and listener in place.
     */
    private void InitAppsFlyer() {
        AppsFlyerLib.getInstance().enableUninstallTracking("YOUR_GCM_SENDER_ID");
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @WorkerThread
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                // Only the "af_status" entry is kept; a map without it stores null as the status.
                if (map != null) {
                    LuckyGoApp app = LuckyGoApp.GetInstance();
                    if (app != null) {
                        app.SetAF_STATUS(map.get("af_status"));
                    }
                }
            }

            // Failures and attribution callbacks are ignored, so AF_STATUS stays "nil" on failure.
            @Override
            public void onInstallConversionFailure(String s) {

            }

            @WorkerThread
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };

        AppsFlyerLib.getInstance().setAndroidIdData(ExtToolForAndroid.GetUDID());
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
    }

    /**
     * Posts a message instead of calling LoginManager directly so the logout and login run on the
     * handler's thread, whatever thread the caller is on.
     */
    public void FBLogin() {
        Message msg = new Message();
        msg.what = HANDLER_FB_LOGIN;
        mHandler.sendMessage(msg);
    }

    /**
     * Same message route as FBLogin, so a logout queued after a login runs after it.
     */
    public void FBLogout() {
        Message msg = new Message();
        msg.what = HANDLER_FB_LOGOUT;
        mHandler.sendMessage(msg);
    }

    /**
     * Creates the CallbackManager and registers one callback for every later login; success goes
     * on to the Graph request, cancel and error go straight to the game.
     */
    private void InitFacebookLoginManager() {
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Permissions granted in this login are only logged; nothing checks that "email"
                // was granted.
                for (String key : loginResult.getRecentlyGrantedPermissions()) {
                    System.out.println("loginResult:" + key);
                }
                AccessToken accessToken = loginResult.getAccessToken();
                fetchFacebookUserInfo(accessToken);
            }

            @Override
            public void onCancel() {
                System.out.println("facebook login cancel : ");
                // AppActivity.GetInstance() is used without a null check, so this callback expects
                // the activity to exist.
                AppActivity.GetInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ExtToolForAndroid.SendEvent("FacebookLoginCancel", "");
                    }
                });
            }

            @Override
            public void onError(FacebookException e) {
                System.out.println("facebook login error : " + e.getLocalizedMessage());
                // The localized message is copied into a final local so the GL-thread Runnable can
                // capture it.
                final String msg = e.getLocalizedMessage();
                AppActivity.GetInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ExtToolForAndroid.SendEvent("FacebookLoginError", msg);
                    }
                });
            }
        });
    }

    /**
     * Sends a Graph "me" request for the fields listed below; on success the profile plus the
     * access token is sent to the game as "FacebookUserFetched", on a Graph error
     * "FacebookUserFetchError" is sent with the message.
     */
    private void fetchFacebookUserInfo(final AccessToken accessToken) {
        System.out.println("fetchFacebookUserInfo");
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject object, GraphResponse response) {
                        try {
                            // A Graph error is checked first; without one, only an HTTP 200
                            // response is processed and any other code ends silently.
                            if (response.getError() != null) {
                                System.out.println(response.getError().getErrorMessage());
                                final String errStr = response.getError().getErrorMessage();
                                System.out.println("facebook login fetchFacebookUserInfo error: " + errStr);
                                AppActivity.GetInstance().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ExtToolForAndroid.SendEvent("FacebookUserFetchError", errStr);
                                    }
                                });
                            } else if (response.getConnection().getResponseCode() == 200) {
                                // success
                                AppActivity activity = AppActivity.GetInstance();
                                // Stops without notifying the game when AppActivity has already
                                // been destroyed.
                                if (activity.isDestroyed()) {
                                    return;
                                }

                                if (object == null) {
                                    return;
                                }
                                // Adds the token to the profile JSON so the game receives both in
                                // one string.
                                object.put("token", accessToken.getToken());
                                // Every "&" becomes "%26" in the sent text only; a name "A&B"
                                // reaches the game as "A%26B", while the JSONObject itself keeps
                                // "&".
                                System.out.println("facebook login fetchFacebookUserInfo response: " + object.toString().replaceAll("&", "%26"));
                                AppActivity.GetInstance().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("facebook login SendEvent FacebookUserFetched ");
                                        ExtToolForAndroid.SendEvent("FacebookUserFetched", object.toString().replaceAll("&", "%26"));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Comma-separated field list the Graph API returns for the current user.
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name,token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Builds the rewarded-video listener and registers it with MoPubRewardedVideos; must be called
     * before rewarded videos are loaded for these callbacks to see them.
     */
    public void InitMoPubRewardVideo() {
        mRewardedVideoListener = new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                System.out.println("print____________激励视频加载成功" + adUnitId);
                if (DEBUG) System.out.println("InitMoPubRewardVideo onRewardedVideoLoadSuccess " + adUnitId);
                isRewardVideoReady = true;
                // The game is told only when MoPub also reports a video for this unit, not on the
                // load callback alone.
                if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                    AppActivity.GetInstance().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            ExtToolForAndroid.SendEvent("onRewardedVideoLoadSuccess", "");
                        }
                    });
                }
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull final String adUnitId, @NonNull MoPubErrorCode errorCode) {
                System.out.println("print____________激励视频加载失败" + adUnitId);
                if (DEBUG)
                    System.out.println("InitMoPubRewardVideo onRewardedVideoLoadFailure " + adUnitId + " error " + errorCode);
                // Marks not ready, then schedules a single delayed reload of the same unit id.
                isRewardVideoReady = false;
                // retry after a delay
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer runs its task on its own thread, so the load is handed to mHandler
                        // to run on the main thread. Each failure schedules one retry 8 s later (8
                        // * 1000 ms). A retry that fails schedules the next one, so retries
                        // continue until a load succeeds. Each timer ends its thread after its
                        // one task.
                        timer.cancel();
                        Message msg = new Message();
                        msg.what = HANDLER_MOPUB_REWARD_VIDEO_LOAD;
                        msg.obj = adUnitId;
                        mHandler.sendMessage(msg);
                    }
                }, 8 * 1000);
            }

            @Override
            public void onRewardedVideoStarted(@NonNull final String adUnitId) {
                if (DEBUG) System.out.println("InitMoPubRewardVideo onRewardedVideoStarted " + adUnitId);
                // Waits 500 ms before reading the top activity and the network id, so both are
                // taken from the state at that moment rather than at the start callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAdName();
                        setRewardVideoAdUnitId(adUnitId);
                    }
                }, 500);
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId,
                                                     @NonNull MoPubErrorCode errorCode) {
                if (DEBUG)
                    System.out.println("InitMoPubRewardVideo onRewardedVideoPlaybackError " + adUnitId + " error " + errorCode);
            }

            @Override
            public void onRewardedVideoClosed(@NonNull final String adUnitId) {
                if (DEBUG) System.out.println("InitMoPubRewardVideo onRewardedVideoClosed " + adUnitId);
                // Notifies the game first, then starts the next load for the same unit.
                AppActivity.GetInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ExtToolForAndroid.SendEvent("OnRewardedVideoClosed", "");
                    }
                });
                // reload when closed
                loadRewardVideo(adUnitId);
            }

            @Override
            public void onRewardedVideoCompleted(
                    @NonNull Set<String> adUnitIds,
                    @NonNull MoPubReward reward) {
                // Completion is only logged; no reward event is sent to the game from this
                // callback.
                if (DEBUG) System.out.println("InitMoPubRewardVideo onRewardedVideoCompleted");
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                if (DEBUG) System.out.println("InitMoPubRewardVideo onRewardedVideoClicked " + adUnitId);
            }
        };
        MoPubRewardedVideos.setRewardedVideoListener(mRewardedVideoListener);
    }

    /**
     * Records the id before sending the load message so readiness checks include it even while the
     * load is still pending.
     */
    public void loadRewardVideo(final String unitId) {
        Message msg = new Message();
        msg.what = HANDLER_MOPUB_REWARD_VIDEO_LOAD;
        mRewardedVideoUnitIds.add(unitId);
        msg.obj = unitId;
        mHandler.sendMessage(msg);

    }

    /**
     * Walks mRewardedVideoUnitIds in insertion order and shows the first id MoPub reports as
     * ready, then stops; with ["a","b"] and only "b" loaded, "b" is shown, and with none ready
     * nothing happens.
     */
    public void showRewardVideo(String unitId) {
        for (int i = 0; i < mRewardedVideoUnitIds.size(); i++) {
            String mUnitId = mRewardedVideoUnitIds.get(i);
            if (MoPubRewardedVideos.hasRewardedVideo(mUnitId)) {
                MoPubRewardedVideos.showRewardedVideo(mUnitId);
                break;
            }
        }
    }

    /**
     * Returns silently when the MoPub SDK is not initialised, the unit id is empty, or an
     * interstitial already exists; otherwise builds one bound to AppActivity, which also receives
     * its callbacks, and starts loading.
     */
    public void InitMoPubInterstitial() {
        if (!MoPub.isSdkInitialized()) return;

        if (TextUtils.isEmpty(AppActivity.MOPUB_INTERSTITIAL_AD_UNIT_ID))
            return;

        if (mInterstitial != null) {
            return;
        }

        mInterstitial = new MoPubInterstitial(AppActivity.GetInstance(), AppActivity.MOPUB_INTERSTITIAL_AD_UNIT_ID);
        mInterstitial.setInterstitialAdListener(AppActivity.GetInstance());
        mInterstitial.load();
    }

    /**
     * Clears the field after destroying, so a later InitMoPubInterstitial can build a new one.
     */
    public void destroyInterstitial() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
            mInterstitial = null;
        }
    }

    /**
     * Does nothing when no interstitial exists; otherwise the load runs on the handler's thread.
     */
    public void loadInterstitial() {
        if(mInterstitial != null){
            Message msg = new Message();
            msg.what = HANDLER_MOPUB_INTERSTITIAL_LOAD;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * With no interstitial the call only creates one and starts loading; it is shown on a later
     * call once isReady is true, and a not-ready interstitial is left as is.
     */
    public void showInterstitial() {
        if (mInterstitial == null) {
            InitMoPubInterstitial();
        } else {
            if(mInterstitial.isReady()) {
                mInterstitial.show();
            }
        }
    }

    /**
     * Same guards as InitMoPubInterstitial: needs an initialised MoPub SDK, a non-empty native
     * unit id and no existing MoPubNative; then builds it and requests the first ad.
     */
    public void InitMoPubNative() {
        if (!MoPub.isSdkInitialized()) return;

        if (TextUtils.isEmpty(AppActivity.MOPUB_NATIVE_AD_UNIT_ID))
            return;

        if (moPubNative != null)
            return;

        // An empty map of local extras is attached to every request.
        Map<String, Object> localExtras = new HashMap<>();

        // Only this Facebook renderer is registered, using the layout_facebook_native_banner
        // layout.
        FacebookAdRenderer.FacebookViewBinder facebookViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.layout_facebook_native_banner).build();
        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(facebookViewBinder);

        // Uses the Application as context and AppActivity as the listener that receives loaded
        // ads.
        moPubNative = new MoPubNative(this, AppActivity.MOPUB_NATIVE_AD_UNIT_ID, AppActivity.GetInstance());
        moPubNative.setLocalExtras(localExtras);
        moPubNative.registerAdRenderer(facebookAdRenderer);
        loadMoPubNative();
    }

    public void loadMoPubNative() {
        if (moPubNative != null) {
            // Asks for title, text, call-to-action text, main image, icon image and star rating in
            // each request.
            final EnumSet<RequestParameters.NativeAdAsset> desiredAssets =
                    EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                            RequestParameters.NativeAdAsset.TEXT,
                            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                            RequestParameters.NativeAdAsset.MAIN_IMAGE,
                            RequestParameters.NativeAdAsset.ICON_IMAGE,
                            RequestParameters.NativeAdAsset.STAR_RATING);
            RequestParameters params = new RequestParameters.Builder().desiredAssets(desiredAssets).build();

            moPubNative.makeRequest(params);
        }
    }

    /**
     * Replaces the stored ad without destroying the previous one.
     */
    public void setMoPubNative(NativeAd nativeAd) {
        LuckyGoApp.nativeAd = nativeAd;
    }

    public NativeAd getMoPubNative() {
        return nativeAd;
    }

    /**
     * Destroys both objects but keeps the references; getIsNativeReady then reports false because
     * it checks isDestroyed.
     */
    public void destroyMoPubNative() {
        if (moPubNative != null) {
            moPubNative.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * The callback keeps mActivityStack in step with activity creation and destruction; the other
     * lifecycle hooks do nothing.
     */
    private void RegisterActivityLifecycle() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityStack.remove(activity);
            }
        });
    }

    /**
     * Returns the class name of the newest live activity, or "" when none is alive, which
     * setAdName then classifies as "NONE".
     */
    public String getTopActivityName() {
        int count = mActivityStack.size();
        if (count == 0) {
            return "";
        } else {
            return mActivityStack.get(count - 1).getClass().getName();
        }
    }

    /**
     * A top activity whose class name begins "com.unity3d." sets the source "unity" and posts
     * "ad_watched_unity"; a name matching no prefix sets "NONE" and posts no event.
     */
    public void setAdName() {
        String adName = getTopActivityName();
        if (adName.startsWith(PREFIX_ADMOB)) {
            setAd_source("admob");
            ExtToolForAndroid.PostEvent("ad_watched_admob");
        } else if (adName.startsWith(PREFIX_APPLOVIN)) {
            setAd_source("applovin");
            ExtToolForAndroid.PostEvent("ad_watched_applovin");
        } else if (adName.startsWith(PREFIX_ADCOLONY)) {
            setAd_source("adcolony");
            ExtToolForAndroid.PostEvent("ad_watched_adcolony");
        } else if (adName.startsWith(PREFIX_UNITY3D)) {
            setAd_source("unity");
            ExtToolForAndroid.PostEvent("ad_watched_unity");
        } else if (adName.startsWith(PREFIX_VUNGLE)) {
            setAd_source("vungle");
            ExtToolForAndroid.PostEvent("ad_watched_vungle");
        } else if (adName.startsWith(PREFIX_IRONSOURCE)) {
            setAd_source("ironsource");
            ExtToolForAndroid.PostEvent("ad_watched_ironsource");
        } else if (adName.startsWith(PREFIX_CHARTBOOST)) {
            setAd_source("chartboost");
            ExtToolForAndroid.PostEvent("ad_watched_chartboost");
        } else if (adName.startsWith(PREFIX_FACEBOOK)) {
            setAd_source("facebook");
            ExtToolForAndroid.PostEvent("ad_watched_facebook");
        } else if (adName.startsWith(PREFIX_TAPJOY)) {
            setAd_source("tapjoy");
            ExtToolForAndroid.PostEvent("ad_watched_tapjoy");
        } else {
            setAd_source("NONE");
        }
    }

    public void setAd_source(String adName) {
        adSource = adName;
        System.out.println("adSource:" + this.adSource);
    }

    public String getAd_source() {
        return adSource;
    }

    /**
     * Stores the network's own id for this MoPub unit, or "unit_id_uncertainty" when it can't be
     * read.
     */
    public void setRewardVideoAdUnitId(String unitId) {
        this.rewardAdUnitId = getSourceRewardedVideoAdUnitId(unitId);
    }

    public String getRewardVideoAdUnitId() {
        return rewardAdUnitId;
    }

    /**
     * Stores the network placement id behind the given interstitial, with the same fallback value.
     */
    public void setInterstitialAdUnitId(MoPubInterstitial interstitial) {
        this.interstitialAdUnitId = getSourceInterstitialAdUnitId(interstitial);
    }

    public String getInterstitialAdUnitId() {
        return interstitialAdUnitId;
    }

    /**
     * Asks MoPub for each recorded unit in insertion order and stops at the first ready one; an
     * empty list gives false, and an id whose check throws counts as not ready since ready was
     * false before it.
     */
    public boolean getIsRewardVideoReady() {
        return Tool.safetyCall(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean ready = false;
                for (int i = 0; i < mRewardedVideoUnitIds.size(); i++) {
                    try {
                        ready = MoPubRewardedVideos.hasRewardedVideo(mRewardedVideoUnitIds.get(i));
                        if (ready) {
                            break;
                        }
                    } catch (Exception e) {
                        if (DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
                return ready;
            }
        }, false);
    }

    /**
     * False when no interstitial exists, so this never triggers creation.
     */
    public boolean getIsInterstitialReady() {
        return mInterstitial != null && mInterstitial.isReady();
    }

    /**
     * True only for a stored native ad that has not been destroyed.
     */
    public boolean getIsNativeReady() {
        return !(nativeAd == null || nativeAd.isDestroyed());
    }

    /**
     * Follows the MoPub manager singleton, its rewarded-ad data and its unit-to-custom-event map
     * by reflection, then calls getAdNetworkId on the entry for adUnitId. A missing field or
     * method, a null object along the way, or no entry for the unit all end in
     * "unit_id_uncertainty".
     */
    private static String getSourceRewardedVideoAdUnitId(String adUnitId) {
        try {
            Field sInstanceField = MoPubRewardedVideoManager.class.getDeclaredField("sInstance");
            sInstanceField.setAccessible(true);
            Object manager = sInstanceField.get(null);

            Field mRewardedAdDataField = MoPubRewardedVideoManager.class.getDeclaredField("mRewardedAdData");
            mRewardedAdDataField.setAccessible(true);
            Object mRewardedAdData = mRewardedAdDataField.get(manager);

            Field mAdUnitToCustomEventMapField = mRewardedAdData.getClass().getDeclaredField("mAdUnitToCustomEventMap");
            mAdUnitToCustomEventMapField.setAccessible(true);
            Map mAdUnitToCustomEventMap = (Map) mAdUnitToCustomEventMapField.get(mRewardedAdData);

            Object customEventRewardedAd = mAdUnitToCustomEventMap.get(adUnitId);
            if (customEventRewardedAd != null) {
                Method getAdNetworkIdMethod = CustomEventRewardedAd.class.getDeclaredMethod("getAdNetworkId");
                getAdNetworkIdMethod.setAccessible(true);
                return (String) getAdNetworkIdMethod.invoke(customEventRewardedAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unit_id_uncertainty";
    }

    /**
     * Reads the adapter and its custom event from the interstitial, then the id field of whichever
     * network class it is; a null interstitial, an unmatched class or any reflection failure
     * returns "unit_id_uncertainty".
     */
    public String getSourceInterstitialAdUnitId(MoPubInterstitial interstitial) {
        try {
            if (interstitial != null) {
                Field mCustomEventInterstitialAdapterField = MoPubInterstitial.class.getDeclaredField("mCustomEventInterstitialAdapter");
                mCustomEventInterstitialAdapterField.setAccessible(true);

                Object adapter = mCustomEventInterstitialAdapterField.get(interstitial);
                if (adapter != null) {
                    Field mCustomEventInterstitialField = CustomEventInterstitialAdapter.class.getDeclaredField("mCustomEventInterstitial");
                    mCustomEventInterstitialField.setAccessible(true);
                    Object customEventInterstitial = mCustomEventInterstitialField.get(adapter);
                    if (customEventInterstitial instanceof AppLovinInterstitial) {
                        Field zoneIdField = AppLovinInterstitial.class.getDeclaredField("zoneId");
                        zoneIdField.setAccessible(true);
                        return (String) zoneIdField.get(customEventInterstitial);
                    } else if (customEventInterstitial.getClass().getSimpleName().contains("ChartboostInterstitial")) {
                        Field mLocationField = Class.forName("com.mopub.mobileads.ChartboostInterstitial").getDeclaredField("mLocation");
                        mLocationField.setAccessible(true);
                        return (String) mLocationField.get(customEventInterstitial);
                    } else if (customEventInterstitial instanceof FacebookInterstitial) {
                        Field mFacebookInterstitialField = FacebookInterstitial.class.getDeclaredField("mFacebookInterstitial");
                        mFacebookInterstitialField.setAccessible(true);
                        Object mFacebookInterstitial = mFacebookInterstitialField.get(customEventInterstitial);
                        // A null inner Facebook ad falls through to the fallback value.
                        if (mFacebookInterstitial != null) {
                            Method getPlacementIdMethod = InterstitialAd.class.getDeclaredMethod("getPlacementId");
                            getPlacementIdMethod.setAccessible(true);
                            return (String) getPlacementIdMethod.invoke(mFacebookInterstitial);
                        }
                    } else if (customEventInterstitial instanceof UnityInterstitial) {
                        Field mPlacementIdField = UnityInterstitial.class.getDeclaredField("mPlacementId");
                        mPlacementIdField.setAccessible(true);
                        return (String) mPlacementIdField.get(customEventInterstitial);
                    } else if (customEventInterstitial instanceof IronSourceInterstitial) {
                        Field mInstanceIdField = IronSourceInterstitial.class.getDeclaredField("mInstanceId");
                        mInstanceIdField.setAccessible(true);
                        return (String) mInstanceIdField.get(customEventInterstitial);
                    } else if (customEventInterstitial instanceof VungleInterstitial) {
                        Field mPlacementIdField = VungleInterstitial.class.getDeclaredField("mPlacementId");
                        mPlacementIdField.setAccessible(true);
                        return (String) mPlacementIdField.get(customEventInterstitial);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unit_id_uncertainty";
    }

    /**
     * Looks for a field named mNativeAd, starting at the runtime class of ad and going up its
     * superclasses. Returns null when no class declares it.
     */
    public static com.facebook.ads.NativeAd findFacebookNativeAdFromBase(BaseNativeAd ad) {
        if (ad == null) return null;
        try {
            Class clazz = ad.getClass();
            Field field = null;
            while (field == null && clazz != null) {
                try {
                    field = clazz.getDeclaredField("mNativeAd");
                } catch (NoSuchFieldException ignored) {
                }
                clazz = clazz.getSuperclass();
            }
            if (field != null) {
                field.setAccessible(true);
                // A field holding another type throws ClassCastException, which the catch turns
                // into null.
                return (com.facebook.ads.NativeAd) field.get(ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns {placement id, network}; only a Facebook-backed ad fills them, e.g. a null ad or a
     * non-Facebook ad gives {"unit_id_uncertainty", "NULL"}.
     */
    public static String[] getSourceNativeAdUnitId(NativeAd ad) {
        String[] result = new String[2];
        if (ad != null) {
            BaseNativeAd baseAd = ad.getBaseNativeAd();
            com.facebook.ads.NativeAd fbAd = findFacebookNativeAdFromBase(baseAd);
            if (fbAd != null) {
                result[1] = "facebook";
                result[0] = fbAd.getPlacementId();
            }
        }
        // Also covers a Facebook ad whose placement id is empty or null.
        if (TextUtils.isEmpty(result[0])) {
            result[0] = "unit_id_uncertainty";
        }
        if (TextUtils.isEmpty(result[1])) {
            result[1] = "NULL";
        }
        return result;
    }

    /**
     * Writes to the private "app_data.prop" preferences file; apply saves in the background
     * without reporting failure.
     */
    public void saveLocalData(String key, String value) {
        SharedPreferences sp = getSharedPreferences("app_data.prop", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value).apply();
    }

    /**
     * A key never saved returns "".
     */
    public String getLocalData(String key) {
        SharedPreferences sp = getSharedPreferences("app_data.prop", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * Prints the Base64 of the "SHA" digest of each signing certificate, one line per signature;
     * any failure is only logged.
     */
    public void printSignatureHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                System.out.println("printSignatureHash=" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            Log.d("Package digest", e.getLocalizedMessage());
        }
    }

    /**
     * Both reflection blocks swallow every exception, so on a platform where a class, method or
     * field is missing the method does nothing and startup goes on.
     */
    private void closeAndroidPDialog() {
        try {
            // Only makes the constructor accessible; no instance is created.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // 反射得到一个activityThread对象
            Object activityThread = declaredMethod.invoke(null);
            // 反射activityThread中mHiddenApiWarningShown
            Field mHiddenApiWarningShownField = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShownField.setAccessible(true);
            // 将field值设置为true,即报警框不再出现
            mHiddenApiWarningShownField.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }
}
