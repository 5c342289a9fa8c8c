package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for MoPub's Unity interstitial adapter, which no registry serves: it keeps the network's id from the server
 * extras and, with no Unity network here, answers every load with no fill.
 */
public class UnityInterstitial extends CustomEventInterstitial {
    private String mPlacementId;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener listener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {
        mPlacementId = serverExtras.get("placementId");
        listener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }

    @Override
    protected void showInterstitial() {
    }

    @Override
    protected void onInvalidate() {
    }
}
