/*
 * Wraps the SDK's reward video ad in the framework's custom reward adapter. loadAd resets the
 * flags, reads options from extraParams and builds a RewardVideoAD. Its listener turns SDK events
 * (load, expose, show, click, reward, complete, close, error) into the base class's call*
 * notifications. loadAd also attaches server-side verification data and then starts the load.
 * showAd works only after onADLoad has set adLoaded and before the ad has been shown. The onCreate
 * and onDestroy hooks count the SDK's own ad activities, so a close can still be reported when
 * those screens go away; adLoaded and videoShown link the listener, showAd and these hooks.
 */
package com.renberix.vivagd;

import android.app.Activity;

import com.egrows.sdk.sdk.common.json.JSONSerializer;
import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.qq.e.ads.ADActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomRewardAdapter;
import com.renberix.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class GDTRewardVideoAdapter extends TBVivaCustomRewardAdapter {
    /**
     * Count of live SDK ad activities, raised in onCreate and lowered in onDestroy, and only for
     * ADActivity instances whose class is in the SDK package.
     */
    private int activeAdActivities = 0;
    private RewardVideoAD rewardVideoAd;
    /**
     * Set when the SDK reports the ad shown, and cleared on close or on a new load; onDestroy
     * reports a close only while it is set.
     */
    private boolean videoShown = false;
    /**
     * Set only in onADLoad, so it gates isReady and showAd, and it lets onError tell a load
     * failure from a play failure.
     */
    private boolean adLoaded = false;
    /**
     * Taken from extraParams "showDownloadDialog"; only the String "1" enables it, and it is
     * applied once the ad has loaded.
     */
    private boolean downloadDialogEnabled = false;

    @Override
    public void destroyAd() {
        // After this, isReady is false and showAd reports a play error until another load
        // succeeds.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
            adLoaded = false;
        }
    }

    @Override
    public boolean isReady() {
        try {
            // hasShown stops one loaded ad from being offered twice; an exception from the SDK is
            // logged and counts as not ready.
            if (rewardVideoAd != null && adLoaded && !rewardVideoAd.hasShown()) {
                return true;
            }
        } catch (Throwable e) {
            SGVivaLog.e("GDT isReady error", e);
        }

        return false;
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> data, Map<String, Object> extraParams) {
        try {
            // Flags are reset per load so state from an earlier ad cannot make the new one look
            // loaded or shown.
            videoShown = false;

            adLoaded = false;
            downloadDialogEnabled = false;
            boolean isAutoPlayMuted = false;
            // Values are compared with equals against strings, so a non-String or any other value
            // leaves the default.
            if (extraParams != null) {
                Object showDownloadDialogObject = extraParams.get("showDownloadDialog");
                if (showDownloadDialogObject != null && showDownloadDialogObject.equals("1")) {
                    downloadDialogEnabled = true;
                }
                Object autoPlayMuteObject = extraParams.get("autoPlayMuted");
                if (autoPlayMuteObject != null && autoPlayMuteObject.equals("0")) {
                    isAutoPlayMuted = true;
                }
            }

            // If extraParams is null this throws, and the outer catch reports it as a load
            // failure.
            String placementId = (String) extraParams.get("placementId");
            SGVivaLog.i(this.getClass().getSimpleName() + " loadAd:" + placementId);
            RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {

                @Override
                public final void onADClick() {
                    callVideoAdClick();
                }

                @Override
                public final void onADClose() {
                    SGVivaLog.i(GDTRewardVideoAdapter.this.getClass().getSimpleName() + " onADClose()");
                    videoShown = false;
                    callVideoAdClosed();
                }

                @Override
                public final void onADExpose() {
                    SGVivaLog.i(GDTRewardVideoAdapter.this.getClass().getSimpleName() + " onADExpose()");
                    callVideoAdShow();
                }

                @Override
                public final void onADLoad() {
                    SGVivaLog.i(GDTRewardVideoAdapter.this.getClass().getSimpleName() + " onADLoad()");
                    // Set before the callbacks below, so a later onError from this ad is routed as
                    // a play error.
                    adLoaded = true;
                    if (rewardVideoAd != null && downloadDialogEnabled) {
                        rewardVideoAd.setDownloadConfirmListener(GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
                    }

                    // With bidding type 1 the SDK's own price is reported before load success; for
                    // example, getECPM() of 350 becomes BidPrice("350").
                    if (rewardVideoAd != null && getBiddingType() == 1) {
                        int eCpm = rewardVideoAd.getECPM();
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(eCpm)));
                    }

                    callLoadSuccess();
                }

                @Override
                public final void onADShow() {
                    SGVivaLog.i(GDTRewardVideoAdapter.this.getClass().getSimpleName() + " onADShow()");
                    videoShown = true;
                }

                @Override
                public final void onError(AdError adError) {
                    SGVivaLog.i(GDTRewardVideoAdapter.this.getClass().getSimpleName() + " onError " + adError.getErrorCode() + ":" + adError.getErrorMsg());
                    // The detail code is derived from the SDK's error message by
                    // GDTAdapterProxy.getDetailCode.
                    TBVivaAdapterError error = new TBVivaAdapterError(adError.getErrorCode(), GDTAdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg());
                    if (adLoaded) {
                        callVideoAdPlayError(error);
                    } else {
                        callLoadFail(error);
                    }
                }

                @Override
                public final void onReward(Map<String, Object> rewardInfo) {
                    callVideoAdReward(true);
                }

                @Override
                public final void onVideoCached() {
                    SGVivaLog.i(GDTRewardVideoAdapter.this.getClass().getSimpleName() + " onVideoCached()");
                }

                @Override
                public final void onVideoComplete() {
                    callVideoAdPlayComplete();
                }
            };
            // Bidding type 0 hands the header-bidding response string to the SDK; other types load
            // by placement id alone.
            if (getBiddingType() == 0) {
                rewardVideoAd = new RewardVideoAD(activity, placementId, rewardVideoADListener, isAutoPlayMuted, getHbResponseStr());
            } else {
                rewardVideoAd = new RewardVideoAD(activity, placementId, rewardVideoADListener, isAutoPlayMuted);
            }

            // Verification setup is best effort: a failure is printed and the load still goes
            // ahead without it.
            try {
                ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
                builder.setUserId(getUserId());
                if (data != null) {
                    // The whole data map is sent as JSON custom data, together with the user id,
                    // for server-side reward verification.
                    String json = JSONSerializer.Serialize(data);
                    SGVivaLog.i(getClass().getSimpleName() + " json " + json);
                    builder.setCustomData(json);
                }
                ServerSideVerificationOptions options = builder.build();
                rewardVideoAd.setServerSideVerificationOptions(options);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Results arrive later through the listener above, not from this call.
            rewardVideoAd.loadAD();
        } catch (Throwable e) {
            SGVivaLog.i(GDTRewardVideoAdapter.class.getSimpleName() + " catch throwable " + e);
            // Any throwable during setup becomes a load failure that carries the exception
            // message.
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean win, String price) {
        SGVivaLog.i(GDTRewardVideoAdapter.class.getSimpleName() + " notifyBiddingResult:" + win + ":" + price);
        try {
            if (rewardVideoAd != null) {
                if (win) {
                    // The price must parse as an int; a non-numeric string throws, gets printed,
                    // and no notification is sent.
                    rewardVideoAd.sendWinNotification(Integer.parseInt(price));
                } else {
                    rewardVideoAd.sendLossNotification(Integer.parseInt(price), 1, "2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Activity activity) {
        SGVivaLog.e(GDTRewardVideoAdapter.class.getSimpleName() + " GDT onCreate activity:" + activity.getClass().getName());
        String activityName = activity.getClass().getName();
        // Only the SDK's own ad screens are counted, so the app's other activities never change
        // the count.
        if ((activity instanceof ADActivity) && activityName.startsWith("com.qq.e.ads")) {
            activeAdActivities++;
            SGVivaLog.e(GDTRewardVideoAdapter.class.getSimpleName() + "GDT onCreate activity:" + activity.getClass().getSimpleName() + "-" + activeAdActivities);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            SGVivaLog.e(this.getClass().getSimpleName() + " GDT onDestroy activity:" + activity.getClass().getName());
            String activityName = activity.getClass().getName();
            if ((activity instanceof ADActivity) && activityName.startsWith("com.qq.e.ads")) {
                activeAdActivities--;
                SGVivaLog.e(this.getClass().getSimpleName() + " GDT onDestroy activity:" + activity.getClass().getSimpleName() + "-" + activeAdActivities);
                // Reaching zero after the video was shown reports a close, unless onADClose already
                // reported it.
                if (activeAdActivities == 0 && videoShown) {
                    callVideoAdClosed();
                    activeAdActivities = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> adrequestKey, Map<String, Object> extraParams) {
        try {
            TBVivaAdapterError error = null;
            // Showing needs a finished load and an ad that has not been shown yet; each other case
            // ends in a play error.
            if (adLoaded && rewardVideoAd != null) {
                if (!rewardVideoAd.hasShown()) {
                    int biddingType = getBiddingType();
                    if (biddingType == 0 || biddingType == 1) {
                        try {
                            // An "eCpm" string such as "420" becomes setBidECPM(420); if it is
                            // missing the step is skipped, and a parse failure is only printed.
                            String ecpm = (String) extraParams.get("eCpm");
                            if (ecpm != null) {
                                rewardVideoAd.setBidECPM(Integer.parseInt(ecpm));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    rewardVideoAd.showAD();
                    // Returning here keeps a successful show from reaching the play error below.
                    return;

                } else {
                    error = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "此条广告已经展示过，请再次请求广告后进行广告展示！");
                }
            } else {
                error = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "rewardVideoAD is not isReady or is null");
            }
            // Both failing branches end here with the single play error they built.
            callVideoAdPlayError(error);
        } catch (Throwable e) {
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
