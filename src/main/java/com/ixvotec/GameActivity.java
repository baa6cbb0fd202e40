/*
 * Wires two ad instances and one pay holder into this activity's lifecycle. onCreate builds both
 * ads with one shared logging listener, gives publicMethod to PaySdkHub, then creates, initialises
 * and starts the pay holder. Every later lifecycle method uses these fields without a null check,
 * so onCreate must have run first. Start and resume forward after super, while pause, stop and
 * destroy forward before super.
 */
package com.ixvotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixvotec.ad.AdFacade;
import com.ixvotec.ad.AdInstance;
import com.ixvotec.ad.AdListener;
import com.ixvotec.pay.AbsPayAgentHolder;
import com.ixvotec.pay.IProduct;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.pay.PayCallback;

/**
 * The game's one Activity: it creates the SDK layer's classes, hands in what the game hands in and
 * forwards its lifecycle to them.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";
    private AdInstance interstitialAd;
    private AdInstance rewardAd;
    private AbsPayAgentHolder payHolder;

    /**
     * What the game hands in to the pay part; here it logs what it receives.
     */
    private final PaySdkHub.IPublicMethod publicMethod = new PaySdkHub.IPublicMethod() {
        public PayAgent getChinaMobileAgent() {
            return null;
        }

        public void setPriceCallback(String productsJson) {
            Log.d(TAG, "setPriceCallback " + productsJson);
        }

        public String getUserData() {
            return "";
        }

        public void saveOrderId(String orderId) {
            Log.d(TAG, "saveOrderId " + orderId);
        }

        // onPayFailed logs the productId this factory was given, while onSendOrderInfo logs the id
        // of the product it receives.
        public PayCallback newPayCallbackImpl(String productId) {
            return new PayCallback() {
                public void onPayFailed(IProduct product, int payType) {
                    Log.d(TAG, "onPayFailed " + productId);
                }

                public void onSendOrderInfo(IProduct product, int payType) {
                    Log.d(TAG, "onSendOrderInfo " + product.getProductId());
                }
            };
        }
    };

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
        // The numbers are ad types as AdFacade.getAdInstance takes them, and both instances report
        // to the same listener.
        interstitialAd = AdFacade.getAdInstance(this, 2, adListener);
        rewardAd = AdFacade.getAdInstance(this, 1, adListener);
        interstitialAd.onCreate(this);
        rewardAd.onCreate(this);
        // The hub gets publicMethod before the holder is created, so it is already in place when
        // createInstance, init, onCreate and generateProductInfo run.
        PaySdkHub.getInst().setiPublicMethod(publicMethod);
        payHolder = PayAgentHolder.createInstance();
        payHolder.init();
        payHolder.onCreate(this);
        payHolder.generateProductInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        interstitialAd.onStart(this);
        rewardAd.onStart(this);
        payHolder.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        interstitialAd.onResume(this);
        rewardAd.onResume(this);
        payHolder.onResume(this);
    }

    /**
     * The SDK parts hear of the pause before super runs, which is the reverse of the order used in
     * onStart and onResume.
     */
    @Override
    protected void onPause() {
        interstitialAd.onPaused(this);
        rewardAd.onPaused(this);
        payHolder.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        interstitialAd.onStop(this);
        rewardAd.onStop(this);
        payHolder.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        interstitialAd.onDestroy(this);
        rewardAd.onDestroy(this);
        payHolder.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Only the pay holder hears of a restart, because AdInstance declares no onRestart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        payHolder.onRestart(this);
    }

    /**
     * Only the pay holder receives activity results. The ad instances take no part in them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        payHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        payHolder.onNewIntent(intent);
    }
}
