/*
 * Stand-in for the ad mediation SDK com.renberix.sdk (an ad service, not rebuilt): the SDK's entry point,
 * with only the members the SDK layer calls. Ads load only once startWithAppId has run.
 */
package com.renberix.sdk;

import android.content.Context;

public class TBVivaAd {
    private static TBVivaAd shared;
    private String appId;

    public static synchronized TBVivaAd sharedAds() {
        if (shared == null) {
            shared = new TBVivaAd();
        }
        return shared;
    }

    /**
     * The stand-in serves every player the same placeholder ad, so this flag changes nothing.
     */
    public void setAdult(boolean adult) {
    }

    /**
     * Changes nothing in the stand-in, as setAdult.
     */
    public void setPersonalizedAdvertisingOn(boolean on) {
    }

    /**
     * Changes nothing in the stand-in, as setAdult.
     */
    public void setDebugEnable(boolean enable) {
    }

    public void startWithAppId(Context context, String appId) {
        this.appId = appId;
    }

    boolean isStarted() {
        return appId != null;
    }
}
