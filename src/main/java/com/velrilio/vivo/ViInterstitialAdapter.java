/*
 * Adapts the ad SDK's unified interstitial to the mediation WMAdAdapter contract. loadAd resets
 * state, reads subType from the strategy options to choose the video or plain form, builds the ad
 * with a listener that turns SDK events into connector calls, and starts the load. presentVideoAd
 * then shows the loaded ad in the chosen form. The flags isReady and isLoaded and the value
 * readyTime are shared between these calls and the listener. SDK setup and version values come
 * from the shared ViAdapterProxy. initWithAdConnector must run first, because every report is
 * skipped while the connector is null.
 */
package com.velrilio.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.czhj.sdk.logger.SigmobLog;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdAdapter;
import com.velrilio.sdk.base.WMAdBaseConnector;
import com.velrilio.sdk.base.WMAdConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.ADStrategy;

public class ViInterstitialAdapter extends WMAdAdapter {
    /**
     * Alias of this, used inside the anonymous listener, where this would refer to the listener
     * itself.
     */
    private WMAdAdapter adAdapter = this;
    private WMAdConnector mWindAdConnector;
    private boolean isReady = false;
    /**
     * Set by onAdReady and kept after a show, so a later failure is told apart from a load failure.
     */
    private boolean isLoaded = false;
    /**
     * Wall-clock milliseconds at which onAdReady ran; 0 means the ad is not ready.
     */
    private long readyTime = 0;
    private ADStrategy mADStrategy;
    private UnifiedVivoInterstitialAd viInterstitialAd;
    /**
     * Written by updateStatus; loadAd and presentVideoAd read it to choose loadVideoAd/showVideoAd
     * or loadAd/showAd.
     */
    private boolean isVideoInterstitial;

