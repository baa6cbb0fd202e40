/*
 * Stand-in for the ad mediation SDK com.renberix.sdk (an ad service, not rebuilt): an interstitial request.
 */
package com.renberix.sdk.interstitial;

import java.util.Map;

public class TBVivaInterstitialRequest {
    final String placementId;

    public TBVivaInterstitialRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
