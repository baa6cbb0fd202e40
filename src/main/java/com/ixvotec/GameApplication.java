package com.ixvotec;

import android.app.Application;

import com.ixvotec.ad.AdFacade;

/**
 * The program's Application: it starts the SDK layer's process-wide parts.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AdFacade.InitAdSdk(this);
    }
}
