/*
 * Serves interstitial ads by delegating to a KsInterstitialHandler chosen from the framework's
 * interstitial ad type. The adapter relays the handler's listener callbacks to the framework's
 * load, show, click, close and bidding calls. loadAd creates the handler, showAd and isReady ask
 * it whether an ad is ready, destroyAd releases it, and notifyBiddingResult forwards auction
 * outcomes to it. Calls made before loadAd or after destroyAd find no handler, so they report not
 * ready, send a play error or do nothing.
 */
package com.renberix.vivaks;

import android.app.Activity;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomInterstitialAdapter;
import com.renberix.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class VivaksInterstitialAdapter extends TBVivaCustomInterstitialAdapter implements KsInterstitialHandler.KsInterstitialListener {

    /**
     * Set by loadAd and cleared by destroyAd; showAd, isReady, destroyAd and notifyBiddingResult
     * check it for null first.
     */
    private KsInterstitialHandler interstitialHandler;

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            String codeId = (String) serverExtras.get("placementId");
            // Type mapping: 1 selects the full-screen handler, 0 or 2 the interstitial handler,
            // and any other value fails the load without creating a handler.
            int interstitialType = getInterstitialAdType();
            if (codeId.endsWith("L") || codeId.endsWith("l")) {
                codeId = codeId.substring(0, codeId.length() - 1);
            }
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + codeId + ":" + interstitialType);
            if (interstitialType == 1) {
                // This adapter fills both constructor arguments and, as a KsInterstitialListener,
                // receives the handler's callbacks below.
                interstitialHandler = new KsFullScreenAdHandler(this, this);
            } else {
                if (interstitialType == 0 || interstitialType == 2) {
                    interstitialHandler = new KsInterstitialAdHandler(this, this);
                } else {
                    callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "can not get ks adType"));
                    return;
                }
            }
            interstitialHandler.loadAd(codeId);
        } catch (Throwable e) {
            SGVivaLog.e("ks loadAd fail:", e);
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch TT loadAd error " + e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> effectiveExtras, Map<String, Object> loadExtras) {
        try {
            // Showing requires a handler that reports ready; otherwise a play error is sent and
            // nothing is shown.
            if (interstitialHandler != null && interstitialHandler.isReady()) {
                interstitialHandler.showAd(activity, loadExtras);
            } else {
                callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
        } catch (Throwable e) {
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "catch ks presentVideoAd error " + e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        try {
            if (null != interstitialHandler) {
                return interstitialHandler.isReady();
            }
        } catch (Throwable e) {
            SGVivaLog.e("ks isReady fail:", e);
        }
        return false;
    }

    @Override
    public void destroyAd() {
        // Nulling the field makes later showAd and isReady calls behave as if nothing was loaded.
        if (interstitialHandler != null) {
            interstitialHandler.destroy();
            interstitialHandler = null;
        }
    }

    @Override
    public void onInterstitialAdPreLoadSuccess() {
    }

    @Override
    public void onInterstitialAdLoadSuccess() {
        callLoadSuccess();
    }

    @Override
    public void onInterstitialAdFailToLoad(TBVivaAdapterError error) {
        callLoadFail(error);
    }

    @Override
    public void onInterstitialAdStartPlaying() {
        callVideoAdShow();
    }

    @Override
    public void onInterstitialAdFailToPlaying(TBVivaAdapterError error) {
        callVideoAdPlayError(error);
    }

    @Override
    public void onInterstitialAdPlayEnd() {
        callVideoAdPlayComplete();
    }

    @Override
    public void onInterstitialAdClick() {
        callVideoAdClick();
    }

    @Override
    public void onInterstitialAdClose() {
        callVideoAdClosed();
    }

    @Override
    public void adapterDidLoadBiddingPriceSuccess(String price) {
        // The price string is wrapped unchanged into a BidPrice for the framework's auction.
        callLoadBiddingSuccess(new BidPrice(price));
    }

    @Override
    public void notifyBiddingResult(boolean isWinner, String price) {
        SGVivaLog.i(VivaksInterstitialAdapter.class.getSimpleName() + " notifyBiddingResult " + isWinner + ":" + price);
        if (interstitialHandler != null) {
            interstitialHandler.notifyBiddingResult(isWinner, price);
        }
    }
}
