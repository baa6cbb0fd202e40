/*
 * Bridges a SplashAD splash ad into the WindMill adapter contract. loadAd builds a SplashAD with
 * this object as its listener and only fetches the ad; for bidding, loadBidding is called first.
 * The SDK callbacks then report load, failure, exposure, click and close through the connector set
 * by initWithAdConnector, and presentVideoAd later shows the fetched ad in a container. The load
 * callbacks set the shared flags isReady, readyTime, isBiddingSuccess and mExpireTimestamp, and
 * loadAd, presentVideoAd and destroy clear them. initWithAdConnector must run before any load, or
 * every result is silently dropped.
 */
package com.velrilio.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.czhj.sdk.logger.SigmobLog;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdAdapter;
import com.velrilio.sdk.base.WMAdBaseConnector;
import com.velrilio.sdk.base.WMAdConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.ADStrategy;
import com.velrilio.sdk.splash.IWMSplashEyeAd;

import java.util.HashMap;
import java.util.Map;

public class GDTSplashAdAdapter extends WMAdAdapter implements SplashADZoomOutListener {
    private WMAdConnector mWindAdConnector;
    private SplashAD mSplashAD;
    private ViewGroup mViewGroup;
    /**
     * Set only by onADLoaded; the ad counts as showable only while this is true and the expiry
     * check in isReady(ADStrategy) also passes.
     */
    private boolean isReady = false;
    private long readyTime = 0;
    private ADStrategy mADStrategy;
    private boolean isSplashEye = false;
    private boolean isSupportZoomOut = false;
    private boolean showDownloadDialog = false;
    GDTSplashEyeAd splashEyeAd;
    /**
     * Keys of the map returned by loadBidding.
     */
    private String BUYER_ID = "buyer_id";
    private String SDK_INFO = "sdk_info";
    private long mExpireTimestamp;//广告过期时间戳
    /**
     * True once a client-side bid price has been reported in onADLoaded; cleared on each loadAd,
     * on show and on destroy.
     */
    private boolean isBiddingSuccess = false;

    @Override
    public void initWithAdConnector(WMAdBaseConnector adBaseConnector) {
        mWindAdConnector = (WMAdConnector) adBaseConnector;
    }

    @Override
    public boolean isInit() {
        return GDTAdapterProxy.getInstance().isInit();
    }

    @Override
    public long getAdapterReadyTime() {
        return readyTime;
    }

    @Override
    public int getAdapterVersion() {
        return GDTAdapterProxy.getInstance().getAdapterVersion();

    }

    @Override
    public boolean isSupportZoomOut() {
        // Answers false regardless of the isSupportZoomOut field.
        return false;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        this.mADStrategy = adStrategy;
        GDTAdapterProxy.getInstance().initializeSdk(context, adStrategy);
    }

    @Override
    public void destroy() {
        // The SplashAD reference is kept when the ad was used as a splash-eye ad and dropped
        // otherwise; the ready and bidding flags are cleared in both cases.
        if (mSplashAD != null && !isSplashEye)
            mSplashAD = null;
        isReady = false;
        readyTime = 0;
        isBiddingSuccess = false;
    }

    @Override
    public String getChannelSdkVersion() {
        return GDTAdapterProxy.getInstance().getSdkVersion();
    }

    @Override
    public void onADClicked() {
        SigmobLog.i(GDTSplashAdAdapter.class.getSimpleName() + " onADClicked");
        if (mWindAdConnector != null)
            mWindAdConnector.adapterDidAdClick(this, mADStrategy);
    }

