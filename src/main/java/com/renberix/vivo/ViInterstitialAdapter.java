/*
 * Loads and shows a vivo unified interstitial in either plain or video form, chosen from the
 * framework's interstitial ad type by updateStatus. Two flags track state: adReady allows one show
 * after each successful load, and adLoaded separates load failures from play failures in
 * onAdFailed. Load, show, close, click and failure events go to the TBViva video callbacks. loadAd
 * must succeed before showAd; otherwise showAd reports a play error.
 */
package com.renberix.vivo;

import android.app.Activity;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomInterstitialAdapter;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

public class ViInterstitialAdapter extends TBVivaCustomInterstitialAdapter {

    private UnifiedVivoInterstitialAd interstitialAd;
    /**
     * True from onAdReady until showAd runs; showAd clears it on every path that does not throw,
     * so each load allows one show.
     */
    private boolean adReady = false;
    /**
     * Set by onAdReady and kept after showAd, so a later failure is told apart from a load failure.
     */
    private boolean adLoaded = false;
    /**
     * Written only by updateStatus; when true, loadVideoAd and showVideoAd are used instead of
     * loadAd and showAd.
     */
    private boolean videoAd;

    @Override
    public void destroyAd() {
        // Drops the reference without calling into the vivo ad; adReady is reset only when an
        // instance existed.
        if (interstitialAd != null) {
            interstitialAd = null;
            adReady = false;
        }
    }

    @Override
    public boolean isReady() {
        return adReady && interstitialAd != null;
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        try {
            // Both flags are reset first so that callbacks from this load start from a clean
            // state.
            this.adReady = false;
            this.adLoaded = false;
            if (activity == null) {
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }

            // A null localExtra throws here and the catch reports it as a load failure; a missing
            // key passes null on to AdParams.
            String codeId = (String) localExtra.get("placementId");
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + codeId);

            UnifiedVivoInterstitialAdListener listener = new UnifiedVivoInterstitialAdListener() {
                @Override
                public void onAdReady() {
                    SGVivaLog.i(ViInterstitialAdapter.this.getClass().getSimpleName() + " onAdReady()");
                    adReady = true;
                    adLoaded = true;
                    callLoadSuccess();
                }

                @Override
                public void onAdClose() {
                    SGVivaLog.i(ViInterstitialAdapter.this.getClass().getSimpleName() + " onAdClose()");
                    callVideoAdClosed();
                }

                @Override
                public void onAdShow() {
                    SGVivaLog.i(ViInterstitialAdapter.this.getClass().getSimpleName() + " onAdShow()");
                    callVideoAdShow();
                }

                @Override
                public void onAdClick() {
                    SGVivaLog.i(ViInterstitialAdapter.this.getClass().getSimpleName() + " onAdClick()");
                    callVideoAdClick();
                }

                @Override
                public void onAdFailed(VivoAdError error) {
                    SGVivaLog.i(ViInterstitialAdapter.this.getClass().getSimpleName() + " onAdFailed " + error.getCode() + ":" + error.getMsg());
                    TBVivaAdapterError showError = new TBVivaAdapterError(error.getCode(), error.getMsg());

                    // A failure after onAdReady, also after showAd cleared the ready flag, is a play
                    // error; one before it is a load failure.
                    if (adLoaded) {
                        callVideoAdPlayError(showError);
                    } else {
                        callLoadFail(showError);
                    }
                }

            };

            // Sets videoAd before the ad object is created, since it selects which load call
            // follows.
            TBVivaAdapterError error = updateStatus(true);
            if (error != null) {
                callLoadFail(error);
            } else {
                AdParams onlyAdParams = new AdParams.Builder(codeId).build();
                interstitialAd = new UnifiedVivoInterstitialAd(activity, onlyAdParams, listener);

                if (videoAd) {
                    interstitialAd.loadVideoAd();
                } else {
                    interstitialAd.loadAd();
                }
            }
        } catch (Throwable e) {
            SGVivaLog.i(ViInterstitialAdapter.class.getSimpleName() + " loadAd catch throwable " + e.getMessage());
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch TT loadAd error " + e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity context, HashMap<String, String> params, Map<String, Object> serverExtra) {
        try {
            if (adReady && interstitialAd != null) {
                // Re-reads the ad type, so the show call follows the type at show time; a result
                // of -1 becomes a play error, and the return leaves adReady set.
                TBVivaAdapterError error = updateStatus(false);
                if (error != null) {
                    callVideoAdPlayError(error);
                    return;
                }

                if (videoAd) {
                    interstitialAd.showVideoAd(context);
                } else {
                    interstitialAd.showAd();
                }
            } else {
                callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
            // Reached after a show attempt and after the not-ready error, so a loaded ad can be
            // shown only once.
            adReady = false;
        } catch (Throwable e) {
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "catch vi presentVideoAd error " + e.getMessage()));
        }
    }

    /**
     * Maps getInterstitialAdType to an error or to videoAd. A value of -1 returns an error
     * carrying the load code when load is true and the play code otherwise. A value of 1 sets
     * videoAd to true, and any other value, such as 0 or 2, sets it to false. Returns null when no
     * error is raised.
     */
    public TBVivaAdapterError updateStatus(boolean load) {
        int aType = getInterstitialAdType();
        SGVivaLog.i(ViInterstitialAdapter.class.getSimpleName() + " interstitialAdType:" + aType);

        if (aType == -1) {
            if (load) {
                return new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "can not get vi adType");
            } else {
                return new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "can not get vi adType");
            }
        } else {
            if (aType == 1) {
                this.videoAd = true;
            } else {
                this.videoAd = false;
            }
        }

        return null;
    }
}
