/*
 * Connects a GDT rewarded video ad to the WindMill mediation adapter contract. loadAd builds a
 * RewardVideoAD whose listener forwards load, expose, click, reward, close and error events to the
 * connector, and presentVideoAd shows it. For header bidding, loadBidding returns the buyer id and
 * SDK info, and a client-bidding load reports only a price. A later non-bidding loadAd then reuses
 * that ad instead of loading again. Activity lifecycle calls count GDT ad activities so that an
 * extra close callback fires when the last one is destroyed. Listener callbacks, loadAd,
 * presentVideoAd and destroy all read and reset the same flag fields.
 */
package com.velrilio.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.czhj.sdk.logger.SigmobLog;
import com.qq.e.ads.ADActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdAdapter;
import com.velrilio.sdk.base.WMAdBaseConnector;
import com.velrilio.sdk.base.WMAdConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.ADStrategy;

import java.util.HashMap;
import java.util.Map;

public class GDTRewardVideoAdapter extends WMAdAdapter {

    /**
     * Receives every event callback. It is set only by initWithAdConnector, so each use checks it
     * for null.
     */
    private WMAdConnector mWindAdConnector;
    private RewardVideoAD rewardVideoAD;
    /**
     * Used inside the anonymous listener, where this would refer to the listener instead of the
     * adapter.
     */
    private WMAdAdapter adAdapter = this;
    private Context mContext;
    // targetActivity栈内广告activity个数
    private int activityCount = 0;
    /**
     * True from onADLoad until presentVideoAd, destroy or the next reloading loadAd.
     * isReady(ADStrategy) also checks hasShown on the ad.
     */
    private boolean isReady = false;
    /**
     * Set by onADLoad and kept after a show, so a later error is told apart from a load failure.
     */
    private boolean isLoaded = false;
    /**
     * Epoch millis of the last onADLoad, or 0 while no loaded ad is waiting to be shown.
     */
    private long readyTime = 0;
    private ADStrategy mADStrategy;
    /**
     * Makes sure a close is reported only once when the strategy asks for the extra close
     * callback. Both onADClose and onDestroy can report it.
     */
    private boolean mIsCloseToOut = false;
    /**
     * Set by onADShow. onDestroy reports a close only for an ad that was actually displayed.
     */
    private boolean mIsShown = false;
    private boolean showDownloadDialog = false;

    /**
     * Keys of the map returned by loadBidding.
     */
    private String BUYER_ID = "buyer_id";
    private String SDK_INFO = "sdk_info";

    /**
     * isBiddingSuccess is set once a client-bidding price has been reported. It makes the next
     * non-bidding loadAd skip reloading and reuse the ad, which is allowed only if isLoadSuccess
     * is also set.
     */
    private boolean isLoadSuccess = false;
    private boolean isBiddingSuccess = false;

