/*
 * Checks AdControlManager's cloud switch against CloudConfig.instance, which each test replaces
 * with configs parsed from strings. The switch counts as open only when the key sits under the
 * ad-priority section, and the interstitial URL comes back empty.
 */
package com.ixvotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvotec.ad.AdControlManager;

import java.io.StringReader;

import org.junit.After;
import org.junit.Test;

public class CloudSwitchTest {
    @After
    public void shippedConfigAgain() {
        // The config is static, so it is set back to null after each test to keep it from leaking
        // into the next one.
        CloudConfig.instance = null;
    }

    @Test
    public void cloudIsOpenOnlyWhenTheSwitchIsExactlyOne() throws Exception {
        AdControlManager manager = AdControlManager.getInstance();
        assertFalse(manager.isCloudOpen());
        CloudConfig.instance = new CloudConfig(new StringReader("[section_ad_priority]\nswitch_taptap_sdk=1\n"));
        assertTrue(manager.isCloudOpen());
        CloudConfig.instance = new CloudConfig(new StringReader("[other]\nswitch_taptap_sdk=1\n"));
        assertFalse(manager.isCloudOpen());
    }

    @Test
    public void vivoHasNoInterstitialUrl() {
        assertEquals("", AdControlManager.getInstance().getIntersitialUrl());
    }
}
