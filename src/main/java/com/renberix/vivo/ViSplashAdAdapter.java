/*
 * Connects the vivo unified splash ad to the TBVivaCustomSplashAdapter callbacks. loadAd requests
 * the ad for the placementId in serverMap. onAdReady then stores the returned View and sets ready,
 * and showAd swaps that view into the caller's container. Show, skip, time-over and click events
 * map to splash callbacks, with time-over reported as a close. The ready flag is cleared when a
 * load starts and after any show attempt, so one load permits one show.
 */
package com.renberix.vivo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomSplashAdapter;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.Map;

public class ViSplashAdAdapter extends TBVivaCustomSplashAdapter {

    private UnifiedVivoSplashAd splashAd;
    /**
     * Handed over by onAdReady. isReady and showAd depend on it rather than on splashAd.
     */
    private View adView;
    /**
     * Set only together with a non-null adView.
     */
    private boolean ready = false;

    @Override
    public void destroyAd() {
        // Only an existing ad is destroyed and its references cleared. ready is not reset here,
        // but isReady still returns false once adView is null.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
            if (adView != null) {
                adView = null;
            }
        }
    }

    @Override
    public boolean isReady() {
        return ready && adView != null;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup container, Map<String, Object> map, Map<String, Object> serverMap) {
        try {
            ready = false;
            // A null activity fails fast with a load error and never reaches the vivo constructor.
            if (activity == null) {
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }
            // A null serverMap or a non-String value throws here and is reported as a load failure
            // by the catch below.
            final String placementId = (String) serverMap.get("placementId");
            SGVivaLog.i(getClass().getSimpleName() + " loadAd " + placementId);
            AdParams.Builder builder = new AdParams.Builder(placementId);
            // The timeout 5000 and orientation 1 are passed unchanged to the vivo builder.
            builder.setFetchTimeout(5000);
            builder.setSplashOrientation(1);
            splashAd = new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    SGVivaLog.i(ViSplashAdAdapter.this.getClass().getSimpleName() + " onAdFailed: " + vivoAdError.toString());
                    callLoadFail(new TBVivaAdapterError(vivoAdError.getCode(), vivoAdError.getMsg()));
                }

                @Override
                public void onAdReady(View view) {
                    SGVivaLog.i(ViSplashAdAdapter.this.getClass().getSimpleName() + " onAdReady()");
                    // A ready event without a view becomes a load failure, so ready is set only
                    // when there is a view to place in the container.
                    if (view == null) {
                        callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "view is null"));
                    } else {
                        adView = view;
                        // Set before callLoadSuccess, so success handlers already see isReady as
                        // true.
                        ready = true;
                        callLoadSuccess();
                    }
                }

                @Override
                public void onAdShow() {
                    SGVivaLog.i(ViSplashAdAdapter.this.getClass().getSimpleName() + " onAdShow");
                    callSplashAdShow();
                }

                @Override
                public void onAdSkip() {
                    SGVivaLog.i(ViSplashAdAdapter.this.getClass().getSimpleName() + " onAdSkip");
                    callSplashAdSkipped();

                }

                @Override
                public void onAdTimeOver() {
                    SGVivaLog.i(ViSplashAdAdapter.this.getClass().getSimpleName() + " onAdTimeOver");
                    // onAdTimeOver is reported as a close, while a skip has its own callback
                    // above.
                    callSplashAdClosed();

                }

                @Override
                public void onAdClick() {
                    SGVivaLog.i(ViSplashAdAdapter.this.getClass().getSimpleName() + " onAdClick");
                    callSplashAdClick();
                }

            }, builder.build());
            splashAd.loadAd();
        } catch (Exception e) {
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map<String, Object> map) {
        try {
            // removeAllViews clears anything the container held before the splash view is added. A
            // null container throws, and the throw is reported as a show error below.
            if (adView != null && ready) {
                container.removeAllViews();
                container.addView(adView);
            } else {
                callSplashAdShowError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "adView is null"));
            }
            // Cleared after every attempt, so showing again needs a new load.
            ready = false;
        } catch (Exception e) {
            callSplashAdShowError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
