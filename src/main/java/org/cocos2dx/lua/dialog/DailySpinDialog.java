/*
 * Variant of TimerDialog for the daily spin: it uses a taller timer area and a lower ad, skips the
 * entry animation, and on sync sends sync_daily_spin_time instead of the parent's event.
 */
package org.cocos2dx.lua.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import goodluck.lucky.money.scratch.win.real.cash.day.R;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ExtToolForAndroid;
import org.cocos2dx.lua.Tool.UiUtil;

public class DailySpinDialog extends TimerDialog {

    public DailySpinDialog(@NonNull Context context, int countdown) {
        super(context, countdown);
    }

    @Override
    protected int getTitleHeight() {
        return UiUtil.dp2px(getContext(), 120);
    }

    @Override
    protected int getTopMargin() {
        return UiUtil.dp2px(getContext(), 144);
    }

    @Override
    protected int getTitleTopMargin() {
        return UiUtil.dp2px(getContext(), 24);
    }

    /**
     * Unlike the parent, a negative countdown does not wrap to a new day: it returns 0 without
     * decrementing, so the view keeps showing zeros until setLuaParams supplies a new value.
     * Otherwise it returns the current value and then decrements, e.g. 2, 1, 0, then 0 repeatedly.
     */
    @Override
    public int acquireTime() {
        if (countdown < 0) return 0;
        return countdown--;
    }

    @Override
    protected String getFormatTitle() {
        return getContext().getString(R.string.daily_spin_title);
    }

    @Override
    public void sync() {
        final AppActivity activity = AppActivity.GetInstance();
        if (activity == null || activity.isDestroyed()) return;
        activity.runOnGLThreadDelayed(new Runnable() {
            @Override
            public void run() {
                ExtToolForAndroid.SendEvent("sync_daily_spin_time", "");
            }
        }, 500L);
    }

    @Override
    protected void animationEnter(View parentView) {}

    @Override
    protected CharSequence getTitle() {
        return "";
    }
}
