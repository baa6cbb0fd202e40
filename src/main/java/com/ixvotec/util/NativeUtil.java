package com.ixvotec.util;

import android.provider.Settings;

import com.ixvotec.ad.AdFacade;

public class NativeUtil {
    /**
     * The device's ANDROID_ID, read through the application context that AdFacade keeps.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(AdFacade.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
