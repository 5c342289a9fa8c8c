package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for MoPub's AppLovin interstitial adapter, which no registry serves: it keeps the network's id from the server
 * extras and, with no AppLovin network here, answers every load with no fill.
 */
public class AppLovinInterstitial extends CustomEventInterstitial {
    private String zoneId;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener listener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {
        zoneId = serverExtras.get("zone_id");
        listener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }

    @Override
    protected void showInterstitial() {
    }

    @Override
    protected void onInvalidate() {
    }
}
