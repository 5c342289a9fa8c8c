/*
 * Card dialog with a title, a description, a close button and, when one is available, a Facebook
 * native ad placed below the header; subclasses change only the two texts, through getTitle and
 * getDesc. initView loads Rubik fonts from assets, sizes the ad from the screen width and paints
 * the card with a rounded background.
 */
package org.cocos2dx.lua.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import goodluck.lucky.money.scratch.win.real.cash.day.R;

import org.cocos2dx.lua.Tool.UiUtil;

public class ExtraCardDialog extends NativeAdDialog {

    public ExtraCardDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        View parentView = view.findViewById(R.id.parent);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "res/fontSource/Rubik-Medium.ttf");
        // The text is set only inside the non-null font branch, so the title and its font are
        // applied together, and likewise for the description below.
        if (typeface != null) {
            TextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText(getTitle());
            tv_title.setTypeface(typeface);
        }

        typeface = Typeface.createFromAsset(getContext().getAssets(), "res/fontSource/Rubik-Regular.ttf");
        if (typeface != null) {
            TextView tv_desc = view.findViewById(R.id.tv_desc);
            tv_desc.setText(getDesc());
            tv_desc.setTypeface(typeface);
        }

        // setWidth must come before bindNativeAd because the media height is derived from it. On a
        // 1080 px screen at density 3 this gives 1080 - 96 - 120 = 864 px, a media height of 864 *
        // 942 / 1800 = 452 px and an ad height of 534 + 452 = 986 px.
        setWidth(getContext().getResources().getDisplayMetrics().widthPixels - UiUtil.dp2px(getContext(), 32));
        int height = bindNativeAd(view);
        // adView stays null when no Facebook ad was found, and the card then shows without an ad.
        if (adView != null) {
            ((ViewGroup)parentView).addView(adView);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
            layoutParams.height = height;
            // The 182.25 dp top margin places the ad below the title and description area, with 16
            // dp sides and 30 dp below.
            layoutParams.setMargins(UiUtil.dp2px(getContext(), 16), UiUtil.dp2px(getContext(), 182.25f),
                    UiUtil.dp2px(getContext(), 16), UiUtil.dp2px(getContext(), 30));
        }
        parentView.setBackground(getBackground(-1, -1, UiUtil.dp2px(getContext(), 24)));

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @NonNull
    protected CharSequence getTitle() {
        return getContext().getString(R.string.extra_card_title);
    }

    @NonNull
    protected CharSequence getDesc() {
        return getContext().getString(R.string.extra_card_desc);
    }

    @Override
    protected int layout() {
        return R.layout.dialog_extra_card;
    }

    @Override
    protected Drawable getBackground(int width, int height, int radius) {
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setShape(GradientDrawable.RECTANGLE);
        colorDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        colorDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        colorDrawable.setCornerRadius(radius);
        if (width > 0 && height > 0) colorDrawable.setSize(width, height);
        // Both stops share one color, so the gradient paints as a solid fill.
        colorDrawable.setColors(new int[]{0xff6c89fc, 0xff6c89fc});
        return colorDrawable;
    }
}
