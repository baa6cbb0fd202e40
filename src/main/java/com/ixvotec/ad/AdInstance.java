package com.ixvotec.ad;

import android.app.Activity;

/**
 * One kind of ad, as AdFacade hands it to the game.
 */
public interface AdInstance {
    void setListener(AdListener adListener);

    boolean canShow();

    boolean show(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPaused(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
