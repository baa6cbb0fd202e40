/*
 * Reads and writes strings in a private preferences file named ixvotec_sdk, opened through
 * AdFacade.mContext. That context must be set before any call here.
 */
package com.ixvotec.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotec.ad.AdFacade;

/**
 * The SDK layer's saved values, in the application's SharedPreferences.
 */
public class PrefsUtil {
    private static final String PREFS_NAME = "ixvotec_sdk";

    private static SharedPreferences prefs() {
        return AdFacade.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // apply writes to disk in the background, but a getString made straight afterwards already
        // sees the new value.
        prefs().edit().putString(key, value).apply();
    }
}
