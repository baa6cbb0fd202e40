/*
 * Stand-in for the ad mediation SDK com.renberix.sdk (an ad service, not rebuilt): the SDK's entry point,
 * with only the members the SDK layer calls. Ads load only once startWithAppId has run.
 */
package com.renberix.sdk;

import android.content.Context;

public class TBVivaAd {
    private static TBVivaAd shared;
    private boolean adult;
    private boolean personalized;
    private boolean debug;
    private String appId;

    public static synchronized TBVivaAd sharedAds() {
        if (shared == null) {
            shared = new TBVivaAd();
        }
        return shared;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        this.personalized = on;
    }

    public void setDebugEnable(boolean enable) {
        this.debug = enable;
    }

    public void startWithAppId(Context context, String appId) {
        this.appId = appId;
    }

    boolean isStarted() {
        return appId != null;
    }
}
