/*
 * Dialog base that renders the app's current MoPub native ad into a Facebook native ad layout when
 * that ad is backed by Facebook. Subclasses call setWidth first and then bindNativeAd, which
 * builds adView, tags it with the Facebook ad and returns the height to give it. The subclass then
 * attaches adView to its own layout. On dismiss, the tagged ad is destroyed unless it is still the
 * one the app's MoPub ad wraps.
 */
package org.cocos2dx.lua.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.mopub.nativeads.BaseNativeAd;

import goodluck.lucky.money.scratch.win.real.cash.day.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuckyGoApp;
import org.cocos2dx.lua.Tool.UiUtil;

public abstract class NativeAdDialog extends BaseDialog {

    protected View adView;
    /**
     * Media view width in pixels: the value passed to setWidth minus 40 dp. It stays 0 until
     * setWidth is called.
     */
    private int width;

    public NativeAdDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public void setWidth(int width) {
        this.width = width - UiUtil.dp2px(getContext(), 40);
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (adView != null) {
            // The ad object is read back from the tag set in bindNativeAd; only a Facebook
            // NativeAd is ever destroyed here, and never the one the app-wide ad still wraps.
            Object object = adView.getTag(R.id.native_ad_id);
            if (object instanceof NativeAd && LuckyGoApp.findFacebookNativeAdFromBase(
                    LuckyGoApp.GetInstance().getMoPubNative().getBaseNativeAd()) != object) {
                ((NativeAd) object).destroy();
            }
        }
    }

    protected int bindNativeAd(View view) {
        int height = 0;
        AppActivity activity = AppActivity.GetInstance();
        com.mopub.nativeads.NativeAd moPubNativeAd = LuckyGoApp.GetInstance().getMoPubNative();
        if (moPubNativeAd == null) return height;
        BaseNativeAd base = moPubNativeAd.getBaseNativeAd();
        NativeAd facebookNativeAd = null;
        // Only a base ad whose class simple name contains this text is unwrapped; any other ad
        // returns height 0 and leaves adView null.
        if (base.getClass().getSimpleName().contains("FacebookVideoEnabledNativeAd")) {
            facebookNativeAd = LuckyGoApp.findFacebookNativeAdFromBase(base);
        }
        if (facebookNativeAd == null) return height;
        // Starts from a fixed 178 dp and adds the media view height computed from the dialog
        // width.
        height = UiUtil.dp2px(getContext(), 178);

        // Clears any earlier registration so the same ad can be registered again with this
        // dialog's new layout.
        facebookNativeAd.unregisterView();
        //facebook
        NativeAdLayout adLayout = (NativeAdLayout) activity.getLayoutInflater().inflate(R.layout.layout_facebook_native_ad,
                ((ViewGroup) view), false);
        LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, facebookNativeAd, adLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView tv_body = adLayout.findViewById(R.id.tv_body);
        tv_body.setText(facebookNativeAd.getAdBodyText());

        TextView tv_headline = adLayout.findViewById(R.id.tv_headline);
        tv_headline.setText(facebookNativeAd.getAdHeadline());

        ImageView img_icon = adLayout.findViewById(R.id.img_icon);

        MediaView mediaView = adLayout.findViewById(R.id.media_view);
        height += setViewWHByDialogWidth(mediaView, 0, 0);

        TextView tv_action = adLayout.findViewById(R.id.tv_action);
        tv_action.setText(facebookNativeAd.getAdCallToAction());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adLayout);
        clickableViews.add(tv_action);

        // The whole layout and the call-to-action text are the click targets; the SDK fills the
        // media view and the icon image.
        facebookNativeAd.registerViewForInteraction(adLayout, mediaView, img_icon, clickableViews);
        adView = adLayout;
        // onDismiss reads this tag back to decide whether to destroy the ad.
        adView.setTag(R.id.native_ad_id, facebookNativeAd);
        return height;
    }

    /**
     * Sets the view's width to the dialog width and derives its height from an aspect ratio:
     * 942/1800 by default, or height0/width0 when both are non-zero. For example, a width of 864
     * gives 452 with the default ratio. Returns that height, or 0 when the view has no layout
     * params.
     */
    private int setViewWHByDialogWidth(View v, int width0, int height0) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            int height = layoutParams.width * 942 / 1800;
            if (width0 != 0 && height0 != 0) {
                height = layoutParams.width * height0 / width0;
            }
            layoutParams.height = height;
            v.setLayoutParams(layoutParams);
            return height;
        }
        return 0;
    }
}
