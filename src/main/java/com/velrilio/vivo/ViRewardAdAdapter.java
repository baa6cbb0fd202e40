/*
 * Bridges a vivo unified reward video ad into the WindMill adapter contract. loadAd builds the ad
 * for the strategy's placement and registers two listeners. Those listeners forward SDK events to
 * the connector set by initWithAdConnector, along with the most recently stored strategy. The
 * fields isReady and readyTime are shared between the SDK callbacks and the adapter methods:
 * onAdReady sets them, while loadAd, presentVideoAd and destroy clear them. If no connector has
 * been supplied, callbacks only log. SDK setup and version queries are delegated to the
 * ViAdapterProxy singleton.
 */
package com.velrilio.vivo;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.czhj.sdk.logger.SigmobLog;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdAdapter;
import com.velrilio.sdk.base.WMAdBaseConnector;
import com.velrilio.sdk.base.WMAdConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.ADStrategy;

public class ViRewardAdAdapter extends WMAdAdapter {

    /**
     * Created anew on each loadAd call, before the SDK reports anything, so a non-null value alone
     * does not mean an ad is loaded.
     */
    private UnifiedVivoRewardVideoAd viRewardVideoAd = null;
    /**
     * Wall-clock milliseconds of the last onAdReady; it is 0 whenever no loaded ad is waiting to
     * be shown.
     */
    private long readyTime = 0;
    private boolean isReady = false;
    private WMAdConnector mWindAdConnector = null;
    private ADStrategy mADStrategy = null;
    /**
     * Lets the anonymous listeners pass the adapter itself to the connector, since a bare this
     * inside them would refer to the listener.
     */
    private WMAdAdapter adAdapter = this;


    /**
     * Returns null until initWithAdConnector runs, so every caller checks for null before
     * reporting.
     */
    private WMAdConnector getWindVideoAdConnector() {
        return mWindAdConnector;
    }

    @Override
    public void destroy() {
        // State is reset only when an ad exists, so calling destroy twice or before any load
        // changes nothing.
        if (viRewardVideoAd != null) {
            viRewardVideoAd = null;
            readyTime = 0;
            isReady = false;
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
        // The cast throws ClassCastException if the given base connector is not a WMAdConnector.
        this.mWindAdConnector = (WMAdConnector) connector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        try {
            // The strategy is stored before the proxy call, so it is kept even if SDK
            // initialization throws. Such failures are only logged and never reach the connector.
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
        // Both checks are needed because the ad reference is set as soon as loadAd starts, before
        // the SDK reports the ad ready.
        return isReady && viRewardVideoAd != null;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, WindMillAdRequest windMillAdRequest, ADStrategy adStrategy, boolean isBiddingAd) {
        try {
            mADStrategy = adStrategy;
            // Readiness is cleared before a new ad is built, so a loaded state from an earlier
            // request cannot be shown while this one is in flight.
            isReady = false;
            readyTime = 0;
            String placementId = adStrategy.getPlacement_id();
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + placementId);
            AdParams adParams = new AdParams.Builder(placementId).build();
            // The listener reads mADStrategy when each callback fires, so it reports whichever
            // strategy loadAd or presentVideoAd stored last.
            this.viRewardVideoAd = new UnifiedVivoRewardVideoAd(activity, adParams, new UnifiedVivoRewardVideoAdListener() {
                @Override
                public void onAdReady() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdReady()");
                    // The flag and timestamp are set before notifying the connector, so a check of
                    // isReady from inside adapterDidLoadAdSuccessAd already sees true.
                    isReady = true;
                    readyTime = System.currentTimeMillis();
                    if (getWindVideoAdConnector() != null) {
                        getWindVideoAdConnector().adapterDidLoadAdSuccessAd(adAdapter, mADStrategy);
                    }
                }

                @Override
                public void onAdShow() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdShow()");
                    if (getWindVideoAdConnector() != null) {
                        getWindVideoAdConnector().adapterDidStartPlayingAd(adAdapter, mADStrategy);
                    }
                }

                @Override
                public void onAdClose() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdClose()");
                    if (getWindVideoAdConnector() != null) {
                        getWindVideoAdConnector().adapterDidCloseAd(adAdapter, mADStrategy);
                    }
                }

                @Override
                public void onAdFailed(VivoAdError error) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdFailed:" + error.toString());
                    if (getWindVideoAdConnector() != null) {
                        // The SDK's own error code and message pass through unchanged, whereas
                        // local failures use WindMillError codes.
                        WMAdapterError adapterError = new WMAdapterError(error.getCode(), error.getMsg());
                        getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, mADStrategy, adapterError);
                    }
                }

                @Override
                public void onRewardVerify() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onRewardVerify()");
                    if (getWindVideoAdConnector() != null) {
                        // The reward is always reported as verified, since this callback carries
                        // no failure variant.
                        getWindVideoAdConnector().adapterDidRewardAd(adAdapter, mADStrategy, true);
                    }
                }

                @Override
                public void onAdClick() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdClick()");
                    if (getWindVideoAdConnector() != null) {
                        getWindVideoAdConnector().adapterDidAdClick(adAdapter, mADStrategy);
                    }
                }
            });
            // Only the error, completion and cached events are acted on; the start, play and pause
            // events are left empty.
            viRewardVideoAd.setMediaListener(new MediaListener() {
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
                public void onVideoError(VivoAdError vivoAdError) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoError:" + vivoAdError.toString());
                    if (getWindVideoAdConnector() != null) {
                        WMAdapterError adapterError = new WMAdapterError(vivoAdError.getCode(), vivoAdError.getMsg());
                        // A video error is reported as a playback failure rather than a load
                        // failure.
                        getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, mADStrategy, adapterError);
                    }
                }

                @Override
                public void onVideoCompletion() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoCompletion()");
                    if (getWindVideoAdConnector() != null) {
                        getWindVideoAdConnector().adapterDidPlayEndAd(adAdapter, mADStrategy);
                    }
                }

                @Override
                public void onVideoCached() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoCached()");
                }
            });

            viRewardVideoAd.loadAd();
        } catch (Throwable throwable) {
            SigmobLog.e("vivo load ", throwable);
            if (getWindVideoAdConnector() != null) {
                WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), throwable.getMessage());
                getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, mADStrategy, error);
            }
        }
    }

    /**
     * None of the Activity lifecycle hooks need any work in this adapter, so each is left empty.
     */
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
            SigmobLog.i(getClass().getSimpleName() + " presentVideoAd " + adStrategy.getPlacement_id());
            mADStrategy = adStrategy;
            // Showing needs both a finished load and a live ad. Otherwise the connector receives
            // ERROR_AD_PLAY with a fixed message.
            if (isReady && viRewardVideoAd != null) {
                viRewardVideoAd.showAd(activity);
            } else if (getWindVideoAdConnector() != null) {
                WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！");
                getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, adStrategy, error);
            }
            // The state is cleared whether or not showAd ran, so a second presentVideoAd without
            // another load takes the failure branch.
            readyTime = 0;
            isReady = false;
        } catch (Throwable throwable) {
            // Any throwable from showAd is reported as ERROR_AD_PLAY with the throwable's message.
            // In that case the reset above is skipped, so the ready state is left unchanged.
            SigmobLog.e("vivo show ", throwable);
            if (getWindVideoAdConnector() != null) {
                WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), throwable.getMessage());
                getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, adStrategy, error);
            }
        }
    }
}
