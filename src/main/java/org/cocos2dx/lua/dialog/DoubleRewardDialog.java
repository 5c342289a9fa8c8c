/*
 * Reuses the ExtraCardDialog layout, native ad and styling, replacing only the title and
 * description with the double-reward strings.
 */
package org.cocos2dx.lua.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import goodluck.lucky.money.scratch.win.real.cash.day.R;

public class DoubleRewardDialog extends ExtraCardDialog {

    public DoubleRewardDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle() {
        return getContext().getString(R.string.double_reward_title);
    }

    @Override
    protected CharSequence getDesc() {
        return getContext().getString(R.string.double_reward_desc);
    }
}
