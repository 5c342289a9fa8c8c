/*
 * Drives game features through ExtToolForAndroid and checks what the Android side does in
 * response. It covers the terms and policy pages, mail and web links, Facebook login and logout,
 * MoPub interstitial and rewarded-video retries, native-ad dialogs and their countdown timers, the
 * bottom banner, and the Fyber and Tapjoy offer walls. Ad requests fail in this environment, so
 * the tests either wait for the failure handling or call the SDK listeners directly. Dialogs and
 * posted callbacks appear only after the main looper is idled.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.GameStartTest.lastEvent;
import static org.cocos2dx.lua.GameStartTest.launch;
import static org.cocos2dx.lua.GameStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.fyber.requesters.OfferWallRequester;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.NativeAd;
import com.tapjoy.TJPlacement;

import goodluck.lucky.money.scratch.win.real.cash.day.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.activity.TermsAndPolicyActivity;
import org.cocos2dx.lua.dialog.DailySpinDialog;
import org.cocos2dx.lua.dialog.DoubleRewardDialog;
import org.cocos2dx.lua.dialog.ExtraCardDialog;
import org.cocos2dx.lua.dialog.ScratchUnlockDialog;
import org.cocos2dx.lua.dialog.TimerDialog;
import org.cocos2dx.lua.dialog.TimerView;
import org.cocos2dx.lua.dialog.VideoLoadingDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static TermsAndPolicyActivity openPage(AppActivity activity, String type) {
        // AboutUs starts the page activity; the intent is then used to build that activity for
        // real.
        ExtToolForAndroid.AboutUs(type);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsAndPolicyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TermsAndPolicyActivity.class, intent).setup().get();
    }

    @Test
    public void pagesOpenWithTheirTitleAndAddress() throws Exception {
        AppActivity activity = launch();
        TermsAndPolicyActivity policy = openPage(activity, "policy");
        assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://www.game-studio.example/html/privacy_policy.html",
                shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        policy.findViewById(R.id.img_back).performClick();
        assertTrue(policy.isFinishing());

        TermsAndPolicyActivity terms = openPage(activity, "terms");
        assertEquals("Terms of Service", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        ExtToolForAndroid.AboutUs("other");
        // An unknown page type starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ExtToolForAndroid.ContactUs("help@game-studio.example");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@game-studio.example", mail.getDataString());

        ExtToolForAndroid.GoToWeb("https://game-studio.example/news");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://game-studio.example/news", web.getDataString());
    }

    @Test
    public void facebookLoginCancelReachesTheGameAndLogoutLogsOut() throws Exception {
        AppActivity activity = launch();
        ExtToolForAndroid.LoginFacebook();
        shadowOf(Looper.getMainLooper()).idle();
        // Login opens Facebook's own activity for a result.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
        // A cancelled result travels through AppActivity.onActivityResult to the callback manager,
        // which reports the cancel to the engine.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FacebookLoginCancel: ", lastEvent());

        // A token is set first, so logout has something to clear.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "app", "user", null, null, null, null, null, null));
        ExtToolForAndroid.LogoutFacebook();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void interstitialIsMadeAgainAfterItFails() throws Exception {
        launch();
        LuckyGoApp app = LuckyGoApp.GetInstance();
        // Loading creates the interstitial at once, but it is not ready yet.
        ExtToolForAndroid.MoPubInterstitialLoad("unit-a");
        assertNotNull(app.GetInterstitial());
        assertFalse(ExtToolForAndroid.IsInterstitialReady());
        // The request fails here, and onInterstitialFailed destroys the interstitial, leaving
        // null.
        waitFor(() -> app.GetInterstitial() == null);

        ExtToolForAndroid.MoPubInterstitialShow();
        // Showing with nothing held creates the interstitial again.
        assertNotNull(app.GetInterstitial());
        AppActivity.GetInstance().onInterstitialShown(app.GetInterstitial());
        // onInterstitialShown posts its work 500 ms ahead, so the clock is advanced that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // With no ad actually on screen, the unit id and the ad source fall back to these values.
        assertEquals("unit_id_uncertainty", ExtToolForAndroid.GetInterstitialAdUnitId());
        assertEquals("NONE", ExtToolForAndroid.GetAdSource());
    }

    @Test
    public void rewardedVideoRetriesReportsAndReloads() throws Exception {
        launch();
        Field manager = MoPubRewardedVideoManager.class.getDeclaredField("sInstance");
        Field listenerField = MoPubRewardedVideoManager.class.getDeclaredField("mVideoListener");
        manager.setAccessible(true);
        listenerField.setAccessible(true);
        // The rewarded-video listener that the app registered is read out of the manager's private
        // singleton.
        MoPubRewardedVideoListener listener = (MoPubRewardedVideoListener) listenerField.get(manager.get(null));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Stdout is captured so the failure lines that the load prints can be counted.
        System.setOut(new PrintStream(out, true));
        try {
            ExtToolForAndroid.MoPubRewardVideoLoad("unit-r");
            assertFalse(ExtToolForAndroid.IsRewardVideoReady());
            // Every request fails here: the failure is retried 8 s later, and that fails again.
            waitFor(15, () -> out.toString().split("加载失败unit-r", -1).length >= 3);

            // The listener is called directly to act out a successful load and start.
            listener.onRewardedVideoLoadSuccess("unit-r");
            listener.onRewardedVideoStarted("unit-r");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("NONE", ExtToolForAndroid.GetAdSource());
            assertEquals("unit_id_uncertainty", ExtToolForAndroid.GetRewardVideoAdUnitId());
            // A load success sends no event to the engine.
            assertFalse(Cocos2dxActivity.EVENTS.contains("onRewardedVideoLoadSuccess: "));

            listener.onRewardedVideoClosed("unit-r");
            shadowOf(Looper.getMainLooper()).idle();
            // Closing sends an event and starts a new load, which fails and prints a third time,
            // giving four pieces.
            assertEquals("OnRewardedVideoClosed: ", lastEvent());
            waitFor(() -> out.toString().split("加载失败unit-r", -1).length >= 4);
        } finally {
            // Restoring stdout in finally keeps a failed assertion from leaving later output
            // captured.
            System.setOut(stdout);
        }
    }

    private static Dialog showNative(int type, String id) {
        ExtToolForAndroid.MoPubNativeShow(type, id);
        // The dialog is shown through posted work, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String titleOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    private static String timerOf(Dialog dialog) {
        // Gives the text of the first TimerView under the dialog's parent view, or null when there
        // is none.
        ViewGroup parent = dialog.findViewById(R.id.parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof TimerView) return ((TimerView) parent.getChildAt(i)).getText().toString();
        }
        return null;
    }

    private static void close(Dialog dialog) {
        // The close control dismisses the dialog, which the assertion after idling confirms.
        dialog.findViewById(R.id.img_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** The show type opens the dialog counting down from its seconds; the update type sets a new count. */
    private static void countsDown(int showType, int updateType, Class<? extends Dialog> dialogClass, int format) {
        // 3725 s is 3600 + 120 + 5, so the timer reads 01, 02, 05 in hours, minutes and seconds.
        Dialog dialog = showNative(showType, "3725");
        assertTrue(dialogClass.isInstance(dialog));
        assertEquals(dialog.getContext().getString(format, "01", "02", "05"), timerOf(dialog));
        showNative(updateType, "100");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The update type sets 100 s, which is 60 + 40, so after a second of looper time the timer
        // reads 00, 01, 40.
        assertEquals(dialog.getContext().getString(format, "00", "01", "40"), timerOf(dialog));
        close(dialog);
    }

    @Test
    public void nativeShowOpensEachDialogAndTheCloseControlDismissesIt() throws Exception {
        AppActivity activity = launch();
        // No native ad is held right after launch.
        assertFalse(ExtToolForAndroid.IsNativeReady());

        // Types 1, 4 and 7 open the extra-card, double-reward and video-loading dialogs, with no
        // ad inside them.
        Dialog extraCard = showNative(1, "");
        assertTrue(extraCard instanceof ExtraCardDialog && extraCard.isShowing());
        assertEquals(activity.getString(R.string.extra_card_title), titleOf(extraCard));
        close(extraCard);
        Dialog doubleReward = showNative(4, "");
        assertTrue(doubleReward instanceof DoubleRewardDialog);
        assertEquals(activity.getString(R.string.double_reward_title), titleOf(doubleReward));
        close(doubleReward);
        Dialog videoLoading = showNative(7, "");
        assertTrue(videoLoading instanceof VideoLoadingDialog);
        assertEquals(activity.getString(R.string.video_loading_title), titleOf(videoLoading));
        close(videoLoading);

        countsDown(2, 3, TimerDialog.class, R.string.timer_title);
        countsDown(5, 6, DailySpinDialog.class, R.string.daily_spin_title);

        // The params "12" reach the scratch-unlock dialog, whose title then contains this text.
        activity.showDialog(ScratchUnlockDialog.class, "12");
        Dialog scratch = ShadowDialog.getLatestDialog();
        assertTrue(titleOf(scratch).contains("Play 28 scratchers"));
        close(scratch);

        ViewGroup gameView = (ViewGroup) activity.findViewById(android.R.id.content);
        int views = ((ViewGroup) gameView.getChildAt(0)).getChildCount();
        showNative(100, "");
        // Type 100 with no native ad held adds no view to the game layout.
        assertEquals(views, ((ViewGroup) gameView.getChildAt(0)).getChildCount());
        // Type 101 is only required not to throw.
        showNative(101, "");

        // A dialog that showed the app-wide Facebook-backed ad leaves that ad whole when it closes.
        final boolean[] destroyed = {false};
        // The override records whether anything destroys the shared Facebook ad.
        com.facebook.ads.NativeAd facebookAd = new com.facebook.ads.NativeAd(activity, "placement-n") {
            @Override
            public void destroy() {
                destroyed[0] = true;
                super.destroy();
            }
        };
        // onNativeLoad stores this MoPub ad, which wraps the Facebook one, in LuckyGoApp for the
        // dialogs to read.
        activity.onNativeLoad(new NativeAd(activity, Collections.<String>emptyList(), "", "unit-n",
                new FacebookVideoEnabledNativeAd(facebookAd), null));
        Dialog adCard = showNative(1, "");
        // With an ad held, the card shows an action view.
        assertNotNull(adCard.findViewById(R.id.tv_action));
        close(adCard);
        assertFalse(destroyed[0]);
    }

    /** Named as the dialogs match the Facebook-backed MoPub ad; holds its Facebook ad where the dialogs look for it. */
    static class FacebookVideoEnabledNativeAd extends BaseNativeAd {
        final com.facebook.ads.NativeAd mNativeAd;

        FacebookVideoEnabledNativeAd(com.facebook.ads.NativeAd nativeAd) {
            mNativeAd = nativeAd;
        }

        /**
         * The holder only needs to carry the Facebook ad, so its view hooks do nothing.
         */
        @Override
        public void prepare(View view) {
        }

        @Override
        public void clear(View view) {
        }

        @Override
        public void destroy() {
        }
    }

    @Test
    public void offerWallsOpenOnceStarted() throws Exception {
        AppActivity activity = launch();
        ExtToolForAndroid.StartFyber();
        // Without a user id, no offer wall is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ExtToolForAndroid.SetUserId("u1");
        // SetUserId stores the very string instance it was given.
        assertSame("u1", LuckyGoApp.USER_ID);
        ExtToolForAndroid.StartFyber();
        Intent offerWall = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfferWallRequester.ACTION_OFFER_WALL, offerWall.getAction());
        // The offer-wall intent carries the user id set above.
        assertEquals("u1", offerWall.getStringExtra("user_id"));

        // The placement requested in onCreate is ready after launch.
        assertTrue(ExtToolForAndroid.IsTopJoyReady());
        ExtToolForAndroid.StartTopJoy();
        assertEquals(TJPlacement.ACTION_PLACEMENT, shadowOf(activity).getNextStartedActivity().getAction());
        // Showing uses up the content, so the placement is no longer ready.
        assertFalse(ExtToolForAndroid.IsTopJoyReady());
    }
}
