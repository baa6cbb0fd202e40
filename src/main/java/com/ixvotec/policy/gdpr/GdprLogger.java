/*
 * Sends GDPR messages to Logcat at debug level under the tag "Gdpr".
 */
package com.ixvotec.policy.gdpr;

import android.util.Log;

public class GdprLogger {
    private static final String TAG = "Gdpr";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
