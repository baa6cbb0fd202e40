/*
 * Abstract per-network adapter that drives an ad network through a proxy and reports outcomes to a
 * connector. Callers wire it with initWithAdConnector, then call initializeSdk, then loadBidding
 * or loadInnerAd, then showInnerAd, and finally destroy. The proxy's init status decides whether a
 * load runs at once, waits on an init listener, or fails. Subclasses set the shared flags bidding,
 * loadSuccess, loadFailed and adapterReadyTime from network callbacks. dispatchLoad reads those
 * flags to replay a result gathered during a bid instead of loading again. Subclasses supply the
 * load, show, readiness check and release.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdBaseConnector;
import com.renberix.sdk.base.TBVivaAdConnector;
import com.renberix.sdk.base.TBVivaAdNativeConnector;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.lifecycle.listener.ActivityLifecycleListener;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.splash.TBVivaSplashEye;
import com.renberix.sdk.strategy.AdStrategy;

import java.util.List;
import java.util.Map;

public abstract class TBVivaCustomBaseAdapter implements ActivityLifecycleListener {
    private static final String TAG = "a";
    /**
     * Strategy for the current placement; replaced by initializeSdk, loadBidding, loadInnerAd and
     * showInnerAd, and read by subclasses when they report events.
     */
    AdStrategy adInfo;
    /**
     * Set by subclasses when a bid price arrives; while true, subclass load callbacks hold back
     * their reports and dispatchLoad replays the stored outcome instead of loading again.
     */
    boolean bidding = false;
    TBVivaAdRequest adRequest;
    /**
     * Lets the anonymous init listener pass this adapter to the connector, since this inside it
     * would be the listener.
     */
    private TBVivaCustomBaseAdapter self = this;
    private Map<String, Object> mediaExtraOption;
    private TBVivaCustomAdapterProxy adapterProxy;
    private TBVivaAdBaseConnector connector;
    /**
     * Outcome of the latest network load, set by subclass callbacks and cleared by resetLoadState
     * together with loadFailed.
     */
    boolean loadSuccess = false;
    boolean loadFailed = false;
    /**
     * Wall-clock milliseconds when the ad or bid became ready; 0 means none recorded since the
     * last reset.
     */
    long adapterReadyTime = 0;
    private Context context;

    /**
     * @param adapterProxy adapter proxy
     * @param connector    connector
     */
    public final void initWithAdConnector(TBVivaCustomAdapterProxy adapterProxy, TBVivaAdBaseConnector connector) {
        // Must run before initializeSdk and the load calls: with no proxy they do nothing, and
        // isInit returns false.
        this.adapterProxy = adapterProxy;
        this.connector = connector;
    }

    /**
     * @param context Context
     * @param adInfo  AdStrategy
     */
    public final void initializeSdk(Context context, AdStrategy adInfo) {
        this.context = context;
        this.adInfo = adInfo;
        if (adapterProxy != null) {
            int initStatus = adapterProxy.getInitStatus();
            SGVivaLog.i(TAG + " initializeSdk: " + initStatus);
            // Only statuses -1 and 1 start network initialization; 0, which isInit treats as done,
            // and 2 skip it, so a repeated call does not initialize twice.
            if (initStatus == -1 || initStatus == 1) {
                adapterProxy.initializeInnerADN(context, adInfo.getInitConfig());
                adapterProxy.notifyPrivacyStatusChange();
            }
        }
    }

    /**
     * whether the network sdk finished initializing
     *
     * @return
     */
    public final boolean isInit() {
        if (adapterProxy != null) {
            int initStatus = adapterProxy.getInitStatus();
            return initStatus == 0;
        }
        return false;
    }

    /**
     * adInfo strategyPlacementInfo
     *
     * @param adInfo
     */
    public void updateAdStrategy(AdStrategy adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * @param activity
     * @param adRequest
     * @param adInfo
     * @return bidding token
     */
    public final Map<String, String> loadBidding(Activity activity, TBVivaAdRequest adRequest, AdStrategy adInfo) {
        this.adInfo = adInfo;
        this.adRequest = adRequest;
        this.mediaExtraOption = null;

        // Clears the flags and releases any earlier ad before a new token is requested, so an old
        // load result cannot be reported for this bid. A loaded ad still waiting to be shown is kept.
        if (!isLoadSuccess()) {
            resetLoadState();
            destroyAd();
        }

        // Stays null when no proxy is set.
        Map<String, String> res = null;
        if (adapterProxy != null) {

            Map<String, Object> options = adRequest.getOptions();
            // The user id is added only when options exist and the channel id is 19; it is the
            // request's user id, or an empty string without a request.
            if (options != null && adInfo.getChannelId() == 19) {
                options.put("TB_UserId", getUserId());
            }
            res = adapterProxy.getBiddingToken(activity, options, adInfo.getParams());
        }
        return res;
    }

    /**
     * result
     *
     * @param isWin  bidding is win or not
     * @param adInfo
     */
    public final void notifyBiddingResult(boolean isWin, AdStrategy adInfo, final String price) {
        // adInfo is not used; the call goes to the overridable two-argument hook, which is empty
        // by default.
        notifyBiddingResult(isWin, price);
    }


    public int getBaseOnToBidCustomVersion() {
        if (adapterProxy != null) {
            return adapterProxy.baseOnToBidCustomAdapterVersion();
        } else {
            // 0 when no proxy is set, as in getAdapterVersion.
            return 0;
        }
    }

    /**
     * load
     *
     * @param adInfo
     * @param sup    true to always start a fresh load
     */
    public final void loadInnerAd(final Activity activity, final ViewGroup adContainer, final TBVivaAdRequest adRequest, final AdStrategy adInfo, final boolean sup) {
        this.adInfo = adInfo;
        this.adRequest = adRequest;
        this.mediaExtraOption = null;
        // In bid mode 1 the floor is stored in the params under "bidFloor" before the load, so the
        // network code receives it with the params.
        if (adInfo != null && adInfo.getBidMode() == 1) {
            adInfo.getParams().put("bidFloor", adInfo.getBidFloor());
        }
        if (adapterProxy != null) {
            final int initStatus = adapterProxy.getInitStatus();
            SGVivaLog.i(TAG + " loadInnerAd:" + initStatus + ":" + adRequest.getOptions().toString() + ":" + adInfo.getParams().toString());
            // Status 0 loads now; 2 registers a listener keyed by this adapter, which destroy
            // removes, and loads or fails when init finishes; any other status fails at once.
            if (initStatus == 0) {
                dispatchLoad(activity, adContainer, adRequest, sup);
            } else if (initStatus == 2) {
                adapterProxy.addInitListener(this, new TBVivaCustomAdapterProxy.InitListener() {
                    @Override
                    public void onInitSuccess() {
                        dispatchLoad(activity, adContainer, adRequest, sup);
                    }

                    @Override
                    public void onInitFail(int errorCode, String errorMsg) {
                        if (connector != null) {
                            connector.adapterDidFailToLoadAd(self, adInfo,
                                    new TBVivaAdapterError(errorCode, "init fail:" + errorMsg));
                        }
                    }
                });
            } else {
                if (connector != null) {
                    connector.adapterDidFailToLoadAd(this, adInfo, new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "init fail"));
                }
            }
        }
    }

    /**
     * A fresh load runs when sup is true, the strategy is not bid mode 1 with bidding type 1, or
     * no bid price has arrived. Example: bid mode 1, type 1, bidding true and loadSuccess true
     * reports success without contacting the network. If neither result has arrived, nothing is
     * reported here.
     */
    private void dispatchLoad(Activity activity, ViewGroup adContainer, TBVivaAdRequest adRequest, boolean sup) {
        if (sup || adInfo.getBidMode() != 1 || adInfo.getBiddingType() != 1 || !bidding) {//try to load,need reset first
            resetLoadState();
            loadCustomAd(activity, adContainer, adRequest, adInfo);
        } else {//has bid
            if (loadSuccess) {
                if (getAdConnector() != null) {
                    getAdConnector().adapterDidLoadAdSuccessAd(this, adInfo);

                }
            } else {
                // Clearing bidding lets the pending subclass callback report normally when the
                // network result arrives later.
                bidding = false;
                if (loadFailed) {//fail immediately
                    if (getAdConnector() != null) {
                        getAdConnector().adapterDidFailToLoadAd(this, adInfo,
                                new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "bid after load fail immediately"));
                    }
                }
            }
        }
    }

    /**
     * Returns the flags to their pre-load values; runs before each fresh load, after a show, on
     * destroy, and in loadBidding when no ready ad is held.
     */
    private void resetLoadState() {
        adapterReadyTime = 0;
        bidding = false;
        loadSuccess = false;
        loadFailed = false;
    }


    /**
     * Loads the ad at the network.
     *
     * @param adapterActivity
     * @param adContainer
     * @param adRequest
     * @param adInfo
     */
    abstract void loadCustomAd(Activity adapterActivity, ViewGroup adContainer, TBVivaAdRequest adRequest, AdStrategy adInfo);

    /**
     * result
     *
     * @param isBiddingSuccess
     */
    public void notifyBiddingResult(boolean isBiddingSuccess, String price) {
    }

    /**
     * ad show
     *
     * @param adInfo
     */
    public final void showInnerAd(final Activity activity, final ViewGroup adContainer, final AdStrategy adInfo) {
        this.adInfo = adInfo;
        if (adInfo != null && adInfo.getBidMode() == 1) {//bid
            adInfo.getParams().put("eCpm", adInfo.getECpm());
        }
        SGVivaLog.i(TAG + " loadInnerAd:" + adInfo.getShowOptions().toString() + ":" + adInfo.getParams().toString());
        showCustomAd(activity, adContainer, adInfo);

        // Reset after the show so isLoadSuccess turns false and the next dispatchLoad on this
        // adapter performs a fresh load.
        resetLoadState();
    }

    /**
     * @param adapterActivity Activity
     * @param adContainer     ViewGroup
     * @param adInfo          AdStrategy
     */
    abstract void showCustomAd(Activity adapterActivity, ViewGroup adContainer, AdStrategy adInfo);


    /**
     * banner view
     *
     * @return View
     */
    public View getBannerView() {
        return null;
    }

    public TBVivaSplashEye getSplashEyeAd() {
        return null;
    }

    /**
     * whether the ad is ready to show
     */
    public abstract boolean isReady();

    public final boolean isReady(AdStrategy adInfo) {
        // The strategy argument is ignored; only the subclass's own readiness counts.
        return isReady();
    }

    /**
     * native ad data
     *
     * @return List<TBVivaNativeData>
     */
    public List<TBVivaNativeData> getNativeAdDataList() {
        return null;
    }

    final TBVivaAdConnector getAdConnector() {
        // Null when no connector or a different connector type is set; subclass event reports all
        // check for null, so events are then dropped.
        if (this.connector != null && this.connector instanceof TBVivaAdConnector) {
            return (TBVivaAdConnector) connector;
        }
        return null;
    }

    final TBVivaAdNativeConnector getNativeAdConnector() {
        if (this.connector != null && this.connector instanceof TBVivaAdNativeConnector) {
            return (TBVivaAdNativeConnector) connector;
        }
        return null;
    }

    /**
     * adapter destroy
     */

    public final void destroy() {
        if (adapterProxy != null) {
            // Removing the listener first stops a later init completion from starting a load on a
            // destroyed adapter.
            adapterProxy.removeInitListener(this);
        }
        resetLoadState();
        destroyAd();
    }

    /**
     * releases the ad, implemented by subclasses
     */
    public abstract void destroyAd();

     /**
     * to see whether load success or not
     *
     * @return
     */
    public final boolean isLoadSuccess() {
        // Requires both the success flag and the subclass's current readiness, so loadBidding
        // keeps an earlier ad only while the network still reports it ready.
        return loadSuccess && isReady();
    }

    /**
     * time at which the ad became ready
     *
     * @return
     */
    public final long getAdapterReadyTime() {
        // 0 before any ready event and after every reset.
        return adapterReadyTime;
    }

    /**
     * get channelsdk version
     *
     * @return
     */
    public final String getChannelSdkVersion() {
        // Empty string when no proxy is set.
        String version = "";
        if (adapterProxy != null) {
            version = adapterProxy.getNetworkSdkVersion();
        }
        return version;
    }

    /**
     * adapter version
     *
     * @return
     */
    public final int getAdapterVersion() {
        if (adapterProxy != null) {
            return adapterProxy.getAdapterSdkVersion();
        } else {
            return 0;
        }
    }


    public final Context getContext() {
        return context;
    }


    /**
     * @return the bidding type, or -1 when not bidding
     */
    public final int getBiddingType() {
        // -1 unless bid mode is 1; subclasses accept a bid price only when this returns 1.
        int type = -1;
        if (adInfo != null && adInfo.getBidMode() == 1) {//bidding
            type = adInfo.getBiddingType();
        }
        return type;
    }

    /**
     * media extra option, fetched once
     *
     * @return
     */

    public final Map<String, Object> getExtraOption() {
        // Cached until loadBidding or loadInnerAd clears it; a subclass returning null makes every
        // call query it again.
        if (mediaExtraOption == null) {
            mediaExtraOption = getMediaExtraOption();
        }
        return mediaExtraOption;
    }


    /**
     * extra options supplied by the subclass
     *
     * @return
     */
    public Map<String, Object> getMediaExtraOption() {
        return null;
    }

    public Map<String, Object> getNetworkOption() {
        return null;
    }


    public final String getHbResponseStr() {
        // Empty string when there is no strategy or no HB response.
        String hbstr = "";
        if (adInfo != null && adInfo.getHbResponse() != null) {
            hbstr = adInfo.getHbResponse().getResponseStr();
        }
        return hbstr;
    }


    public final String getUserId(){
        // Empty string until a request has been stored by loadBidding or loadInnerAd.
        return adRequest != null ? adRequest.getUserId() : "";
    }

    public final  String getLoadId(){
        return adRequest != null ? adRequest.getLoadId() : "";
    }

    /**
     * Activity lifecycle hooks are no-ops here; subclasses override the ones they need.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    public final int getFillType() {
        // 0 without a strategy, while getChannelId below falls back to -1.
        return adInfo != null ? adInfo.getFillType() : 0;
    }

    public int getChannelId(){
        return adInfo != null ? adInfo.getChannelId() : -1;
    }


}
