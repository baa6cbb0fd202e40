/*
 * Stand-in for the ad mediation SDK com.renberix.sdk (an ad service, not rebuilt): an interstitial ad.
 */
package com.renberix.sdk.interstitial;

import android.app.Activity;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.TBVivaFullScreenAd;
import com.renberix.sdk.models.AdInfo;

public class TBVivaInterstitial extends TBVivaFullScreenAd {
    private TBVivaInterstitialListener listener;

    public TBVivaInterstitial(Activity activity, TBVivaInterstitialRequest request) {
        super(request.placementId);
    }

    public void setInterstitialAdListener(TBVivaInterstitialListener listener) {
        this.listener = listener;
    }

    protected void onLoadSuccess(String placementId) {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    protected void onLoadError(TBVivaError error, String placementId) {
        listener.onInterstitialAdLoadError(error, placementId);
    }

    protected void onPlayStart(AdInfo adInfo) {
        listener.onInterstitialAdPlayStart(adInfo);
    }

    protected void onPlayed(AdInfo adInfo) {
        listener.onInterstitialAdPlayEnd(adInfo);
    }

    protected void onClosed(AdInfo adInfo) {
        listener.onInterstitialAdClosed(adInfo);
    }
}
