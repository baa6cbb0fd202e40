/*
 * Splash adapter layer, following the same load, bid and report pattern as the reward adapter,
 * with the container passed through to the network on load and show. Load outcomes during a bid
 * are kept in the base class's flags and replayed by dispatchLoad. A private helper named
 * resetLoadState reports the close at most once per load, and both a close and a skip trigger it.
 * getSplashType reads a numeric type from the strategy params.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.strategy.AdStrategy;

import java.util.Map;

public abstract class TBVivaCustomSplashAdapter extends TBVivaCustomBaseAdapter implements ITBVivaCustomSplashEvent {
    private static final String TAG = TBVivaCustomSplashAdapter.class.getSimpleName();
    /**
     * Once-per-load guards for the failure and close reports, cleared in loadCustomAd.
     */
    private Boolean loadFailReported = false;
    private boolean closeReported = false;


    /**
     * Loads the splash ad at the network.
     *
     * @param context          Activity
     * @param container        ViewGroup
     * @param localExtraMap    Map
     * @param networkExposMap  Map
     */
    public abstract void loadAd(Activity context, ViewGroup container, Map<String, Object> localExtraMap, Map<String, Object> networkExposMap);



    /**
     * ad show
     *
     * @param context       Activity
     * @param container     ViewGroup
     * @param localExtraMap Map
     */
    public abstract void showAd(Activity context, ViewGroup container, Map<String, Object> localExtraMap);


    @Override
    public final void loadCustomAd(Activity adapterActivity, ViewGroup container, TBVivaAdRequest adRequest, AdStrategy adInfo) {
        SGVivaLog.i(TAG + " loadCustomAd " + adInfo.getNetworkName() + ":" + adInfo.getNetworkPlacementId());
        loadFailReported = false;
        closeReported = false;
        // The same container is later passed to showAd, so the network renders into the caller's
        // view.
        loadAd(adapterActivity, container, adRequest.getOptions(), adInfo.getParams());
    }

    @Override
    public final void showCustomAd(final Activity activity, ViewGroup adContainer, AdStrategy adInfo) {
        SGVivaLog.i(TAG + " showInnerAd " + adInfo.getNetworkName() + ":" + adInfo.getNetworkPlacementId());
        // Only the params are passed on show; the strategy's show options are not used here.
        showAd(activity, adContainer, adInfo.getParams());
    }


    @Override
    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        SGVivaLog.i(TAG + " callLoadBiddingSuccess " + bidPrice.getPrice());
        // Only bidding type 1 accepts a price; while bidding is set, load callbacks record their
        // outcome without reporting it.
        if (getBiddingType() == 1) {
            adapterReadyTime = System.currentTimeMillis();
            this.bidding = true;
            if (getAdConnector() != null) {
                adInfo.setCurrency(bidPrice.getCurrency());
                // The bid id joins hashCode and the current time as text, e.g. hashCode 7 at time
                // 500 gives "7500".
                adInfo.setBidInfo(new AdStrategy.BidInfo("", "", hashCode() + "" + System.currentTimeMillis(), ""));
                getAdConnector().adapterDidLoadBiddingPriceSuccess(this, adInfo, bidPrice.getPrice());
            }
        }
    }

    @Override
    public final void callLoadFail(TBVivaAdapterError error) {
        SGVivaLog.i(TAG + " callLoadFail()");
        // Set even while bidding, so dispatchLoad can fail at once when asked to load after the
        // bid.
        loadFailed = true;
        if (!bidding && !loadFailReported) {
            if (getAdConnector() != null) {
                getAdConnector().adapterDidFailToLoadAd(this, adInfo, error);
            }
            loadFailReported = true;
        }
    }

    @Override
    public final void callLoadSuccess() {
        SGVivaLog.i(TAG + " callLoadSuccess()");
        adapterReadyTime = System.currentTimeMillis();
        loadSuccess = true;
        // The success report waits for dispatchLoad while a bid is pending.
        if (!bidding && getAdConnector() != null) {
            getAdConnector().adapterDidLoadAdSuccessAd(this, adInfo);
        }
    }

    @Override
    public final void callSplashAdClick() {
        SGVivaLog.i(TAG + " callSplashAdClick()");
        if (getAdConnector() != null) {
            getAdConnector().adapterDidAdClick(this, adInfo);
        }
    }

    @Override
    public final void callSplashAdClosed() {
        SGVivaLog.i(TAG + " callSplashAdClosed()");
        // Calls this class's own private resetLoadState, which only reports the close once and
        // leaves the base class's load flags as they are.
        resetLoadState();
    }

    @Override
    public final void callSplashAdShow() {
        SGVivaLog.i(TAG + " callSplashAdShow()");
        Map<String,Object> map = getNetworkOption();
        if(map != null) {
            adInfo.setNetworkOption(map);
        }
        if (getAdConnector() != null) {
            getAdConnector().adapterDidStartPlayingAd(this, adInfo);
        }
    }


    @Override
    public void callSplashAdShowError(TBVivaAdapterError error) {
        SGVivaLog.i(TAG + " callSplashAdShowError()");
        if (getAdConnector() != null) {
            getAdConnector().adapterDidFailToPlayingAd(this, adInfo, error);
        }
    }

    @Override
    public void callSplashAdSkipped() {
        SGVivaLog.i(TAG + " callSplashAdSkipped()");
        if (getAdConnector() != null) {
            getAdConnector().adapterDidSkipAd(this, adInfo);
        }

        // A skip is followed by one close report, so a later close callback from the same load
        // reports nothing more.
        resetLoadState();
    }

    @Override
    public final void updateAdStrategy(AdStrategy adInfo) {

    }


    /**
     * Returns 0 without a strategy or params; a params entry "2" gives 2.
     */
    public int getSplashType() {
        int splashType = 0;
        if (adInfo != null && adInfo.getParams() != null) {
            // The splashType param must be a numeric String; a missing key or non-numeric text
            // keeps the default 0.
            try {
                splashType = Integer.parseInt((String) adInfo.getParams().get("splashType"));
            } catch (NumberFormatException e) {
                splashType = 0;
            }
        }
        return splashType;
    }


    // reports the close to the connector only once
    private void resetLoadState() {
        // The guard is cleared only by loadCustomAd, so every close after the first in one load is
        // dropped.
        if (!closeReported) {
            if (getAdConnector() != null) {
                getAdConnector().adapterDidCloseAd(this, adInfo);
            }
            closeReported = true;
        }
    }


}
