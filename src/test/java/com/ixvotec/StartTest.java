/*
 * Builds GameActivity under Robolectric and runs the main looper's queue. It then checks that the
 * application is GameApplication and that the ad facade holds that same application. It also
 * checks that the pay hub has its public-method object and that ad types 1 and 2 already report
 * ready once startup is done.
 */
package com.ixvotec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixvotec.ad.AdFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void applicationAndActivityComeUpWithTheSdkLayerLive() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Runs whatever setup left queued on the main looper, so the checks below read the state
        // after startup has finished.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getApplication() instanceof GameApplication);
        assertFalse(activity.isFinishing());
        assertSame(activity.getApplication(), AdFacade.mContext);
        assertNotNull(PaySdkHub.getInst().getiPublicMethod());
        assertTrue(AdFacade.isSomeoneReady(activity, 1));
        assertTrue(AdFacade.isSomeoneReady(activity, 2));
    }
}
