/*
 * Stand-in for the ad mediation SDK com.renberix.sdk (an ad service, not rebuilt): a rewarded video. The
 * reward is granted when the video's playing time runs out, so closing it earlier gives none.
 */
package com.renberix.sdk.reward;

import android.app.Activity;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.TBVivaFullScreenAd;
import com.renberix.sdk.models.AdInfo;

public class TBVivaReward extends TBVivaFullScreenAd {
    private TBVivaRewardListener listener;

    public TBVivaReward(Activity activity, TBVivaRewardRequest request) {
        super(request.placementId);
    }

    public void setRewardedAdListener(TBVivaRewardListener listener) {
        this.listener = listener;
    }

    protected void onLoadSuccess(String placementId) {
        listener.onVideoAdLoadSuccess(placementId);
    }

    protected void onLoadError(TBVivaError error, String placementId) {
        listener.onVideoAdLoadError(error, placementId);
    }

    protected void onPlayStart(AdInfo adInfo) {
        listener.onVideoAdPlayStart(adInfo);
    }

    protected void onPlayed(AdInfo adInfo) {
        listener.onVideoRewarded(adInfo, new TBVivaRewardInfo());
        listener.onVideoAdPlayEnd(adInfo);
    }

    protected void onClosed(AdInfo adInfo) {
        listener.onVideoAdClosed(adInfo);
    }
}
