/*
 * Keeps the one running game activity in a static field that GetInstance hands to other code, and
 * on creation starts MoPub and asks Tapjoy for offer-wall content. Most ad callbacks pass their
 * work to LuckyGoApp: failed or dismissed interstitials are destroyed or reloaded, and loaded
 * native ads are stored there. The native banner and the dialogs read that stored ad. showDialog
 * builds a dialog by reflection and keeps it as the current one until it is dismissed. Dismissal
 * clears it, resets the native ad type and asks LuckyGoApp for the next native ad. Delayed work
 * goes through a main-thread handler, and runOnGLThreadDelayed then passes it on to the engine's
 * thread.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.tapjoy.TJPlacement;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.dialog.BaseDialog;
import org.cocos2dx.lua.dialog.DialogChangedListener;

/**
 * The game's one activity: the engine's view, the host of the ads, offer walls and dialogs that the Lua side asks
 * for through ExtToolForAndroid.
 */
public class AppActivity extends Cocos2dxActivity implements MoPubInterstitial.InterstitialAdListener,
        MoPubNative.MoPubNativeNetworkListener, DialogChangedListener {
    private static final String MOPUB_INIT_AD_UNIT_ID = "YOUR_MOPUB_AD_UNIT_ID";
    private static final String TAPJOY_OFFER_WALL_PLACEMENT = "YOUR_TAPJOY_OFFER_WALL_PLACEMENT";

    /**
     * Null until onCreate has run; the shown code never clears it.
     */
    private static AppActivity inst;

    public static String MOPUB_INTERSTITIAL_AD_UNIT_ID;
    public static String MOPUB_NATIVE_AD_UNIT_ID;

    /**
     * Bound to the main looper, so delayed runnables run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseDialog mDialog;
    /**
     * Written only by setNativeAdType; every dialog dismissal resets it to NATIVE_NULL.
     */
    private int nativeAdType = ExtToolForAndroid.NATIVE_NULL;
    private View nativeAdView;
    /**
     * Created in onCreate; isTapJoyReady and startTapJoy dereference it, so they need onCreate to
     * have run.
     */
    private TJPlacement tapJoyPlacement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after the engine's own setup, so GetInstance returns this activity for
        // everything that follows.
        inst = this;
        // A rewarded listener set before MoPub is initialized is dropped, so it is set once init finishes.
        MoPub.initializeSdk(this, new SdkConfiguration.Builder(MOPUB_INIT_AD_UNIT_ID).build(),
                new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        LuckyGoApp.GetInstance().InitMoPubRewardVideo();
                    }
                });
        ExtToolForAndroid.InitIDFA();
        tapJoyPlacement = new TJPlacement(this, TAPJOY_OFFER_WALL_PLACEMENT);
        // Starts loading the offer wall; startTapJoy shows it only after isContentReady turns
        // true.
        tapJoyPlacement.requestContent();
    }

    public static AppActivity GetInstance() {
        return inst;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started for a result, such as the Facebook login screen, are
        // passed on to the app's callback manager here.
        LuckyGoApp.GetInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    public void runOnGLThreadDelayed(final Runnable runnable, long delayMillis) {
        // The wait happens on the main thread, and runOnGLThread then moves the runnable to the
        // engine's thread, so it never runs on the UI thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnGLThread(runnable);
            }
        }, delayMillis);
    }

    /**
     * Builds the dialog through its (Context) constructor, or its (Context, int) one with params read as a number
     * (0 when it is not one), and shows it as the current dialog.
     */
    public void showDialog(Class<? extends BaseDialog> dialogClass, String params) {
        try {
            BaseDialog dialog;
            try {
                // Only a missing (Context) constructor leads to the (Context, int) one; other
                // reflection errors go straight to the outer catch.
                dialog = dialogClass.getConstructor(Context.class).newInstance(this);
            } catch (NoSuchMethodException e) {
                int number = 0;
                try {
                    // For example, "12" gives 12, while "abc" or null throws NumberFormatException
                    // and leaves 0.
                    number = Integer.parseInt(params);
                } catch (NumberFormatException ignored) {
                }
                // With neither constructor present, the exception reaches the outer catch, nothing
                // is shown and mDialog keeps its old value.
                dialog = dialogClass.getConstructor(Context.class, int.class).newInstance(this, number);
            }
            // The listener is set before show so that a dismissal always reaches onDismiss here.
            dialog.setListener(this);
            dialog.setLuaParams(params);
            dialog.show();
            // Assigned only after show returned, so a failed build never replaces the current
            // dialog.
            mDialog = dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDialog(Class<? extends BaseDialog> dialogClass, String params) {
        // Params reach the dialog only while it is still showing and is of the requested class;
        // otherwise they are dropped.
        if (mDialog != null && mDialog.isShowing() && dialogClass.isInstance(mDialog)) {
            mDialog.setLuaParams(params);
        }
    }

    @Override
    public void onDismiss(BaseDialog dialog) {
        // Clears the current dialog, resets the ad type, then requests a fresh native ad for the
        // next dialog.
        mDialog = null;
        setNativeAdType(ExtToolForAndroid.NATIVE_NULL);
        LuckyGoApp.GetInstance().loadMoPubNative();
    }

    @Override
    public void onWindowFocusChanged(BaseDialog dialog, boolean hasFocus) {
    }

    public void setNativeAdType(int type) {
        nativeAdType = type;
    }

    /**
     * Renders the held native ad into a view at the bottom of the game view; with no ad held, nothing.
     */
    public void showBottomNativeBanner() {
        NativeAd nativeAd = LuckyGoApp.GetInstance().getMoPubNative();
        // With no ad held, this returns before the removal, so any banner already shown stays.
        if (nativeAd == null) return;
        // The old view is removed first, so the frame layout holds at most one banner.
        destroyNativeAdView();
        nativeAdView = nativeAd.createAdView(this, mFrameLayout);
        nativeAd.renderAdView(nativeAdView);
        nativeAd.prepare(nativeAdView);
        // Full width, content height, pinned to the bottom of the engine's frame layout.
        mFrameLayout.addView(nativeAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void destroyNativeAdView() {
        // Does nothing when no banner is held, so repeated calls are harmless.
        if (nativeAdView != null) {
            mFrameLayout.removeView(nativeAdView);
            nativeAdView = null;
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // The next MoPubInterstitialLoad or MoPubInterstitialShow makes it anew.
        LuckyGoApp.GetInstance().destroyInterstitial();
    }

    @Override
    public void onInterstitialShown(final MoPubInterstitial interstitial) {
        // As for rewarded videos, the ad's activity is looked for once it is on top.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LuckyGoApp.GetInstance().setAdName();
                LuckyGoApp.GetInstance().setInterstitialAdUnitId(interstitial);
            }
        }, 500);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        // Each dismissal starts loading the next interstitial.
        LuckyGoApp.GetInstance().loadInterstitial();
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // showBottomNativeBanner and the dialogs read the ad from LuckyGoApp, not from this
        // activity.
        LuckyGoApp.GetInstance().setMoPubNative(nativeAd);
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        // A dismissed dialog asks for the next native ad.
    }

    public void startFyber() {
        OfferWallRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                // The offer wall opens only when the requester reports an ad; otherwise nothing is
                // started.
                startActivity(intent);
            }

            @Override
            public void onAdNotAvailable() {
            }
        }).request(this);
    }

    public boolean isTapJoyReady() {
        return tapJoyPlacement.isContentReady();
    }

    public void startTapJoy() {
        // Does nothing until the placement's content is ready.
        if (isTapJoyReady()) tapJoyPlacement.showContent();
    }
}
