/*
 * Connects the vivo unified rewarded video ad to the TBVivaCustomRewardAdapter callbacks. loadAd
 * builds the vivo ad from the placementId in serverExtras and registers two listeners. The first
 * maps ready, failure, click, show, close and reward events. The second, a media listener, reports
 * only play completion and playback errors. The ready flag is set by onAdReady and cleared when a
 * load starts, after any show attempt and on destroy. Together with a non-null rewardAd it gates
 * showAd, so each successful load allows one show attempt.
 */
package com.renberix.vivo;

import android.app.Activity;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomRewardAdapter;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class ViRewardAdAdapter extends TBVivaCustomRewardAdapter {

    /**
     * Replaced by every loadAd. destroyAd only drops the reference.
     */
    private UnifiedVivoRewardVideoAd rewardAd;
    /**
     * True only between onAdReady and the next load, show attempt or destroy.
     */
    private boolean ready = false;

    @Override
    public void destroyAd() {
        if (rewardAd != null) {
            rewardAd = null;
            ready = false;
        }
    }

    @Override
    public boolean isReady() {
        // Both are checked because destroyAd nulls rewardAd, while the old ad's listener can still
        // set ready afterwards through a late onAdReady.
        return ready && rewardAd != null;
    }

    @Override
    public void loadAd(final Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // Cleared first, so a pending or failed reload never leaves an earlier ad reported as
            // showable.
            ready = false;
            // A null serverExtras or a non-String value throws here. The catch below reports it as
            // a load failure.
            final String placementId = (String) serverExtras.get("placementId");
            SGVivaLog.i(getClass().getSimpleName() + " loadAd " + placementId);
            AdParams adParams = new AdParams.Builder(placementId).build();
            rewardAd = new UnifiedVivoRewardVideoAd(activity, adParams, new UnifiedVivoRewardVideoAdListener() {
                @Override
                public void onAdReady() {
                    SGVivaLog.i(ViRewardAdAdapter.this.getClass().getSimpleName() + " onAdReady()");
                    // Set before callLoadSuccess, so code reacting to the success callback already
                    // sees isReady as true.
                    ready = true;
                    callLoadSuccess();
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    SGVivaLog.i(ViRewardAdAdapter.this.getClass().getSimpleName() + " onAdFailed:" + vivoAdError.toString());
                    // The vivo error code and message are passed on unchanged.
                    callLoadFail(new TBVivaAdapterError(vivoAdError.getCode(), vivoAdError.getMsg()));
                }

                @Override
                public void onAdClick() {
                    SGVivaLog.i(ViRewardAdAdapter.this.getClass().getSimpleName() + " onAdClick()");
                    callVideoAdClick();
                }

                @Override
                public void onAdClose() {
                    SGVivaLog.i(ViRewardAdAdapter.this.getClass().getSimpleName() + " onAdClose()");
                    callVideoAdClosed();

                }

                @Override
                public void onAdShow() {
                    SGVivaLog.i(ViRewardAdAdapter.this.getClass().getSimpleName() + " onAdShow()");
                    callVideoAdShow();

                }

                @Override
                public void onRewardVerify() {
                    SGVivaLog.i(ViRewardAdAdapter.this.getClass().getSimpleName() + " onRewardVerify()");
                    // Reported as verified (true) whenever vivo signals onRewardVerify. No other
                    // path reports a reward.
                    callVideoAdReward(true);
                }
            });
            // Start, play and pause are ignored, and caching is only logged. Only completion and
            // errors reach the adapter callbacks.
            rewardAd.setMediaListener(new MediaListener() {
                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoPlay() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoCompletion() {
                    SGVivaLog.i(ViRewardAdAdapter.this.getClass().getSimpleName() + " onVideoCompletion()");
                    callVideoAdPlayComplete();
                }

                @Override
                public void onVideoError(VivoAdError vivoAdError) {
                    SGVivaLog.i(ViRewardAdAdapter.this.getClass().getSimpleName() + " onVideoError:" + vivoAdError.toString());
                    callVideoAdPlayError(new TBVivaAdapterError(vivoAdError.getCode(), vivoAdError.getMsg()));
                }

                @Override
                public void onVideoCached() {
                    SGVivaLog.i(ViRewardAdAdapter.this.getClass().getSimpleName() + " onVideoCached()");
                }
            });
            // The outcome is reported through onAdReady or onAdFailed above, not through this
            // call.
            rewardAd.loadAd();
        } catch (Throwable e) {
            SGVivaLog.e("vivo load ", e);
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hb, Map<String, Object> serverExtras) {
        try {
            // Without a completed load, the attempt is reported as a play error and the vivo ad is
            // never called.
            if (ready && rewardAd != null) {
                rewardAd.showAd(activity);
            } else {
                callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!"));
            }
            // Cleared whether or not the show went ahead, so a second showAd on the same load
            // reports a play error.
            ready = false;
        } catch (Throwable e) {
            // Exceptions thrown while showing are reported as play errors with
            // ERROR_AD_ADAPTER_PLAY's code.
            SGVivaLog.e("vivo show ", e);
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

}
