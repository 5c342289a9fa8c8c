/*
 * Shows a native-ad dialog that tells the user a video is loading. initView sizes the dialog to
 * the screen, places the parent class's adView below a styled title, paints a rounded
 * single-colour background on the parent container and makes the close icon dismiss the dialog.
 * Subclasses can change spacing and text through the protected getTopMargin, getTitleHeight,
 * getTitleTopMargin and getTitle hooks.
 */
package org.cocos2dx.lua.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import goodluck.lucky.money.scratch.win.real.cash.day.R;

import org.cocos2dx.lua.Tool.UiUtil;

public class VideoLoadingDialog extends NativeAdDialog {

    public VideoLoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView(View rootView) {
        View parent = rootView.findViewById(R.id.parent);

        // Width is the screen width minus the pixel value dp2px gives for 32dp; on a 1080-pixel
        // screen where that value is 96, the dialog is 984 pixels wide.
        setWidth(getContext().getResources().getDisplayMetrics().widthPixels - UiUtil.dp2px(getContext(), 32F));
        // bindNativeAd must run before adView is checked, and its return value becomes the ad
        // view's height.
        int adIconHeight = bindNativeAd(rootView);

        // With no ad view, only the title and close icon are shown.
        if (null != adView) {
            ((ViewGroup) parent).addView(adView);
            // The cast relies on parent being a FrameLayout, whose addView gave adView these
            // parameters; they are changed in place without setLayoutParams.
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
            frameParams.height = adIconHeight;
            frameParams.setMargins(UiUtil.dp2px(getContext(), 16F), getTopMargin(), UiUtil.dp2px(getContext(), 16F),
                    UiUtil.dp2px(getContext(), 30F));
        }

        // Passing -1 for both sizes skips setSize, so the drawable takes the view's bounds.
        parent.setBackground(getBackground(-1, -1, UiUtil.dp2px(getContext(), 16F)));

        rootView.findViewById(R.id.img_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        TextView titleView = rootView.findViewById(R.id.tv_title);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        params.height = getTitleHeight();
        params.topMargin = getTitleTopMargin();

        titleView.setLayoutParams(params);
        titleView.setText(getTitle());
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "res/fontSource/Rubik-Medium.ttf");

        if (null != typeface) {
            titleView.setTypeface(typeface, Typeface.BOLD);
        }
    }

    @Override
    protected Drawable getBackground(int width, int height, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(radius);

        // Zero or negative sizes leave the drawable without an intrinsic size.
        if (width > 0 && height > 0) {
            drawable.setSize(width, height);
        }

        // Both stops share one colour, so the gradient renders as a flat fill.
        drawable.setColors(new int[]{0xFF6C89FC, 0xFF6C89FC});

        return drawable;
    }

    /**
     * The default 124dp equals the 24dp title top margin plus the 100dp title height, so the ad
     * starts right under the title; overrides should keep these three values in step.
     */
    protected int getTopMargin() {
        return UiUtil.dp2px(getContext(), 124F);
    }

    protected int getTitleHeight() {
        return UiUtil.dp2px(getContext(), 100F);
    }

    protected int getTitleTopMargin() {
        return UiUtil.dp2px(getContext(), 24F);
    }

    protected CharSequence getTitle() {
        return getContext().getString(R.string.video_loading_title);
    }

    @Override
    protected int layout() {
        return R.layout.dialog_video_loading;
    }
}
