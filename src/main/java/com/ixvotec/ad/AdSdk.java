package com.ixvotec.ad;

import android.app.Activity;
import android.app.Application;

/**
 * The ad SDK that AdFacade forwards to.
 */
public interface AdSdk {
    void InitAdSdk(Application application);

    AdInstance getAdInstance(Activity activity, int type, AdListener adListener);

    boolean isSomeoneReady(Activity activity, int type);
}
