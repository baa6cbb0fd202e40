/*
 * Reward-video adapter layer: turns base load and show requests into calls to the subclass's
 * loadAd and showAd, and turns network callbacks into connector reports while keeping the base
 * class's load flags. During a bid, load outcomes are only recorded in the flags; the base class's
 * dispatchLoad later replays them. A load failure and a close are each reported at most once per
 * load, guarded by flags that loadCustomAd clears.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.strategy.AdStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * RewardVideo sub adapter
 */
public abstract class TBVivaCustomRewardAdapter extends TBVivaCustomBaseAdapter implements ITBVivaCustomVideoEvent {

    private static final String TAG = TBVivaCustomRewardAdapter.class.getSimpleName();

    /**
     * Once-per-load guards for the failure and close reports; both are cleared whenever a new load
     * starts.
     */
    private Boolean loadFailReported = false;
    private boolean closeReported = false;


    /**
     * Loads the ad at the network.
     *
     * @param context
     * @param options
     * @param localParams
     */
    public abstract void loadAd(Activity context, Map<String, Object> options, Map<String, Object> localParams);


    /**
     * Shows the loaded ad.
     *
     * @param activity Activity
     * @param options  Map
     * @param params   Map
     */
    public abstract void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> params);


    @Override
    public final void loadCustomAd(Activity adapterActivity, ViewGroup adContainer, TBVivaAdRequest adRequest, AdStrategy adInfo) {
        SGVivaLog.i(TAG + " loadCustomAd " + adInfo.getNetworkName() + ":" + adInfo.getNetworkPlacementId());
        // Cleared before loadAd so that callbacks from this load are not suppressed by the guards
        // left over from the previous one.
        closeReported = false;
        loadFailReported = false;
        // Options come from the request and params from the strategy, including bidFloor when the
        // base class added it.
        loadAd(adapterActivity, adRequest.getOptions(), adInfo.getParams());
    }

    @Override
    public final void showCustomAd(final Activity activity, ViewGroup adContainer, AdStrategy adInfo) {
        SGVivaLog.i(TAG + " showInnerAd " + adInfo.getNetworkName() + ":" + adInfo.getNetworkPlacementId());
        showAd(activity, adInfo.getShowOptions(), adInfo.getParams());
    }

    /**
     * Overridden as a no-op, so updateAdStrategy never replaces adInfo for this adapter type.
     */
    @Override
    public final void updateAdStrategy(AdStrategy adInfo) {

    }


    @Override
    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        SGVivaLog.i(TAG + " callLoadBiddingSuccess " + bidPrice.getPrice());
        // Only bidding type 1 accepts a price; setting bidding makes later load callbacks hold
        // their reports until dispatchLoad replays them.
        if (getBiddingType() == 1) {
            this.bidding = true;
            adapterReadyTime = System.currentTimeMillis();
            if (getAdConnector() != null) {
                adInfo.setCurrency(bidPrice.getCurrency());
                // The bid id joins hashCode and the current time as text, e.g. hashCode 42 at time
                // 1000 gives "421000".
                adInfo.setBidInfo(new AdStrategy.BidInfo("", "", hashCode() + "" + System.currentTimeMillis(), ""));
                getAdConnector().adapterDidLoadBiddingPriceSuccess(this, adInfo, bidPrice.getPrice());
            }
        }
    }

    @Override
    public final void callLoadFail(TBVivaAdapterError error) {
        SGVivaLog.i(TAG + " callLoadFail()");
        // Set even while bidding, so dispatchLoad can fail immediately once the bid is resolved.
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
        loadSuccess = true;
        adapterReadyTime = System.currentTimeMillis();
        // The ready time is recorded either way, but the success report goes out only when no bid
        // is pending.
        if (!bidding && getAdConnector() != null) {
            getAdConnector().adapterDidLoadAdSuccessAd(this, adInfo);
        }


    }

    @Override
    public final void callVideoAdPlayComplete() {
        SGVivaLog.i(TAG + " callVideoAdPlayComplete()");
        if (getAdConnector() != null) {
            getAdConnector().adapterDidPlayEndAd(this, adInfo);
        }
    }

    @Override
    public final void callVideoAdPlayError(TBVivaAdapterError error) {
        SGVivaLog.i(TAG + " callVideoAdPlayError()");
        if (getAdConnector() != null) {
            getAdConnector().adapterDidFailToPlayingAd(this, adInfo, error);
        }
    }

    @Override
    public final void callVideoAdShow() {
        SGVivaLog.i(TAG + " callVideoAdShow()");
        // The network option is stored on the strategy before the show report, so the connector
        // sees it with the event.
        Map<String, Object> map = getNetworkOption();
        if(map != null) {
            adInfo.setNetworkOption(map);
        }
        if (getAdConnector() != null) {
            getAdConnector().adapterDidStartPlayingAd(this, adInfo);
        }
    }


    @Override
    public final void callVideoAdClick() {
        SGVivaLog.i(TAG + " callVideoAdClick()");
        if (getAdConnector() != null) {
            getAdConnector().adapterDidAdClick(this, adInfo);
        }
    }

    @Override
    public final void callVideoAdClosed() {
        SGVivaLog.i(TAG + " callVideoAdClosed()");
        // Later closes from the same load are dropped until loadCustomAd clears the guard.
        if (!closeReported) {
            if (getAdConnector() != null) {
                getAdConnector().adapterDidCloseAd(this, adInfo);
            }
            closeReported = true;
        }
    }

    @Override
    public final void callVideoAdSkipped() {
        SGVivaLog.i(TAG + " callVideoAdSkipped()");
        if (getAdConnector() != null) {
            getAdConnector().adapterDidSkipAd(this, adInfo);
        }
    }


    @Override
    public final void callVideoAdReward(boolean reward) {
        SGVivaLog.i(TAG + " callVideoAdReward()");
        if (getAdConnector() != null) {
            getAdConnector().adapterDidRewardAd(this, adInfo, reward);
        }
    }

    public final void callVideoAdRewardWithData(boolean reward, Map<String, Object> extr) {
        SGVivaLog.i(TAG + " callVideoAdRewardWithData()");
        if (getAdConnector() != null) {
            // Reward data is stored only when non-null, so an earlier map stays on the strategy
            // otherwise; nothing is stored when no connector is set.
            if (extr != null){
                adInfo.setRewardData(extr);
            }
            getAdConnector().adapterDidRewardAd(this, adInfo, reward);
        }
    }

}
