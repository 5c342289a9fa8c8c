/*
 * Countdown dialog: initView may embed the Facebook native ad, styles an empty title view and adds
 * a TimerView that it starts with itself as the TimeAcquirer. Once per second the view pulls
 * acquireTime, which returns and decrements the countdown field; setLuaParams can also overwrite
 * that field. sync posts an event to the GL thread when the countdown wraps past zero, whenever
 * the TimerView restarts its cycle, and when the dialog regains focus. Subclasses shift the layout
 * through getTitleHeight, getTopMargin and getTitleTopMargin, and dismissal destroys the timer.
 */
package org.cocos2dx.lua.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import goodluck.lucky.money.scratch.win.real.cash.day.R;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ExtToolForAndroid;
import org.cocos2dx.lua.Tool.UiUtil;

public class TimerDialog extends VideoLoadingDialog implements TimerView.TimeAcquirer {

    private TimerView timer;
    /**
     * Remaining seconds, shared with setLuaParams and decremented by acquireTime once per tick.
     */
    protected int countdown;

    public TimerDialog(@NonNull Context context, int countdown) {
        super(context);
        this.countdown = countdown;
    }

    @Override
    protected void initView(View view) {
        View parentView = view.findViewById(R.id.parent);

        setWidth(getContext().getResources().getDisplayMetrics().widthPixels - UiUtil.dp2px(getContext(), 32));
        // The ad is bound only when ExtToolForAndroid reports a native ad ready; otherwise adView
        // stays null and the timer gets a bottom margin instead.
        if (ExtToolForAndroid.IsNativeReady()) {
            int height = bindNativeAd(view);
            if (adView != null) {
                ((ViewGroup)parentView).addView(adView);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                layoutParams.height = height;
                layoutParams.setMargins(UiUtil.dp2px(getContext(), 16), getTopMargin(), UiUtil.dp2px(getContext(), 16),
                        UiUtil.dp2px(getContext(), 30));
                adView.setLayoutParams(layoutParams);
            }
        }
        parentView.setBackground(getBackground(-1, -1, UiUtil.dp2px(getContext(), 24)));

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tv_title = view.findViewById(R.id.tv_title);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)tv_title.getLayoutParams();
        layoutParams.height = UiUtil.dp2px(getContext(), 124f);
        tv_title.setLayoutParams(layoutParams);
        tv_title.setText(getTitle());
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTypeface(null, Typeface.NORMAL);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // The timer is created only here, so the focus and dismiss handlers check it for null;
        // start makes this dialog its time source.
        timer = new TimerView(getContext());
        timer.setFormatString(getFormatTitle());
        timer.setTextColor(Color.WHITE);
        timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        timer.setGravity(Gravity.CENTER);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "res/fontSource/Rubik-Medium.ttf");
        if (typeface != null) {
            timer.setTypeface(typeface, Typeface.BOLD);
        }
        FrameLayout.LayoutParams timerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getTitleHeight());
        timerParams.topMargin = getTitleTopMargin();
        // Without an ad, this 30 dp bottom margin stands in for the ad's own bottom margin.
        timerParams.bottomMargin = adView == null ? UiUtil.dp2px(getContext(), 30) : 0;
        ((ViewGroup)parentView).addView(timer, timerParams);
        timer.start(this);
    }

    @Override
    protected int getTopMargin() {
        return UiUtil.dp2px(getContext(), 124);
    }

    @Override
    protected int getTitleHeight() {
        return UiUtil.dp2px(getContext(), 100);
    }

    @Override
    protected int getTitleTopMargin() {
        return UiUtil.dp2px(getContext(), 24);
    }

    protected String getFormatTitle() {
        return getContext().getString(R.string.timer_title);
    }

    @Override
    protected Drawable getBackground(int width, int height, int radius) {
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setShape(GradientDrawable.RECTANGLE);
        colorDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        colorDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        colorDrawable.setCornerRadius(radius);
        if (width > 0 && height > 0) colorDrawable.setSize(width, height);
        colorDrawable.setColors(new int[]{0xff6c89fc, 0xff6c89fc});
        return colorDrawable;
    }

    protected void animationEnter(View parentView) {
        // Scales both axes from 0 to 1 over 200 ms, pivoting at the parent-relative point (1, 1),
        // the bottom-right corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 1);
        scaleAnimation.setDuration(200);
        parentView.startAnimation(scaleAnimation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after another window covered the dialog, requests a fresh
        // time through sync; before initView has created the timer, nothing is sent.
        if (hasFocus && timer != null) sync();
    }

    @Override
    public void setLuaParams(String params) {
        try {
            // A value that does not parse leaves the previous countdown unchanged.
            this.countdown = Integer.parseInt(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stopping the timer here ends further ticks and sync requests after the dialog closes.
        if (timer != null) timer.destroy();
    }

    /**
     * Returns the current value, then decrements it. On the tick after 0 the countdown is -1, so
     * 86400 is added, giving 86399, and sync is requested; the display thus wraps to 23:59:59.
     */
    @Override
    public int acquireTime() {
        if (countdown < 0) {
            countdown += 86400;
            sync();
        }
        return countdown--;
    }

    @Override
    public void sync() {
        final AppActivity activity = AppActivity.GetInstance();
        if (activity == null || activity.isDestroyed()) return;
        // Posted to the GL thread with a 500 ms delay, so sync_release_time is sent from that
        // thread rather than the UI thread.
        activity.runOnGLThreadDelayed(new Runnable() {
            @Override
            public void run() {
                ExtToolForAndroid.SendEvent("sync_release_time", "");
            }
        }, 500L);
    }

    @Override
    protected CharSequence getTitle() {
        return "";
    }
}
