/*
 * Stand-in for the ad mediation SDK com.renberix.sdk (an ad service, not rebuilt): what an ad callback
 * tells of the ad; the SDK layer reads none of it.
 */
package com.renberix.sdk.models;

public class AdInfo {
}
