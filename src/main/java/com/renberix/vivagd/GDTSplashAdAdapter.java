/*
 * Wraps the SDK's splash ad in the framework's splash adapter, with this adapter also acting as
 * the SDK's SplashADZoomOutListener. loadAd resets state and calls fetchAdOnly, so fetching and
 * showing are separate steps. onADLoaded records the expiry time, reports the bid price and load
 * success, and showAd later draws the fetched ad into the caller's container. isReady depends only
 * on that expiry time. onNoAD reports a show error or a load failure depending on whether a load
 * has succeeded. isSupportZoomOut returns false, and the zoom-out callbacks do nothing.
 */
package com.renberix.vivagd;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomSplashAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.splash.TBVivaSplashEye;

import java.util.Map;

public class GDTSplashAdAdapter extends TBVivaCustomSplashAdapter implements SplashADZoomOutListener {
    private boolean downloadDialogEnabled = false;
    private ViewGroup adContainer;
    /**
     * Deadline passed in by onADLoaded; isReady compares it with SystemClock.elapsedRealtime(),
     * and 0 means nothing is loaded.
     */
    private long expireTime;
    /**
     * When true, destroyAd keeps splashAd; loadAd resets it to false.
     */
    private boolean retainAd = false;
    private boolean loadStarted = false;
    private SplashAD splashAd;
    private boolean splashLoaded = false;
    /**
     * Returned as is by getSplashEyeAd.
     */
    GDTSplashEye splashEye;

    @Override
    public void destroyAd() {
        // splashLoaded is cleared either way, so a later onNoAD counts as a load failure rather
        // than a show error.
        if (splashAd != null && !retainAd) {
            splashAd = null;
        }

        splashLoaded = false;
    }

    @Override
    public TBVivaSplashEye getSplashEyeAd() {
        return splashEye;
    }

    @Override
    public boolean isReady() {
        // For example, with expireTime 50000 and a clock of 49000 it is ready; at 50000 or later,
        // or with expireTime 0, it is not.
        return expireTime > 0L && SystemClock.elapsedRealtime() < expireTime;
    }

    @Override
    public boolean isSupportZoomOut() {
        return false;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup container, Map<String, Object> adObject, Map<String, Object> extraParams) {
        try {
            // All per-load state is cleared first, so a failed load leaves isReady false.
            downloadDialogEnabled = false;
            loadStarted = false;
            retainAd = false;
            splashLoaded = false;
            expireTime = 0L;
            if (activity == null) {
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }

            Object downloadDialogObject;
            if (extraParams != null) {
                downloadDialogObject = extraParams.get("showDownloadDialog");
                if (downloadDialogObject != null && downloadDialogObject.equals("1")) {
                    downloadDialogEnabled = true;
                }
            }

            // A null extraParams throws here, and the catch below reports it as a load failure.
            String placementId = (String) extraParams.get("placementId");
            SGVivaLog.i(this.getClass().getSimpleName() + " loadAd " + placementId);
            // Bidding type 0 passes the header-bidding response string; other types fetch by
            // placement id alone.
            if (getBiddingType() == 0) {
                splashAd = new SplashAD(activity, placementId, this, 0, null, null, getHbResponseStr());
            } else {
                splashAd = new SplashAD(activity, placementId, this, 0);
            }
            // This only fetches; nothing appears until showAd hands the SDK a container.
            splashAd.fetchAdOnly();
        } catch (Exception e) {
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean win, String price) {
        SGVivaLog.i(GDTSplashAdAdapter.class.getSimpleName() + "notifyBiddingResult:" + win + ":" + price);
        try {
            if (splashAd != null) {
                if (win) {
                    splashAd.sendWinNotification(Integer.parseInt(price));
                } else {
                    splashAd.sendLossNotification(Integer.parseInt(price), 1, "2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onADClicked() {
        SGVivaLog.i(GDTSplashAdAdapter.class.getSimpleName() + " onADClicked");
        callSplashAdClick();
    }

    @Override
    public void onADDismissed() {
        SGVivaLog.i(GDTSplashAdAdapter.class.getSimpleName() + " onADDismissed");
        callSplashAdClosed();
    }

    @Override
    public void onADExposure() {
        SGVivaLog.i(GDTSplashAdAdapter.class.getSimpleName() + " onADExposure");
        callSplashAdShow();
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        SGVivaLog.i(GDTSplashAdAdapter.class.getSimpleName() + " onADLoaded");
        // Stored as given, so readiness lasts until this timestamp on the elapsed-realtime clock.
        expireTime = expireTimestamp;
        splashLoaded = true;
        if (splashAd != null && downloadDialogEnabled) {
            splashAd.setDownloadConfirmListener(GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
        }
        // With bidding type 1 the SDK's eCPM is reported as the bid before load success, for
        // example 350 as BidPrice("350").
        if (splashAd != null && getBiddingType() == 1) {
            int eCpm = splashAd.getECPM();
            callLoadBiddingSuccess(new BidPrice(String.valueOf(eCpm)));
        }
        callLoadSuccess();
    }

    @Override
    public void onADPresent() {
        SGVivaLog.i(GDTSplashAdAdapter.class.getSimpleName() + " onADPresent");
    }

    @Override
    public void onADTick(long timeLeft) {
    }

    @Override
    public void onNoAD(AdError error) {
        SGVivaLog.i(GDTSplashAdAdapter.class.getName() + " onError: " + error.getErrorCode() + ":" + error.getErrorMsg());

        // After a successful load an error counts as a show error; before it, the error counts as
        // a load failure.
        if (splashLoaded) {
            callSplashAdShowError(new TBVivaAdapterError(error.getErrorCode(), GDTAdapterProxy.getDetailCode(error.getErrorMsg()), error.getErrorMsg()));
        } else {
            callLoadFail(new TBVivaAdapterError(error.getErrorCode(), GDTAdapterProxy.getDetailCode(error.getErrorMsg()), error.getErrorMsg()));
        }
    }

    @Override
    public void onZoomOut() {
    }

    @Override
    public void onZoomOutPlayFinish() {
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map<String, Object> extraParams) {
        try {
            SGVivaLog.i(this.getClass().getSimpleName() + " showAd");
            adContainer = container;
            if (splashAd != null) {
                // The container is cleared so it holds only the splash; a null container throws
                // and is reported as a show error.
                adContainer.removeAllViews();
                int biddingType = getBiddingType();
                if (biddingType == 0 || biddingType == 1) {
                    try {
                        // An "eCpm" string such as "420" becomes setBidECPM(420); a parse failure
                        // is only printed and the ad is still shown.
                        String ecpm = (String) extraParams.get("eCpm");
                        if (ecpm != null) {
                            splashAd.setBidECPM(Integer.parseInt(ecpm));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                splashAd.showAd(adContainer);
            } else {
                callSplashAdShowError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "mSplashAD is null"));
            }
        } catch (Exception e) {
            callSplashAdShowError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
