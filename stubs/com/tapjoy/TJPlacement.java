package com.tapjoy;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for a Tapjoy placement (the Tapjoy SDK is not served by any registry; its server is not rebuilt): a
 * requested placement has its content ready at once, and showing it starts the placement's offer-wall activity.
 */
public class TJPlacement {
    public static final String ACTION_PLACEMENT = "com.tapjoy.action.PLACEMENT";

    private final Context mContext;
    private final String mName;
    private boolean mContentReady;

    public TJPlacement(Context context, String name) {
        mContext = context;
        mName = name;
    }

    public void requestContent() {
        mContentReady = true;
    }

    public boolean isContentReady() {
        return mContentReady;
    }

    public void showContent() {
        if (!mContentReady) return;
        mContentReady = false;
        mContext.startActivity(new Intent(ACTION_PLACEMENT).putExtra("placement", mName));
    }
}
