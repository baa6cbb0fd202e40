/*
 * Stand-in for the ad mediation SDK com.renberix.sdk (an ad service, not rebuilt): a rewarded video
 * request.
 */
package com.renberix.sdk.reward;

import java.util.Map;

public class TBVivaRewardRequest {
    final String placementId;

    public TBVivaRewardRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
