/*
 * Turns the display rotation plus the configuration's orientation into an ActivityInfo
 * screen-orientation constant. It also uses that constant to lock an activity to portrait or
 * landscape. Both getScreenOrientation and lockOrientation feed the same two inputs into
 * resolveOrientation. When locking, the reverse variant is kept only if the screen is already in
 * it.
 */
package com.ixvotec.policy.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class ScreenOrientationHelper {

    /**
     * Maps the display rotation and the configuration orientation to the matching
     * ActivityInfo screen orientation.
     */
    static int resolveOrientation(int rotation, int naturalOrientation) {
        // Any value other than portrait or landscape matches neither flag and falls through to the
        // logged portrait default.
        boolean isPortraitNaturalOrientation = Configuration.ORIENTATION_PORTRAIT == naturalOrientation;
        boolean isLandscapeNaturalOrientation = Configuration.ORIENTATION_LANDSCAPE == naturalOrientation;

        if (isPortraitNaturalOrientation) {
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
                // Device rotation is either 90 or 180. Match requires reverse portrait.
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
            // Example: portrait configuration with ROTATION_0 or ROTATION_270 gives plain
            // portrait.
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (isLandscapeNaturalOrientation) {
            if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {
                // Device rotation is either 180 or 270. Match requires reverse landscape.
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            // Example: landscape configuration with ROTATION_0 or ROTATION_90 gives plain
            // landscape.
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        GdprLogger.d("Unknown screen orientation. Defaulting to portrait.");
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static int getScreenOrientation(@NonNull Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int naturalOrientation = activity.getResources().getConfiguration().orientation;

        return resolveOrientation(rotation, naturalOrientation);
    }

    public static void lockOrientation(@NonNull Activity activity,
                                       @NonNull CreativeOrientation orientation) {
        if (ArgumentChecks.Lenient.checkNotNull(orientation)
                && ArgumentChecks.Lenient.checkNotNull(activity)) {
            // The window manager comes from getSystemService here rather than from
            // getWindowManager, but the inputs are the same as in getScreenOrientation.
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int rotation = display.getRotation();
            int naturalOrientation = activity.getResources().getConfiguration().orientation;

            int currentOrientation = resolveOrientation(rotation, naturalOrientation);
            int requestOrientation;

            if (CreativeOrientation.PORTRAIT.equals(orientation)) {
                // Example: if the screen currently resolves to landscape, asking for portrait
                // requests plain portrait; only a current reverse portrait is kept.
                requestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == currentOrientation
                        ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (CreativeOrientation.LANDSCAPE.equals(orientation)) {
                requestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == currentOrientation
                        ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                // Any other CreativeOrientation value leaves the activity's requested orientation
                // unchanged.
                return;
            }

            activity.setRequestedOrientation(requestOrientation);
        }
    }
}
