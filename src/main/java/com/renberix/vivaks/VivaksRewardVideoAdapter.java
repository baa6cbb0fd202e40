/*
 * Loads and shows rewarded video ads directly through KsAdSDK's load manager and maps the SDK's
 * callbacks onto the framework's reward adapter calls. loadAd builds a KsScene with reward
 * callback data and, for bidding type 0, the server bid response. Its listener stores the first
 * returned KsRewardVideoAd in a field and, for bidding type 1, reports that ad's eCPM as the bid.
 * showAd attaches an interaction listener to the stored ad, then calls the overload that applies
 * orientation, sound and bid eCPM before displaying it. notifyBiddingResult reports a lost auction
 * through the same stored ad, and destroyAd drops it.
 */
package com.renberix.vivaks;

import android.app.Activity;

import com.egrows.sdk.sdk.common.json.JSONSerializer;
import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomRewardAdapter;
import com.renberix.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VivaksRewardVideoAdapter extends TBVivaCustomRewardAdapter {

    /**
     * Shared by the load listener, both showAd methods, isReady and notifyBiddingResult; null
     * until a load returns an ad and again after destroyAd.
     */
    private KsRewardVideoAd rewardVideoAd;

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            String mAdCodeId = (String) serverExtras.get("placementId");
            if (mAdCodeId.endsWith("L") || mAdCodeId.endsWith("l")) {
                mAdCodeId = mAdCodeId.substring(0, mAdCodeId.length() - 1);
            }

            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + mAdCodeId);

            // Long.parseLong rejects anything non-numeric left after the suffix strip, such as
            // "abc"; the outer catch then reports a load failure.
            KsScene.Builder build = (new KsScene.Builder(Long.parseLong(mAdCodeId)));

            try {
                // thirdUserId is put as getUserId returns it, null included; an exception while
                // serializing localExtras skips the whole reward data, but the load continues.
                Map<String, String> rewardCallbackExtraData = new HashMap<>();
                String userId = getUserId();
                rewardCallbackExtraData.put("thirdUserId", userId);

                if (localExtras != null) {
                    String json = JSONSerializer.Serialize(localExtras);
                    SGVivaLog.i(getClass().getSimpleName() + " json " + json);
                    rewardCallbackExtraData.put("extraData", json);
                }
                build.rewardCallbackExtraData(rewardCallbackExtraData);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Bidding type 0 loads with the server's bid response string; type 1 instead learns
            // its price after loading, in onRewardVideoResult.
            if (getBiddingType() == 0) {
                build.setBidResponseV2(getHbResponseStr());
            }
            KsScene scene = build.build();
            // mAdCodeId is reassigned above, so the anonymous listener cannot capture it; this
            // copy is never reassigned and can be captured.
            String codeId = mAdCodeId;

            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    SGVivaLog.i(VivaksRewardVideoAdapter.this.getClass().getName() + " onError:" + code + ":" + msg);
                    callLoadFail(new TBVivaAdapterError(code, msg));
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                    SGVivaLog.i(VivaksRewardVideoAdapter.this.getClass().getName() + " onRewardVideoAdLoad");
                    // A null or empty list counts as a load failure and leaves any earlier ad in
                    // the field.
                    if (adList == null || adList.size() <= 0) {
                        callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "adList is null for codeId " + codeId));
                        return;
                    }
                    rewardVideoAd = adList.get(0);
                    callLoadSuccess();
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> adList) {
                    SGVivaLog.i(VivaksRewardVideoAdapter.this.getClass().getSimpleName() + " onRewardVideoResult()");
                    // An empty list here keeps the ad already stored, so a price can still be
                    // reported from it.
                    if (adList != null && adList.size() > 0) {
                        rewardVideoAd = adList.get(0);
                    }
                    if (rewardVideoAd != null && getBiddingType() == 1) {
                        // Example: an eCPM of 150 is reported as the bid price string "150".
                        int price = rewardVideoAd.getECPM();
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(price)));
                    }
                }
            });
        } catch (Throwable e) {
            SGVivaLog.e("ks loadAd fail:", e);
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> effectiveExtras, Map<String, Object> loadExtras) {

        try {
            // Showing requires a stored ad that the SDK still marks as enabled; otherwise a play
            // error is sent.
            if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {

                // The interaction listener is attached before display, so events from this showing
                // reach the framework.
                rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdClicked() {
                        SGVivaLog.i(VivaksRewardVideoAdapter.this.getClass().getName() + " onAdClicked");
                        callVideoAdClick();
                    }

                    @Override
                    public void onPageDismiss() {
                        SGVivaLog.i(VivaksRewardVideoAdapter.this.getClass().getName() + " onPageDismiss");
                        callVideoAdClosed();
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        SGVivaLog.i(VivaksRewardVideoAdapter.this.getClass().getName() + " onVideoPlayError:" + code + ":" + extra);
                        // The SDK's extra int becomes the error message text.
                        callVideoAdPlayError(new TBVivaAdapterError(code, String.valueOf(extra)));
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        SGVivaLog.i(VivaksRewardVideoAdapter.this.getClass().getName() + " onVideoPlayEnd");
                        callVideoAdPlayComplete();
                    }

                    @Override
                    public void onVideoPlayStart() {
                        SGVivaLog.i(VivaksRewardVideoAdapter.this.getClass().getName() + " onVideoPlayStart");
                        callVideoAdShow();
                    }

                    @Override
                    public void onVideoSkipToEnd(long playDuration) {
                        SGVivaLog.i(VivaksRewardVideoAdapter.this.getClass().getName() + " onVideoSkipToEnd");
                        callVideoAdSkipped();
                    }

                    @Override
                    public void onRewardVerify() {
                        SGVivaLog.i(VivaksRewardVideoAdapter.this.getClass().getName() + " onRewardVerify");
                        callVideoAdReward(true);
                    }

                    @Override
                    public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                        // Step rewards are only logged; the reward itself is granted in
                        // onRewardVerify.
                        SGVivaLog.i(VivaksRewardVideoAdapter.this.getClass().getName() + " onRewardStepVerify");
                    }
                });

                showAd(rewardVideoAd, activity, loadExtras);
            } else {
                callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!"));
            }
        } catch (Throwable e) {
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }


    /**
     * Builds the play config from loadExtras and displays the given ad; a Throwable anywhere,
     * including a bad eCpm value, ends in a play error and the ad is not shown.
     */
    public void showAd(KsRewardVideoAd rewardVideoAd, Activity activity, Map<String, Object> loadExtras) {
        try {
            KsVideoPlayConfig.Builder config = new KsVideoPlayConfig.Builder();
            // When loadExtras is null, neither orientation nor sound is set, and the builder's
            // defaults apply.
            if (loadExtras != null) {
                Object obj = loadExtras.get("playDirection");
                if (obj != null && obj.equals("1")) {
                    config.showLandscape(true);
                }

                Object mutedObj = loadExtras.get("autoPlayMuted");
                // Sound is on only for the String "0"; a missing value or any other value mutes
                // playback.
                if (mutedObj != null && mutedObj.equals("0")) {
                    config.videoSoundEnable(true);
                } else {
                    config.videoSoundEnable(false);
                }
            }

            // Example: with a bidding type other than -1 and eCpm "200", setBidEcpm(200) is
            // called; a non-numeric value throws and is caught below.
            if (loadExtras != null && getBiddingType() != -1) {
                Object eCpm = loadExtras.get("eCpm");
                if (eCpm != null) {
                    rewardVideoAd.setBidEcpm(Integer.parseInt((String) eCpm));
                }
            }
            rewardVideoAd.showRewardVideoAd(activity, config.build());
        } catch (Throwable e) {
            SGVivaLog.e("ks showAd fail:", e);
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        // Dropping the reference makes isReady false and showAd send a play error until the next
        // load.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    @Override
    public boolean isReady() {
        try {
            if (null != rewardVideoAd) {
                return rewardVideoAd.isAdEnable();
            }
        } catch (Throwable e) {
            SGVivaLog.e("ks isReady fail:", e);
        }
        return false;
    }

    @Override
    public void notifyBiddingResult(boolean isWinner, String price) {
        SGVivaLog.i(VivaksRewardVideoAdapter.class.getSimpleName() + " notifyBiddingResult " + isWinner + ":" + price);
        // Only losses are reported; a win makes no SDK call.
        if (rewardVideoAd != null && !isWinner) {
            AdExposureFailedReason failedReason = new AdExposureFailedReason();
            try {
                // If the price does not parse, winEcpm keeps its default and the report is still
                // sent.
                failedReason.winEcpm = Integer.parseInt(price);
            } catch (Exception e) {
                e.printStackTrace();
            }
            rewardVideoAd.reportAdExposureFailed(2, failedReason);
        }
    }
}
