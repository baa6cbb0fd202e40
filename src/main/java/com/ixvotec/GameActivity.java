package com.ixvotec;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ixvotec.ad.AdFacade;
import com.ixvotec.ad.AdInstance;
import com.ixvotec.ad.AdListener;

/**
 * The game's one Activity: it creates the SDK layer's classes, hands in what the game hands in and
 * forwards its lifecycle to them.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";
    private AdInstance interstitialAd;
    private AdInstance rewardAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdListener adListener = new AdListener() {
            public void onVideoStarted() {
                Log.d(TAG, "onVideoStarted");
            }

            public void onVideoCompleted() {
                Log.d(TAG, "onVideoCompleted");
            }
        };
        interstitialAd = AdFacade.getAdInstance(this, 2, adListener);
        rewardAd = AdFacade.getAdInstance(this, 1, adListener);
        interstitialAd.onCreate(this);
        rewardAd.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        interstitialAd.onStart(this);
        rewardAd.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        interstitialAd.onResume(this);
        rewardAd.onResume(this);
    }

    @Override
    protected void onPause() {
        interstitialAd.onPaused(this);
        rewardAd.onPaused(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        interstitialAd.onStop(this);
        rewardAd.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        interstitialAd.onDestroy(this);
        rewardAd.onDestroy(this);
        super.onDestroy();
    }
}
