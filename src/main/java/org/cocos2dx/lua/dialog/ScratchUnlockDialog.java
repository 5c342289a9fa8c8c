/*
 * Unlock prompt that shows how many more scratchers must be played, computed as 40 minus the count
 * given at construction, above an optional Facebook native ad. initView sizes and places the ad,
 * paints the rounded background, then restyles the title as white 18 sp text with the number
 * highlighted.
 */
package org.cocos2dx.lua.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import goodluck.lucky.money.scratch.win.real.cash.day.R;

import org.cocos2dx.lua.Tool.UiUtil;

public class ScratchUnlockDialog extends VideoLoadingDialog {

    private int unScratchCount;

    public ScratchUnlockDialog(@NonNull Context context, int unScratchCount) {
        super(context);
        this.unScratchCount = unScratchCount;
    }

    @Override
    protected void initView(View view) {
        View parentView = view.findViewById(R.id.parent);

        // The screen width minus 44 dp, then minus 40 dp more inside setWidth, becomes the media
        // view width that bindNativeAd uses.
        setWidth(getContext().getResources().getDisplayMetrics().widthPixels - UiUtil.dp2px(getContext(), 44));
        int height = bindNativeAd(view);
        if (adView != null) {
            ((ViewGroup)parentView).addView(adView);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
            layoutParams.height = height;
            layoutParams.setMargins(UiUtil.dp2px(getContext(), 16), UiUtil.dp2px(getContext(), 80), UiUtil.dp2px(getContext(), 16),
                    UiUtil.dp2px(getContext(), 16));
            adView.setLayoutParams(layoutParams);
        }
        parentView.setBackground(getBackground(-1, -1, UiUtil.dp2px(getContext(), 16)));

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tv_title = view.findViewById(R.id.tv_title);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)tv_title.getLayoutParams();
        layoutParams.height = UiUtil.dp2px(getContext(), 100f);
        tv_title.setLayoutParams(layoutParams);
        // For example, unScratchCount 15 gives 25; a count above 40 yields a negative number,
        // which is displayed as it is.
        tv_title.setText(getTitle(40 - unScratchCount));
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTypeface(null, Typeface.NORMAL);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    private CharSequence getTitle(int count) {
        String origin = "lock Play %s scratchers to unlock";
        SpannableStringBuilder builder = new SpannableStringBuilder(String.format(origin, String.valueOf(count)));
        System.out.println(builder.toString());
        // Index 10 is where the number starts, right after the ten characters "lock Play ". The
        // end adds the digit count, so 25 spans indices 10 to 12 exclusive, which this span colors
        // and the next one bolds.
        builder.setSpan(new ForegroundColorSpan(0xffffec00), 10, 10 + String.valueOf(count).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 10, 10 + String.valueOf(count).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
