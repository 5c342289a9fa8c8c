package com.fyber;

import android.app.Activity;

/**
 * Stand-in for the Fyber SDK's entry point (not served by any registry; its offer-wall server is not rebuilt): it keeps
 * the app id, security token and user id that start() makes current, for the offer-wall requester stand-in.
 */
public class Fyber {
    private static Fyber sStarted;

    private final String mAppId;
    private String mSecurityToken;
    private String mUserId;

    private Fyber(String appId) {
        mAppId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String securityToken) {
        mSecurityToken = securityToken;
        return this;
    }

    public Fyber withUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public void start() {
        sStarted = this;
    }

    /** The settings that the last start() made current, or null before Fyber started. */
    public static Fyber getStarted() {
        return sStarted;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getSecurityToken() {
        return mSecurityToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
