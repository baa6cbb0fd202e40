/*
 * Bridges a vivo unified splash ad into the WindMill adapter contract. loadAd requests the ad for
 * the strategy's placement, onAdReady stores the View it receives, and presentVideoAd places that
 * View into the caller's container. SDK callbacks go to the connector set by initWithAdConnector,
 * together with the latest stored strategy. The fields isReady, readyTime, adView and isCloseToOut
 * are shared between the callbacks and the adapter methods, and loadAd resets the flags before
 * each request. Both skip and time-over lead to handleAdClose, which reports the close once per
 * load.
 */
package com.velrilio.vivo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.czhj.sdk.logger.SigmobLog;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdAdapter;
import com.velrilio.sdk.base.WMAdBaseConnector;
import com.velrilio.sdk.base.WMAdConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.ADStrategy;

public class ViSplashAdAdapter extends WMAdAdapter {

    /**
     * Holds the rendered splash view from onAdReady; readiness is judged by this view, not by
     * splashAd.
     */
    private View adView = null;
    private UnifiedVivoSplashAd splashAd = null;

    private WMAdConnector mWindAdConnector = null;
    private ADStrategy mADStrategy = null;
    private boolean isReady = false;
    private long readyTime = 0;
    /**
     * This is a boxed Boolean that is unboxed in handleAdClose. It is reset to false on each load
     * so the next ad can report its own close.
     */
    private Boolean isCloseToOut = false;
    private WMAdAdapter adAdapter = this;

    @Override
    public void destroy() {
        // The SDK ad is destroyed before the references are dropped, and adView is cleared only
        // when an ad existed.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
            if (adView != null) {
                adView = null;
            }
        }
    }

    @Override
    public long getAdapterReadyTime() {
        return readyTime;
    }

    @Override
    public int getAdapterVersion() {
        return ViAdapterProxy.getInstance().getAdapterVersion();
    }

    @Override
    public String getChannelSdkVersion() {
        return ViAdapterProxy.getInstance().getSdkVersion();
    }

    @Override
    public void initWithAdConnector(WMAdBaseConnector connector) {
        this.mWindAdConnector = (WMAdConnector) connector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        try {
            mADStrategy = adStrategy;
            ViAdapterProxy.getInstance().initializeSdk(context, adStrategy);
        } catch (Throwable throwable) {
            SigmobLog.e("init vivo fail : " + throwable.getMessage());
        }
    }

    @Override
    public boolean isInit() {
        return ViAdapterProxy.getInstance().isInit();
    }

    @Override
    public boolean isReady(ADStrategy adInfo) {
        // A stored view is required because presentVideoAd adds that view itself instead of
        // calling into splashAd.
        return isReady && adView != null;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, WindMillAdRequest windMillAdRequest, ADStrategy adStrategy, boolean isBiddingAd) {
        try {
            mADStrategy = adStrategy;
            isReady = false;
            readyTime = 0;
            isCloseToOut = false;
            // A null activity fails fast with ERROR_AD_REQUEST before the SDK is touched; the
            // flags above are already reset by then.
            if (activity == null) {
                if (mWindAdConnector != null) {
                    WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "activity is null");
                    mWindAdConnector.adapterDidFailToLoadAd(this, adStrategy, error);
                }
                return;
            }

            String placementId = adStrategy.getPlacement_id();
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + placementId);
            AdParams.Builder builder = new AdParams.Builder(placementId);
            // 5000 is passed to the SDK as the fetch timeout, and the orientation value 1 is
            // passed through to the SDK unchanged.
            builder.setFetchTimeout(5000);
            builder.setSplashOrientation(1);

            splashAd = new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {
                @Override
                public void onAdReady(View view) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdReady()");
                    // A ready callback without a view is reported as a load failure, and isReady
                    // stays false because the return skips the lines below.
                    if (view == null) {
                        if (mWindAdConnector != null) {
                            WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "view is null");
                            mWindAdConnector.adapterDidFailToLoadAd(adAdapter, mADStrategy, error);
                        }
                        return;
                    }
                    // The view, flag and timestamp are all set before notifying the connector, so
                    // isReady() already returns true inside adapterDidLoadAdSuccessAd.
                    adView = view;
                    isReady = true;
                    readyTime = System.currentTimeMillis();
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidLoadAdSuccessAd(adAdapter, mADStrategy);
                    }
                }

                @Override
                public void onAdShow() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdShow");
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidStartPlayingAd(adAdapter, mADStrategy);
                    }
                }

                @Override
                public void onAdFailed(VivoAdError error) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdFailed: " + error.toString());
                    if (mWindAdConnector != null) {
                        WMAdapterError adapterError = new WMAdapterError(error.getCode(), error.getMsg());
                        // The SDK's code and message are passed through unchanged, unlike the
                        // local failures, which use WindMillError codes.
                        mWindAdConnector.adapterDidFailToLoadAd(adAdapter, mADStrategy, adapterError);
                    }
                }

                @Override
                public void onAdClick() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdClick");
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidAdClick(adAdapter, mADStrategy);
                    }
                }

                @Override
                public void onAdSkip() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdSkip");
                    // A skip is reported first and then the close, whereas a time-over reports
                    // only the close.
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidSkipAd(adAdapter, mADStrategy);
                    }
                    handleAdClose();
                }

                @Override
                public void onAdTimeOver() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdTimeOver");
                    handleAdClose();
                }
            }, builder.build());
            splashAd.loadAd();
        } catch (Exception e) {
            if (mWindAdConnector != null) {
                WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), e.getMessage());
                mWindAdConnector.adapterDidFailToLoadAd(this, adStrategy, error);
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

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
    public void presentVideoAd(Activity activity, ViewGroup viewGroup, ADStrategy adStrategy) {
        try {
            mADStrategy = adStrategy;
            SigmobLog.i(getClass().getSimpleName() + " presentVideoAd " + adStrategy.getPlacement_id());

            if (adView != null && isReady) {
                // The container is emptied first so the splash view becomes its only child.
                viewGroup.removeAllViews();
                viewGroup.addView(adView);
            } else {
                if (mWindAdConnector != null) {
                    WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), "adView is null");
                    mWindAdConnector.adapterDidFailToPlayingAd(this, adStrategy, error);
                }
            }
            // These are cleared after any attempt, so presenting again without reloading reaches
            // the failure branch.
            isReady = false;
            readyTime = 0;
        } catch (Exception e) {
            // A failure while attaching the view is reported as ERROR_AD_PLAY, and in that case
            // the state reset above is skipped.
            if (mWindAdConnector != null) {
                WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), e.getMessage());
                mWindAdConnector.adapterDidFailToPlayingAd(this, adStrategy, error);
            }
        }
    }

    // Reports the close only once, whether it came from a skip or from the timer running out.
    private void handleAdClose() {
        // For example, a skip followed by a time-over calls this twice. The first call reports the
        // close and sets the flag; the second finds the flag true and does nothing.
        if (!isCloseToOut) {
            if (mWindAdConnector != null) {
                mWindAdConnector.adapterDidCloseAd(this, mADStrategy);
            }
            isCloseToOut = true;
        }
    }
}
