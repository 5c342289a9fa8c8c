package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;

/**
 * Stand-in for the Fyber SDK's offer-wall requester (not served by any registry; the offer-wall server is not
 * rebuilt): once Fyber has started it hands back an intent for the offer wall of that app and user, else it reports
 * that no offer wall is available.
 */
public class OfferWallRequester {
    public static final String ACTION_OFFER_WALL = "com.fyber.action.OFFER_WALL";

    private final RequestCallback mCallback;

    private OfferWallRequester(RequestCallback callback) {
        mCallback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(Context context) {
        Fyber fyber = Fyber.getStarted();
        if (fyber == null) {
            mCallback.onAdNotAvailable();
            return;
        }
        mCallback.onAdAvailable(new Intent(ACTION_OFFER_WALL)
                .putExtra("app_id", fyber.getAppId())
                .putExtra("security_token", fyber.getSecurityToken())
                .putExtra("user_id", fyber.getUserId()));
    }
}
