/*
 * Serves interstitial ads by choosing a loader from the host's interstitial type and delegating to
 * it. The InterstitialAdDelegate created in loadAd reports load, play, click and close events
 * through the BiddingListener methods here, and each event is relayed to the matching host
 * callback. For bidding, the delegate reports its price through adapterDidLoadBiddingPriceSuccess,
 * and the host later calls notifyBiddingResult to send a win or loss notice through the same
 * delegate. After destroyAd releases the delegate, isReady is false and showAd reports a play
 * error.
 */
package com.renberix.sgviva;

import android.app.Activity;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.SGVivaAdBiddingLossReason;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomInterstitialAdapter;
import com.renberix.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

/**
 *插屏适配器，用于加载显示广告
 */
public class SGVivaInterstitialAdapter extends TBVivaCustomInterstitialAdapter implements InterstitialAdDelegate.BiddingListener {

    /**
     * Set by loadAd and cleared by destroyAd. isReady, showAd and the bidding methods treat null
     * as no ad loaded.
     */
    private InterstitialAdDelegate interstitialAd;

    @Override
    public void destroyAd() {
        if (interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> serviceParams, Map<String, Object> localParams) {
        try {
            String placementId = (String) localParams.get("placementId");
            int type = getInterstitialAdType();
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:"+placementId+":"+type);
            // Type 4 builds an InterstitialAdLoader and type 6 builds an
            // InterstitialVideoAdLoader, both constructed with this adapter in both arguments. Any
            // other type fails the load at once and leaves the previous delegate untouched.
            if (type == 4){
                interstitialAd = new InterstitialAdLoader(this,this);
            }else if (type == 6){
                interstitialAd = new InterstitialVideoAdLoader(this,this);
            }else {
                this.callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),"can not support adType"));
                return;
            }
            interstitialAd.loadAd(placementId,serviceParams,localParams);
        }catch (Throwable e){
            this.callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void adapterDidLoadBiddingPriceSuccess(String price) {
        SGVivaLog.i(SGVivaInterstitialAdapter.class.getSimpleName() + " adapterDidLoadBiddingPriceSuccess:" + price);
        // The price is forwarded only in bidding type 1 and only while a delegate exists, so a
        // callback arriving after destroyAd is dropped.
        if (interstitialAd != null && this.getBiddingType() == 1) {
            this.callLoadBiddingSuccess(new BidPrice(price));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isSuccess, String secondPriceStr) {
        SGVivaLog.i(SGVivaInterstitialAdapter.class.getSimpleName() + " notifyBiddingResult:" + isSuccess + ":" + secondPriceStr);
        Map<String, Object> map = new HashMap<>();
        if (interstitialAd != null) {
            // The notice carries the second-price string and a fixed CNY currency. A loss also
            // adds the low-price loss reason and a fixed ADN_ID. Nothing is sent when no delegate
            // exists.
            map.put("AUCTION_PRICE", secondPriceStr);
            map.put("CURRENCY", "CNY");
            if (isSuccess) {
                interstitialAd.sendWinNotification(map);
            } else {
                map.put("LOSS_REASON", SGVivaAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                map.put("ADN_ID", "10001");
                interstitialAd.sendLossNotification(map);
            }
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> ruleInfo, Map<String, Object> localParams) {
        try {
            // Showing requires a loaded, ready delegate. Otherwise the host gets a play error
            // instead of a thrown exception.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.showAd(ruleInfo,localParams);
            } else {
                this.callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
        }catch (Throwable e){
            this.callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void onInterstitialAdLoadSuccess() {
        SGVivaLog.i(SGVivaInterstitialAdapter.class.getSimpleName() + " onInterstitialAdLoadSuccess");
        this.callLoadSuccess();
    }

    @Override
    public void onInterstitialAdFailToLoad(TBVivaAdapterError error) {
        SGVivaLog.i(SGVivaInterstitialAdapter.class.getSimpleName() + " onInterstitialAdFailToLoad:" + error.toString());
        // A new error is built from the incoming code and message instead of passing the same
        // instance on.
        this.callLoadFail(new TBVivaAdapterError(error.getErrorCode(),error.getMessage()));
    }

    @Override
    public void onInterstitialAdStartPlaying() {
        SGVivaLog.i(SGVivaInterstitialAdapter.class.getSimpleName() + " onInterstitialAdLoadSuccess");
        this.callVideoAdShow();
    }

    @Override
    public void onInterstitialAdPlayEnd() {
        SGVivaLog.i(SGVivaInterstitialAdapter.class.getSimpleName() + " onInterstitialAdPlayEnd");
        this.callVideoAdPlayComplete();
    }

    @Override
    public void onInterstitialAdFailToPlaying(TBVivaAdapterError error) {
        SGVivaLog.i(SGVivaInterstitialAdapter.class.getSimpleName() + " onInterstitialAdFailToPlaying:" + error.toString());
        this.callVideoAdPlayError(new TBVivaAdapterError(error.getErrorCode(),error.getMessage()));
    }

    @Override
    public void onInterstitialAdClick() {
        SGVivaLog.i(SGVivaInterstitialAdapter.class.getSimpleName() + " onInterstitialAdLoadSuccess");
        this.callVideoAdClick();
    }

    @Override
    public void onInterstitialAdClose() {
        SGVivaLog.i(SGVivaInterstitialAdapter.class.getSimpleName() + " onInterstitialAdClose");
        this.callVideoAdClosed();
    }
}
