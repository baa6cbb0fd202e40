/*
 * Drives AdFacade and AdInstanceBase through a GameActivity built fresh for each test in start().
 * Tests ask the facade for ad instances by type, show them and close each one with the close
 * button of the newest dialog. The shared listener records start and completion callbacks in
 * heard, so tests compare their exact order. Time is controlled by idling the main looper,
 * including moving it forward by the SDK's PLAY_MILLIS to play an ad in full. Other cases cover an
 * SDK that was never started, stream volume handling and the report-id mapping.
 */
package com.ixvotec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.ixvotec.GameActivity;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaFullScreenAd;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdFacadeTest {
    /**
     * Callbacks in arrival order; JUnit makes a new instance per test, so each test starts with an
     * empty list.
     */
    private final List<String> heard = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        public void onVideoStarted() {
            heard.add("started");
        }

        public void onVideoCompleted() {
            heard.add("completed");
        }
    };
    private GameActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Expects a show() to have put a dialog up. Asserts that the dialog was showing before the
     * click and dismissed after it.
     */
    private static void closeShownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(android.R.id.closeButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void initAdSdkKeepsTheApplicationAndStartsTheSdk() {
        assertSame(activity.getApplication(), AdFacade.mContext);
        // A null listener is accepted here, and a type-2 ad is already loaded right after setup
        // without any load call in this test.
        assertTrue(AdFacade.getAdInstance(activity, 2, null).canShow());
    }

    @Test
    public void interstitialLoadsShowsAndLoadsTheNextOneOnClose() {
        AdInstance interstitial = AdFacade.getAdInstance(activity, 2, listener);
        assertTrue(interstitial.canShow());
        interstitial.show(activity);
        ShadowLooper.idleMainLooper();
        closeShownAd();
        // Right after close, the used ad is gone and the next one is not ready yet; canShow turns
        // true only after the looper is idled below.
        assertFalse(interstitial.canShow());
        ShadowLooper.idleMainLooper();
        assertTrue(interstitial.canShow());
    }

    @Test
    public void rewardedVideoCompletesOnlyWhenItWasRewardedAndLoadsTheNextOne() {
        AdInstance reward = AdFacade.getAdInstance(activity, 1, listener);
        assertTrue(reward.show(activity));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("started"), heard);
        // Moves the looper clock past the full play time, so the ad counts as fully watched before
        // it is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TBVivaFullScreenAd.PLAY_MILLIS));
        closeShownAd();
        assertEquals(List.of("started", "completed"), heard);

        ShadowLooper.idleMainLooper();
        assertTrue(reward.show(activity));
        ShadowLooper.idleMainLooper();
        // The second round closes at half the play time and then runs past a full play. No second
        // "completed" appears, so closing early gives no completion even later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TBVivaFullScreenAd.PLAY_MILLIS / 2));
        closeShownAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TBVivaFullScreenAd.PLAY_MILLIS));
        assertEquals(List.of("started", "completed", "started"), heard);
    }

    @Test
    public void isSomeoneReadyForEachType() {
        assertTrue(AdFacade.isSomeoneReady(activity, 1));
        assertTrue(AdFacade.isSomeoneReady(activity, 2));
        // Type 3 is neither ready nor served, so callers of getAdInstance have to handle a null
        // instance.
        assertFalse(AdFacade.isSomeoneReady(activity, 3));
        assertNull(AdFacade.getAdInstance(activity, 3, listener));
    }

    @Test
    @Config(application = Application.class)
    public void nothingLoadsBeforeTheSdkWasStarted() throws Exception {
        // Clears the SDK's private static shared field through reflection. With a plain
        // Application in place of the game's class, the new activity comes up without it.
        Field shared = TBVivaAd.class.getDeclaredField("shared");
        shared.setAccessible(true);
        shared.set(null, null);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(AdFacade.isSomeoneReady(activity, 1));
        assertFalse(AdFacade.isSomeoneReady(activity, 2));
        // getAdInstance still returns an instance for type 1; its show returns false instead of
        // throwing.
        assertFalse(AdFacade.getAdInstance(activity, 1, listener).show(activity));
    }

    @Test
    public void volumeIsLoweredByTwoStepsButNotBelowOneAndRecovered() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AdInstanceBase ad = new AdInstanceBase();
        // Pairs of start volume and lowered volume: 5 drops by two to 3, 2 stops at 1 instead of
        // 0, and 0 stays 0. recoverVolume must bring back the start value each time.
        int[][] cases = {{5, 3}, {2, 1}, {0, 0}};
        for (int[] c : cases) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, c[0], 0);
            ad.reduceVolume(activity);
            assertEquals(c[1], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            ad.recoverVolume(activity);
            assertEquals(c[0], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Test
    public void reportIdMapsMediationTypesOneToSeven() {
        // reportId gives 1 and 7 for the two mapped types shown and 0 for the type outside that
        // mapping.
        assertEquals(1, AdInstanceBase.reportId(AdInstanceBase.MEDIATION_TYPE_GDT));
        assertEquals(7, AdInstanceBase.reportId(AdInstanceBase.MEDIATION_TYPE_OPPO));
        assertEquals(0, AdInstanceBase.reportId(AdInstanceBase.MEDIATION_TYPE_ZHANG_YOU));
    }
}