    private void failToLoad(ADStrategy adapter, WMAdapterError windAdapterError) {
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidFailToLoadAd(adAdapter, adapter, windAdapterError);
        }
    }

    private void failToPlaying(ADStrategy adapter, WMAdapterError windAdapterError) {
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, adapter, windAdapterError);
        }
    }

    @Override
    public void destroy() {
        if (rewardVideoAD != null) {
            rewardVideoAD = null;
            isReady = false;
            readyTime = 0;

            isBiddingSuccess = false;
            isLoadSuccess = false;
        }
    }

    @Override
    public long getAdapterReadyTime() {
        return readyTime;
    }

    @Override
    public int getAdapterVersion() {
        return GDTAdapterProxy.getInstance().getAdapterVersion();
    }

    @Override
    public String getChannelSdkVersion() {
        return GDTAdapterProxy.getInstance().getSdkVersion();
    }

    @Override
    public void initWithAdConnector(WMAdBaseConnector connector) {
        // The connector must be a WMAdConnector, or the cast throws.
        mWindAdConnector = (WMAdConnector) connector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adapter) {
        // loadAd builds the RewardVideoAD with this context, so this call has to come first.
        mContext = context;
        mADStrategy = adapter;
        GDTAdapterProxy.getInstance().initializeSdk(context, adapter);
    }

    @Override
    public boolean isInit() {
        return GDTAdapterProxy.getInstance().isInit();
    }

    @Override
    public boolean isReady(ADStrategy adapter) {
        // Returns true only if the ad loaded, was not taken by presentVideoAd, and the SDK says it
        // has not been shown. Any throwable gives false.
        try {
            if (rewardVideoAD != null) {
                return isReady && !rewardVideoAD.hasShown();
            }
        } catch (Throwable e) {
            SigmobLog.e("GDT isReady error", e);
        }
        return false;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, WindMillAdRequest windAdRequest, ADStrategy adapter, boolean isBidding) {
        try {
            mADStrategy = adapter;

            // Loads fresh for a bidding load or when no bid succeeded. Example:
            // loadAd(isBidding=true) loads, and onADLoad with hb=1 and bid_type=1 reports only the
            // price. The next loadAd(isBidding=false) takes the else branch and reports load
            // success.
            if (isBidding || !isBiddingSuccess) {
                isReady = false;
                isLoaded = false;
                readyTime = 0;
                mIsCloseToOut = false;
                mIsShown = false;
                showDownloadDialog = false;
                isBiddingSuccess = false;
                isLoadSuccess = false;

                // Passes 0 when personalized ads are on and 1 when they are off.
                GlobalSetting.setPersonalizedState(WindMillAd.sharedAds().isPersonalizedAdvertisingOn() ? 0 : 1);

                final String placementID = adapter.getPlacement_id();
                SigmobLog.i(getClass().getSimpleName() + " loadAd " + placementID);

                // Stays false unless the option autoPlayMuted equals the String "0". Only a String
                // value can match either option check.
                boolean mutedIfCan = false;
                Map<String, Object> options = adapter.getOptions();
                if (options != null) {
                    Object showDownloadDialogOption = options.get("showDownloadDialog");
                    if (showDownloadDialogOption != null && showDownloadDialogOption.equals("1")) {
                        showDownloadDialog = true;
                    }
                    Object mutedIfCanOption = options.get("autoPlayMuted");
                    if (mutedIfCanOption != null && mutedIfCanOption.equals("0")) {
                        mutedIfCan = true;
                    } else {
                        mutedIfCan = false;
                    }
                }

                RewardVideoADListener listener = new RewardVideoADListener() {
                    @Override
                    public void onADClick() {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onADClick()");
                        if (mWindAdConnector != null) {
                            mWindAdConnector.adapterDidAdClick(adAdapter, mADStrategy);
                        }

                    }

                    @Override
                    public void onADClose() {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onADClose()");
                        // With the extra close callback, the shared mIsCloseToOut flag lets the
                        // close through once. Without it, every onADClose is forwarded.
                        if (mADStrategy.isExtraCloseCallBack()) {
                            if (mWindAdConnector != null && !mIsCloseToOut) {
                                mWindAdConnector.adapterDidCloseAd(adAdapter, mADStrategy);
                                mIsCloseToOut = true;
                            }
                        } else {
                            if (mWindAdConnector != null) {
                                mWindAdConnector.adapterDidCloseAd(adAdapter, mADStrategy);
                            }
                        }

                    }

                    @Override
                    public void onADExpose() {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onADExpose()");
                        if (mWindAdConnector != null) {
                            mWindAdConnector.adapterDidStartPlayingAd(adAdapter, mADStrategy);
                        }
                    }

                    @Override
                    public void onADLoad() {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onADLoad()");
                        isReady = true;
                        isLoaded = true;
                        isLoadSuccess = true;
                        readyTime = System.currentTimeMillis();

                        // The download confirm listener is attached only after load, and only when
                        // showDownloadDialog was "1".
                        if (rewardVideoAD != null && showDownloadDialog) {
                            rewardVideoAD.setDownloadConfirmListener(GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
                        }

                        // Client bidding reads the eCPM. It stores an HB response whose id is the
                        // ad's hashCode plus the current millis, then reports the price.
                        // isBiddingSuccess is set only when a connector exists.
                        if(rewardVideoAD != null && mADStrategy.getHb() == 1 && mADStrategy.getBid_type() == 1) {
                            int ecpm = rewardVideoAD.getECPM();
                            mADStrategy.setHbResponse(new ADStrategy.HBResponse("", "", String.valueOf(rewardVideoAD.hashCode() + System.currentTimeMillis()), ""));
                            if (mWindAdConnector != null) {
                                isBiddingSuccess = true;
                                mWindAdConnector.adapterDidLoadBiddingPriceSuccess(adAdapter, mADStrategy, ecpm);
                            }
                        }

                        // In client bidding, load success is held back here and reported by the
                        // following non-bidding loadAd instead.
                        if (isBiddingSuccess) {
                            return;
                        }
                        if (mWindAdConnector != null) {
                            mWindAdConnector.adapterDidLoadAdSuccessAd(adAdapter, mADStrategy);
                        }
                    }

                    @Override
                    public void onADShow() {
                        mIsShown = true;
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onADShow()");
                    }

                    @Override
                    public void onError(AdError adError) {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onError " + adError.getErrorCode() + ":" + adError.getErrorMsg());
                        WMAdapterError windAdapterError = new WMAdapterError(adError.getErrorCode(), adError.getErrorMsg());
                        // isLoaded is set only by onADLoad and stays set after a show. So an error
                        // after a load counts as a play failure, and one before it as a load failure.
                        if (isLoaded) {
                            failToPlaying(mADStrategy, windAdapterError);
                        } else {
                            failToLoad(mADStrategy, windAdapterError);
                        }
                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onReward()");
                        if (mWindAdConnector != null) {
                            // The reward is always reported as valid.
                            mWindAdConnector.adapterDidRewardAd(adAdapter, mADStrategy, true);
                        }
                    }

                    @Override
                    public void onVideoCached() {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoCached()");
                    }

                    @Override
                    public void onVideoComplete() {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoComplete()");
                    }
                };

                // Server bidding (hb=1, bid_type=0) with a stored HB response passes its response
                // string into the constructor. Every other case builds a plain ad.
                if (adapter.getHb() == 1) {
                    if (adapter.getBid_type() == 0 && adapter.getHbResponse() != null) {
                        rewardVideoAD = new RewardVideoAD(mContext, placementID, listener, mutedIfCan, adapter.getHbResponse().getResponse_str());
                    } else {
                        rewardVideoAD = new RewardVideoAD(mContext, placementID, listener, mutedIfCan);
                    }
                } else {
                    rewardVideoAD = new RewardVideoAD(mContext, placementID, listener, mutedIfCan);
                }
                // Results arrive only through the listener above.
                rewardVideoAD.loadAD();

            } else {
                // Reuses the bid ad when it had loaded. Otherwise it clears isBiddingSuccess so
                // the next loadAd reloads. No callback is sent in that case.
                if (isLoadSuccess) {
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidLoadAdSuccessAd(adAdapter, mADStrategy);
                    }
                } else {
                    isBiddingSuccess = false;
                }
            }
        } catch (Throwable throwable) {
            SigmobLog.i(GDTRewardVideoAdapter.class.getSimpleName() + " catch throwable " + throwable);
            // Any throwable during setup or load becomes a load failure with ERROR_AD_REQUEST and
            // the throwable's message.
            failToLoad(mADStrategy, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), throwable.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isSuccess, ADStrategy adapter, int lowestEcpm) {
        // Passes lowestEcpm as the price for both a win and a loss. Nothing is sent when no ad
        // exists.
        SigmobLog.i(GDTRewardVideoAdapter.class.getSimpleName() + "isWin:" + isSuccess + ":notifyBiddingResult:" + lowestEcpm);
        Map<Object, Object> loss_extra = new HashMap<>();
        if (rewardVideoAD != null) {
            if (isSuccess) {
                rewardVideoAD.sendWinNotification(lowestEcpm);
            } else {
                rewardVideoAD.sendLossNotification(lowestEcpm, 1, "2");
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        SigmobLog.e(GDTRewardVideoAdapter.class.getSimpleName() + " GDT onCreate activity:" + activity.getClass().getName());
        String activityName = activity.getClass().getName();
        // Counts only ADActivity instances whose class name starts with com.qq.e.ads. onDestroy
        // uses the same test to keep the count balanced.
        if (activity instanceof ADActivity && activityName.startsWith("com.qq.e.ads")) {
            activityCount++;
            SigmobLog.e(GDTRewardVideoAdapter.class.getSimpleName() + "GDT onCreate activity:" + activity.getClass().getSimpleName() + "-" + activityCount);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            SigmobLog.e(getClass().getSimpleName() + " GDT onDestroy activity:" + activity.getClass().getName());
            String activityName = activity.getClass().getName();
            if (activity instanceof ADActivity && activityName.startsWith("com.qq.e.ads")) {
                activityCount--;
                SigmobLog.e(getClass().getSimpleName() + mADStrategy.isExtraCloseCallBack() + " GDT onDestroy activity:" + activity.getClass().getSimpleName() + "-" + activityCount);
                // Example: two ad activities are open, so the count is 2. The first destroy leaves
                // 1 and reports nothing. The second leaves 0 and reports the close once, if the ad
                // was shown and no close was reported yet.
                if (mADStrategy.isExtraCloseCallBack() && activityCount == 0) {
                    if (mWindAdConnector != null && !mIsCloseToOut && mIsShown) {
                        mWindAdConnector.adapterDidCloseAd(adAdapter, mADStrategy);
                        mIsCloseToOut = true;
                        activityCount = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup viewGroup, ADStrategy adapter) {
        // A shown ad or a not-ready ad leads to a play failure with ERROR_AD_PLAY. In header
        // bidding, the strategy's eCPM is set on the ad before showAD.
        try {
            mADStrategy = adapter;
            SigmobLog.i(getClass().getSimpleName() + " presentVideoAd " + mADStrategy.getPlacement_id());

            if (isReady && rewardVideoAD != null) {
                if (rewardVideoAD.hasShown()) {
                    failToPlaying(adapter, new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), "此条广告已经展示过，请再次请求广告后进行广告展示！"));
                } else {
                    if (adapter.getHb() == 1) {
                        rewardVideoAD.setBidECPM(adapter.getEcpm());
                    }
                    rewardVideoAD.showAD();
                }
            } else {
                failToPlaying(adapter, new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }

            // Runs after every outcome, including a failure, so isReady reports false and the next
            // non-bidding loadAd reloads. isLoaded stays set, so a later onError counts as a play
            // failure.
            isReady = false;
            readyTime = 0;

            isBiddingSuccess = false;
            isLoadSuccess = false;
        } catch (Throwable throwable) {
            failToPlaying(adapter, new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), GDTRewardVideoAdapter.class.getSimpleName() + " catch " + throwable.getMessage()));
        }
    }

    @Override
    public Map<String, String> loadBidding(Activity activity, WindMillAdRequest request, ADStrategy adStrategy) {
        try {
            // Drops any previous ad first. Returns a map with buyer_id and sdk_info only when both
            // are non-empty. Otherwise, or after an exception, it returns null.
            destroy();
            String placementID = adStrategy.getPlacement_id();
            SigmobLog.i(getClass().getSimpleName() + " loadBidding:" + placementID);

            String buyerId = GDTAdSdk.getGDTAdManger().getBuyerId();
            String sdkInfo = GDTAdSdk.getGDTAdManger().getSDKInfo(placementID);

            if (!TextUtils.isEmpty(buyerId) && !TextUtils.isEmpty(sdkInfo)) {
                Map<String, String> map = new HashMap<>();
                map.put(BUYER_ID, buyerId);
                map.put(SDK_INFO, sdkInfo);
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