    @Override
    public void onADDismissed() {
        SigmobLog.i(GDTSplashAdAdapter.class.getSimpleName() + " onADDismissed");
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidCloseAd(GDTSplashAdAdapter.this, mADStrategy);
        }
    }

    @Override
    public void onADExposure() {
        SigmobLog.i(GDTSplashAdAdapter.class.getSimpleName() + " onADExposure");
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidStartPlayingAd(this, mADStrategy);
        }
    }

    @Override
    public void onADPresent() {
        SigmobLog.i(GDTSplashAdAdapter.class.getSimpleName() + " onADPresent");
    }

    @Override
    public void onADTick(long l) {
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        SigmobLog.i(GDTSplashAdAdapter.class.getSimpleName() + " onADLoaded");
        isReady = true;
        // Wall-clock load time, returned by getAdapterReadyTime.
        readyTime = System.currentTimeMillis();
        this.mExpireTimestamp = expireTimestamp;
        // The download confirmation listener is attached only after a successful load, and only
        // when the strategy options asked for it.
        if (null != mSplashAD && showDownloadDialog) {
            mSplashAD.setDownloadConfirmListener(GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
        }
        // hb == 1 with bid_type == 1 is the client-bidding case: the price read from the loaded ad
        // is reported as a bid instead of a plain load success. The response id is the numeric sum
        // of the ad's hash code and the current time, so hash 1000 and time 5000 give "6000".
        if (mSplashAD != null && mADStrategy.getHb() == 1 && mADStrategy.getBid_type() == 1) {
            int ecpm = mSplashAD.getECPM();
            mADStrategy.setHbResponse(new ADStrategy.HBResponse("", "", String.valueOf(mSplashAD.hashCode() + System.currentTimeMillis()), ""));
            if (mWindAdConnector != null) {
                isBiddingSuccess = true;
                mWindAdConnector.adapterDidLoadBiddingPriceSuccess(GDTSplashAdAdapter.this, mADStrategy, ecpm);
            }
        } else {
            // Every other case, including server bidding with bid_type 0, reports an ordinary load
            // success.
            if (mWindAdConnector != null)
                mWindAdConnector.adapterDidLoadAdSuccessAd(GDTSplashAdAdapter.this, mADStrategy);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        SigmobLog.i(GDTSplashAdAdapter.class.getName() + " onError: " + adError.getErrorCode() + ":" + adError.getErrorMsg());
        // The SDK's error code and message are forwarded unchanged as the adapter error.
        if (mWindAdConnector != null)
            mWindAdConnector.adapterDidFailToLoadAd(this, mADStrategy, convertError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onZoomOut() {
    }

    @Override
    public void onZoomOutPlayFinish() {
    }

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
     * Wraps the code and reason as given, with no mapping to WindMill error codes.
     */
    private WMAdapterError convertError(int errorCode, String errorReason) {
        WMAdapterError windAdError = new WMAdapterError(errorCode, errorReason);
        return windAdError;
    }


    @Override
    public IWMSplashEyeAd getSplashEyeAd() {
        return splashEyeAd;
    }


    @Override
    public boolean isReady(ADStrategy adStrategy) {
        // Ready requires a completed load and a positive expiry that SystemClock.elapsedRealtime()
        // has not yet reached. Because loadAd resets the expiry to 0, a fresh load stays not ready
        // until onADLoaded stores a new one.
        return isReady && (mExpireTimestamp > 0 && SystemClock.elapsedRealtime() < mExpireTimestamp);
    }

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, WindMillAdRequest request, final ADStrategy adStrategy, boolean sync) {
        try {
            this.mADStrategy = adStrategy;
            // Per-load state is reset first so that values from a previous ad do not carry over
            // into this request.
            showDownloadDialog = false;
            isReady = false;
            readyTime = 0;
            isBiddingSuccess = false;
            isSupportZoomOut = false;
            isSplashEye = false;
            // Personalized advertising on maps to state 0, and off maps to 1.
            if (WindMillAd.sharedAds().isPersonalizedAdvertisingOn()) {
                GlobalSetting.setPersonalizedState(0);
            } else {
                GlobalSetting.setPersonalizedState(1);
            }
            // Without an activity the failure is reported and no SplashAD is created.
            if (activity == null) {
                if (mWindAdConnector != null)
                    mWindAdConnector.adapterDidFailToLoadAd(this, adStrategy, convertError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "activity is null"));
                return;
            }

            String placementid = adStrategy.getPlacement_id();
            Map<String, Object> option = adStrategy.getOptions();
            if (option != null) {
                Object obj = option.get("showDownloadDialog");

                // Only the exact string "1" enables the dialog; any other value, including a
                // non-string 1, leaves it off.
                if (obj != null && obj.equals("1")) {
                    showDownloadDialog = true;
                }
            }

            SigmobLog.i(this.getClass().getSimpleName() + " loadAd:" + placementid);
            if (adStrategy.getHb() == 1) {
                // Server bidding (bid_type 0) with a stored bid response passes that response
                // string to the SplashAD constructor; all other cases build a plain request.
                if (adStrategy.getBid_type() == 0 && adStrategy.getHbResponse() != null) {
                    mSplashAD = new SplashAD(activity, placementid, this, 0, null, null, adStrategy.getHbResponse().getResponse_str());
                } else {
                    mSplashAD = new SplashAD(activity, placementid, this, 0);
                }

            } else {
                mSplashAD = new SplashAD(activity, placementid, this, 0);
            }
            // Fetches without showing; presentVideoAd shows the ad later.
            mSplashAD.fetchAdOnly();
            mExpireTimestamp = 0;
        } catch (Exception e) {
            // Any exception during setup, such as a null strategy reaching getPlacement_id, is
            // reported as a request failure carrying the exception message.
            if (mWindAdConnector != null)
                mWindAdConnector.adapterDidFailToLoadAd(this, adStrategy, convertError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public Map<String, String> loadBidding(final Activity activity, final WindMillAdRequest request, final ADStrategy adStrategy) {
        try {
            // Any previous SplashAD is discarded before the bid tokens are gathered.
            if (mSplashAD != null) {
                mSplashAD = null;
            }
            isReady = false;
            readyTime = 0;
            String placementid = adStrategy.getPlacement_id();
            SigmobLog.i(this.getClass().getSimpleName() + " loadBidding:" + placementid);
            String buyerid = GDTAdSdk.getGDTAdManger().getBuyerId();
            String sdkinfo = GDTAdSdk.getGDTAdManger().getSDKInfo(placementid);
            // The token map is returned only when both the buyer id and the SDK info are
            // non-empty; otherwise, or on any exception, the method returns null.
            if (!TextUtils.isEmpty(buyerid) && !TextUtils.isEmpty(sdkinfo)) {
                Map<String, String> datas = new HashMap<>();
                datas.put(BUYER_ID, buyerid);
                datas.put(SDK_INFO, sdkinfo);
                return datas;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public boolean isBiddingSuccess() {
        return isBiddingSuccess;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, ADStrategy adStrategy, int price) {
        SigmobLog.i(GDTSplashAdAdapter.class.getSimpleName() + "isWin:" + isWin + ":notifyBiddingResult:" + price);
        Map<String, Object> params = new HashMap<>();
        // Results are sent only if an ad object exists; a win passes the final price to the ad.
        if (mSplashAD != null) {
            if (isWin) {
                mSplashAD.sendWinNotification(price);
            } else {

                mSplashAD.sendLossNotification(price, 1, "2");
            }
        }

    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup viewGroup, ADStrategy adStrategy) {
        try {
            this.mADStrategy = adStrategy;
            mViewGroup = viewGroup;
            // Showing needs a loaded ad; the container is emptied first so that the ad becomes its
            // only child.
            if (mSplashAD != null && isReady) {
                viewGroup.removeAllViews();
                if (adStrategy.getHb() == 1) {
                    // For header bidding, the strategy's eCPM is set on the ad before it is shown.
                    mSplashAD.setBidECPM(adStrategy.getEcpm());
                }
                mSplashAD.showAd(viewGroup);

            } else {
                if (mWindAdConnector != null)
                    mWindAdConnector.adapterDidFailToPlayingAd(this, adStrategy, convertError(WindMillError.ERROR_AD_PLAY.getErrorCode(), "mSplashAD is null"));
            }
            // Flags are cleared after any show attempt, so a second presentVideoAd call on the
            // same load fails, and isReady reports false until the next load.
            isReady = false;
            readyTime = 0;
            isBiddingSuccess = false;
        } catch (Exception e) {
            if (mWindAdConnector != null)
                mWindAdConnector.adapterDidFailToPlayingAd(this, adStrategy, convertError(WindMillError.ERROR_AD_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
