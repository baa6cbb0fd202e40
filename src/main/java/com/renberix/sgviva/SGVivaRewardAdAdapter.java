/*
 * Loads and shows rewarded videos by driving an SGVivRewardVideo and acting as its
 * SGVivRewardVideoListener, so each SDK event is relayed to the matching host callback. loadAd
 * builds the request and starts the load in response-string or bidding mode. In bidding type 1,
 * the price is reported from onRewardAdPreLoadSuccess, while load success comes from
 * onRewardAdLoadSuccess. showAd requires a ready video, and notifyBiddingResult sends the auction
 * outcome through the same instance until destroyAd clears it.
 */
package com.renberix.sgviva;

import android.app.Activity;
import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.SGVivaAdBiddingLossReason;
import com.vivasg.sdk.SGVivaAdError;
import com.vivasg.sdk.rewardVideo.SGVivRewardVideo;
import com.vivasg.sdk.rewardVideo.SGVivRewardVideoListener;
import com.vivasg.sdk.rewardVideo.SGVivaRewardInfo;
import com.vivasg.sdk.rewardVideo.SGVivaRewardRequest;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomRewardAdapter;
import com.renberix.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

/**
 *激励视频适配器，用于加载显示激励视频广告
 */
public class SGVivaRewardAdAdapter extends TBVivaCustomRewardAdapter implements SGVivRewardVideoListener {

    /**
     * Replaced by each loadAd and cleared by destroyAd. isReady, showAd, notifyBiddingResult and
     * the pre-load callback all check it for null.
     */
    private SGVivRewardVideo rewardVideo;

    @Override
    public void destroyAd() {
        if (rewardVideo != null){
            rewardVideo.destroy();
            rewardVideo = null;
        }
    }

    @Override
    public boolean isReady() {
        return rewardVideo != null && rewardVideo.isReady();
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> serviceParams, Map<String, Object> localParams) {
        try {
            String placementId = (String) localParams.get("placementId");
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + placementId);
            // getUserId and serviceParams go straight into the request. A load id is added as the
            // loadId ext option only when it is non-empty.
            SGVivaRewardRequest sgVivaRewardRequest = new SGVivaRewardRequest(placementId,getUserId(), serviceParams);
            if (!TextUtils.isEmpty(this.getLoadId())) {
                HashMap<String, Object> extOptions = new HashMap<>();
                extOptions.put("loadId", this.getLoadId());
                sgVivaRewardRequest.setExtOptions(extOptions);
            }
            rewardVideo = new SGVivRewardVideo(sgVivaRewardRequest);
            rewardVideo.setSGVivRewardVideoListener(this);
            int biddingType = this.getBiddingType();
            // Type 0 loads from the host's response string. Other types call loadAd() with no
            // argument, and type 1 first applies the optional bidFloor and the CNY currency. For
            // example, type 2 loads with no floor or currency set.
            if (biddingType == 0){
                rewardVideo.loadAd(this.getHbResponseStr());
            }else {
                if (biddingType == 1){
                    Object bidFloorObj = localParams.get("bidFloor");
                    if (bidFloorObj != null){
                        rewardVideo.setBidFloor((Integer) bidFloorObj);
                    }
                    rewardVideo.setCurrency("CNY");
                }
                rewardVideo.loadAd();
            }
        }catch (Throwable e){
            // Only exceptions thrown inside this method become callLoadFail here. Load errors
            // reported by the SDK arrive through onRewardAdLoadError instead.
            this.callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isSuccess, String secondPriceStr) {
        SGVivaLog.i(SGVivaRewardAdAdapter.class.getSimpleName() + " notifyBiddingResult:" + isSuccess + ":" + secondPriceStr);
        Map<String, Object> map = new HashMap<>();
        // The notice carries the second price and CNY. A loss adds the low-price reason and a
        // fixed ADN_ID. Nothing is sent if no video exists.
        if (rewardVideo != null) {
            map.put("AUCTION_PRICE", secondPriceStr);
            map.put("CURRENCY", "CNY");
            if (isSuccess) {
                rewardVideo.sendWinNotificationWithInfo(map);
            } else {
                map.put("LOSS_REASON", SGVivaAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                map.put("ADN_ID", "10001");
                rewardVideo.sendLossNotificationWithInfo(map);
            }
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> ruleInfo, Map<String, Object> localParams) {
        try {
            if (rewardVideo == null || !rewardVideo.isReady()) {
                this.callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "rewardVideoAd is not ready"));
                return;
            }
            // In bidding type 1, the host's eCpm string is parsed and passed to the video before
            // showing. For example, "120" gives setBidEcpm(120), while "12.5" throws
            // NumberFormatException, which is printed and the show still goes ahead.
            if (this.getBiddingType() == 1) {
                try {
                    Object eCpmObj = localParams.get("eCpm");
                    if (eCpmObj != null) {
                        rewardVideo.setBidEcpm(Integer.parseInt((String) eCpmObj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            rewardVideo.show(ruleInfo);
        }catch (Throwable e){
            this.callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void onRewardAdPreLoadSuccess(String placementId) {
        SGVivaLog.i(SGVivaRewardAdAdapter.class.getSimpleName() + " onRewardAdPreLoadSuccess:" + placementId);
        // Reports the video's eCPM as the bid price, only in bidding type 1 and only while the
        // video exists. It does not report load success.
        if (rewardVideo != null){
            if (this.getBiddingType() == 1){
                this.callLoadBiddingSuccess(new BidPrice(rewardVideo.getEcpm()));
            }
        }
    }

    @Override
    public void onRewardAdPreLoadFail(String placementId) {

    }

    @Override
    public void onRewardAdLoadSuccess(String placementId) {
        SGVivaLog.i(SGVivaRewardAdAdapter.class.getSimpleName() + " onRewardAdLoadSuccess:" + placementId);
        this.callLoadSuccess();
    }

    @Override
    public void onRewardAdLoadError(SGVivaAdError sgVivaAdError, String placementId) {
        SGVivaLog.i(SGVivaRewardAdAdapter.class.getSimpleName() + " onRewardAdLoadError:" + sgVivaAdError.toString());
        this.callLoadFail(new TBVivaAdapterError(sgVivaAdError.getErrorCode(),sgVivaAdError.getMessage()));
    }

    @Override
    public void onRewardAdPlayStart(String placementId) {
        this.callVideoAdShow();
    }

    @Override
    public void onRewardAdPlayEnd(String placementId) {
        this.callVideoAdPlayComplete();
    }

    @Override
    public void onRewardAdClicked(String placementId) {
        this.callVideoAdClick();
    }

    @Override
    public void onRewardAdClosed(String placementId) {
        this.callVideoAdClosed();
    }

    @Override
    public void onRewardAdRewarded(SGVivaRewardInfo sgVivaRewardInfo, String placementId) {
        // Passes on the SDK's reward flag, so the host can receive a reward callback with false.
        this.callVideoAdReward(sgVivaRewardInfo.isReward());
    }

    @Override
    public void onRewardAdPlayError(SGVivaAdError sgVivaAdError, String placementId) {
        // Play errors are rewrapped with the SDK error's code and message.
        this.callVideoAdPlayError(new TBVivaAdapterError(sgVivaAdError.getErrorCode(),sgVivaAdError.getMessage()));
    }

}
