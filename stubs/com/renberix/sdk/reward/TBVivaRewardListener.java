/*
 * Stand-in for the ad mediation SDK com.renberix.sdk (an ad service, not rebuilt): what a rewarded video
 * tells its owner.
 */
package com.renberix.sdk.reward;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.models.AdInfo;

public interface TBVivaRewardListener {
    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdLoadError(TBVivaError error, String placementId);

    void onVideoAdPlayStart(AdInfo adInfo);

    void onVideoAdPlayEnd(AdInfo adInfo);

    void onVideoAdClosed(AdInfo adInfo);

    void onVideoAdPlayError(TBVivaError error, String placementId);

    void onVideoAdClicked(AdInfo adInfo);

    void onVideoRewarded(AdInfo adInfo, TBVivaRewardInfo rewardInfo);
}
