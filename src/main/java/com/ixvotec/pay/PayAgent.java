/*
 * Subclasses must supply pay and getByProductId. Every other method has a default body that does
 * nothing, and getSyncReqArgs returns null.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * One way to pay. AbsPayAgentHolder fans the game's calls out to its agents; each call does nothing
 * unless the agent overrides it.
 */
public abstract class PayAgent {
    /**
     * Set only through setPayCallBack. pay also receives a callback of its own, so the two can
     * differ.
     */
    protected PayCallback mPayCallback;

    public abstract void pay(String productId, int gameMoney, PayCallback callback);

    public abstract ProductInfo getByProductId(String productId);

    /**
     * Storing the callback replaces any earlier one, and null is stored as given.
     */
    public void setPayCallBack(PayCallback callback) {
        mPayCallback = callback;
    }

    public void NeedBudanLogic() {
    }

    public void exitBaidu(Activity activity) {
    }

    public void exitGame(Activity activity) {
    }

    public String[] getSyncReqArgs() {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConsume(boolean isSuccess, String productId, int priceAmount) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPlayState(boolean isPlaying) {
    }

    public void queryAllPurchases() {
    }
}
