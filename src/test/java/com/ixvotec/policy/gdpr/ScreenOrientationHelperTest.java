/*
 * Checks how ScreenOrientationHelper maps the configured orientation and display rotation to an
 * activity orientation, and how lockOrientation requests one. activityIn sets the Robolectric
 * qualifier to port or land, builds a game activity and rotates its default display, so each check
 * gets a fresh activity in that state.
 */
package com.ixvotec.policy.gdpr;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixvotec.GameActivity;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenOrientationHelperTest {
    private static Activity activityIn(String orientation, int rotation) {
        // The qualifier is set before the activity is built so the activity's configuration uses
        // it.
        RuntimeEnvironment.setQualifiers(orientation);
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotation);
        return activity;
    }

    @Test
    public void orientationForEachRotationOfPortraitAndLandscape() {
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        // Expected values follow the index of rotations. Portrait turned 90 or 180 degrees is
        // reverse portrait, and landscape at 180 or 270 is reverse landscape; for example, index 1
        // (ROTATION_90) expects reverse portrait and plain landscape.
        int[] portrait = {SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                SCREEN_ORIENTATION_REVERSE_PORTRAIT, SCREEN_ORIENTATION_PORTRAIT};
        int[] landscape = {SCREEN_ORIENTATION_LANDSCAPE, SCREEN_ORIENTATION_LANDSCAPE,
                SCREEN_ORIENTATION_REVERSE_LANDSCAPE, SCREEN_ORIENTATION_REVERSE_LANDSCAPE};
        for (int i = 0; i < rotations.length; i++) {
            assertEquals(portrait[i], ScreenOrientationHelper.getScreenOrientation(activityIn("port", rotations[i])));
            assertEquals(landscape[i], ScreenOrientationHelper.getScreenOrientation(activityIn("land", rotations[i])));
        }
    }

    @Test
    public void lockOrientationKeepsAReverseOrientationAndIgnoresOthers() {
        Activity activity = activityIn("land", Surface.ROTATION_270);
        // Locking to landscape on a landscape screen at 270 keeps the reverse landscape it is in.
        // Locking to portrait from there requests plain portrait.
        ScreenOrientationHelper.lockOrientation(activity, CreativeOrientation.LANDSCAPE);
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        ScreenOrientationHelper.lockOrientation(activity, CreativeOrientation.PORTRAIT);
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        activity = activityIn("port", Surface.ROTATION_180);
        // Portrait follows the same rule: a portrait screen at 180 keeps reverse portrait, while
        // locking to landscape gives plain landscape.
        ScreenOrientationHelper.lockOrientation(activity, CreativeOrientation.PORTRAIT);
        assertEquals(SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
        ScreenOrientationHelper.lockOrientation(activity, CreativeOrientation.LANDSCAPE);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        activity = activityIn("port", Surface.ROTATION_0);
        // UNDEFINED and null both change nothing, so the requested orientation stays unspecified.
        ScreenOrientationHelper.lockOrientation(activity, CreativeOrientation.UNDEFINED);
        ScreenOrientationHelper.lockOrientation(activity, null);
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
