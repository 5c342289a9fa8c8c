package com.fyber.requesters;

import android.content.Intent;

/**
 * Stand-in for the Fyber SDK's request callback (not served by any registry).
 */
public interface RequestCallback {

    void onAdAvailable(Intent intent);

    void onAdNotAvailable();
}