    private void failToLoad(ADStrategy mADStrategy, WMAdapterError error) {
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidFailToLoadAd(adAdapter, mADStrategy, error);
        }
    }

    private void failToPlaying(ADStrategy mADStrategy, WMAdapterError error) {
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, mADStrategy, error);
        }
    }

    /**
     * Clears only fields: the ad reference, isReady and readyTime; isLoaded and the connector keep
     * their values.
     */
    @Override
    public void destroy() {
        if (viInterstitialAd != null) {
            viInterstitialAd = null;
            isReady = false;
            readyTime = 0;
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
    public void initWithAdConnector(WMAdBaseConnector adConnector) {
        // The cast expects a WMAdConnector; any other WMAdBaseConnector type throws
        // ClassCastException here.
        mWindAdConnector = (WMAdConnector) adConnector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy mADStrategy) {
        this.mADStrategy = mADStrategy;
        ViAdapterProxy.getInstance().initializeSdk(context, mADStrategy);
    }

    @Override
    public boolean isInit() {
        return ViAdapterProxy.getInstance().isInit();
    }

    /**
     * The strategy argument is ignored; readiness belongs to this adapter instance.
     */
    @Override
    public boolean isReady(ADStrategy mADStrategy) {
        return isReady && viInterstitialAd != null;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup container, WindMillAdRequest request, final ADStrategy adStrategy, boolean skipPretreatment) {
        try {
            this.mADStrategy = adStrategy;
            // Reset first, so that a failure from this new request counts as a load failure and a
            // previous ad is no longer reported ready.
            this.isReady = false;
            this.isLoaded = false;
            this.readyTime = 0;
            // The interstitial is built with the activity, so a null activity is reported as a
            // request error before any SDK call.
            if (activity == null) {
                if (mWindAdConnector != null) {
                    WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), ViInterstitialAdapter.this.getClass().getSimpleName() + " loadAd need activity");
                    mWindAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                }
                return;
            }
            String adn_id = adStrategy.getPlacement_id();

            SigmobLog.i(getClass().getSimpleName() + " loadAd " + adn_id);
            UnifiedVivoInterstitialAdListener interstitialListener = new UnifiedVivoInterstitialAdListener() {
                @Override
                public void onAdReady() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdReady()");
                    // Readiness is recorded only when a connector exists; with no connector, a
                    // loaded ad stays not ready.
                    if (mWindAdConnector != null) {
                        isReady = true;
                        isLoaded = true;
                        readyTime = System.currentTimeMillis();
                        mWindAdConnector.adapterDidLoadAdSuccessAd(adAdapter, adStrategy);
                    }
                }

                @Override
                public void onAdShow() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdShow()");
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidStartPlayingAd(adAdapter, adStrategy);
                    }
                }

                @Override
                public void onAdClick() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdClick()");
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidAdClick(adAdapter, adStrategy);
                    }
                }

                @Override
                public void onAdClose() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdClose()");
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidCloseAd(adAdapter, adStrategy);
                    }
                }

                // Failures that arrive after onAdReady, also after a show cleared isReady, are
                // reported as play failures; failures before it are reported as load failures.
                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdFailed " + vivoAdError.getCode() + ":" + vivoAdError.getMsg());
                    WMAdapterError error = new WMAdapterError(vivoAdError.getCode(), vivoAdError.getMsg());
                    if (isLoaded) {
                        failToPlaying(adStrategy, error);
                    } else {
                        failToLoad(adStrategy, error);
                    }
                }

            };

            AdParams params = new AdParams.Builder(adn_id)
                    .build();
            // This must run before the load call below because it sets isVideoInterstitial. If
            // subType is missing, it reports a load failure and nothing is loaded.
            if (!updateStatus(mADStrategy, true)) {
                return;
            }
            // Each load builds a new SDK object, which replaces any previous one along with its
            // listener.
            viInterstitialAd = new UnifiedVivoInterstitialAd(activity, params, interstitialListener);

            if (isVideoInterstitial) {
                viInterstitialAd.loadVideoAd();
            } else {
                viInterstitialAd.loadAd();
            }
        } catch (Throwable throwable) {
            SigmobLog.i(ViInterstitialAdapter.class.getSimpleName() + " loadAd catch throwable " + throwable.getMessage());
            failToLoad(adStrategy, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), ViInterstitialAdapter.class.getSimpleName() + " loadAd catch throwable " + throwable.getMessage()));
        }
    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup container, ADStrategy mADStrategy) {
        try {
            this.mADStrategy = mADStrategy;
            SigmobLog.i(getClass().getSimpleName() + " presentVideoAd " + this.mADStrategy.getPlacement_id());
            // Example: after onAdReady, isReady is true; the first present shows the ad and clears
            // the flag, so a second present without a new load reports the show-after-load play
            // failure.
            if (isReady && viInterstitialAd != null) {
                // subType is read again here, so the strategy passed in decides the show form; a
                // missing value reports a play failure, and the ad is not shown.
                if (updateStatus(mADStrategy, false)) {
                    if (isVideoInterstitial) {
                        viInterstitialAd.showVideoAd(activity);
                    } else {
                        viInterstitialAd.showAd();
                    }
                }
            } else {
                failToPlaying(mADStrategy, new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
            // Cleared after every attempt, whether or not the ad was shown, so each successful
            // load allows at most one show.
            this.isReady = false;
            this.readyTime = 0;
        } catch (Throwable e) {
            failToPlaying(mADStrategy, new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), ViInterstitialAdapter.class.getSimpleName() + " catch " + e.getMessage()));
        }
    }

    /**
     * The activity lifecycle hooks are empty, so no lifecycle events are forwarded to the SDK ad.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * subType "1" selects the video interstitial; any other non-empty value selects the plain one.
     * A non-String option throws ClassCastException in the cast below, and a null options map
     * throws here; both callers catch Throwable. isLoad decides whether a missing value is
     * reported as a load or a play failure. Returns false when the value is missing.
     */
    public boolean updateStatus(ADStrategy strategy, boolean isLoad) {

        //subType 1 视频
        Object o = strategy.getOptions().get("subType");
        SigmobLog.i(ViInterstitialAdapter.class.getSimpleName() + " subType: " + o);
        // TextUtils.isEmpty treats null and the empty string alike, so an absent key and an empty
        // value both take the failure branch.
        if (TextUtils.isEmpty((CharSequence) o)) {
            // Uses error code 0 here, unlike the ERROR_AD_REQUEST code used by the other load
            // failures in this class.
            WMAdapterError error = new WMAdapterError(0, "can not get vivo adType");
            if (isLoad) {
                failToLoad(strategy, error);
            } else {
                failToPlaying(strategy, error);
            }
            return false;
        } else {
            if (o.equals("1")) {
                isVideoInterstitial = true;
            } else {
                isVideoInterstitial = false;
            }
        }
        return true;
    }
}
