package org.cocos2dx.lua.Tool;

import android.content.Context;

public class UiUtil {

    /**
     * The pixel count of dp at the display's density, rounded.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
