/*
 * Stand-in for the ad mediation SDK com.renberix.sdk (an ad service, not rebuilt): the reward granted; the
 * SDK layer reads none of it.
 */
package com.renberix.sdk.reward;

public class TBVivaRewardInfo {
}
