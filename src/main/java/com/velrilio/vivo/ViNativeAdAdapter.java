/*
 * Adapts vivo native ads to the WindMill mediation framework. loadAd reads the "templateType"
 * option to choose an express or unified ViNativeAd, and that object reports back through the
 * AdListener callbacks below, which forward each event to the connector stored by
 * initWithAdConnector. Until that connector is set, every failure and event is dropped silently.
 * The isReady flag and readyTime are cleared on each load and on destroy, and set only on load
 * success. SDK init, init state and versions are delegated to the ViAdapterProxy singleton.
 */
package com.velrilio.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdAdapter;
import com.velrilio.sdk.base.WMAdBaseConnector;
import com.velrilio.sdk.base.WMAdNativeConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.ADStrategy;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;

public class ViNativeAdAdapter extends WMAdAdapter implements ViNativeAd.AdListener {
    /**
     * Passed as the adapter identity in every connector callback.
     */
    private WMAdAdapter adAdapter = this;
    private ViNativeAd nativeAdapter;
    private WMAdNativeConnector windAdConnector;
    /**
     * True only between a load success and the next loadAd or destroy; isReady(ADStrategy) also
     * requires the loaded object to agree.
     */
    private boolean isReady = false;
    /**
     * Wall-clock millis of the last successful load, 0 when not ready.
     */
    private long readyTime = 0;


    @Override
    public void destroy() {
        if (nativeAdapter != null) {
            nativeAdapter.destroy();
        }
        isReady = false;
        readyTime = 0;
    }

    @Override
    public long getAdapterReadyTime() {
        return readyTime;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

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
    public List<WMNativeAdData> getNativeAdDataList() {
        // Returns null before any load has created an ad object.
        if (nativeAdapter != null) {
            return nativeAdapter.getNativeAdDataList();
        }
        return null;
    }

    @Override
    public void initWithAdConnector(WMAdBaseConnector adConnector) {
        windAdConnector = (WMAdNativeConnector) adConnector;
    }

    @Override
    public void initializeSdk(Context activity, ADStrategy adStrategy) {
        // Any throwable from SDK setup is only logged, so a broken channel SDK does not crash the
        // host.
        try {
            ViAdapterProxy.getInstance().initializeSdk(activity, adStrategy);
        } catch (Throwable throwable) {
            SigmobLog.e("init vivo fail : " + throwable.getMessage());
        }
    }

    @Override
    public boolean isInit() {
        return ViAdapterProxy.getInstance().isInit();
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        try {
            // An exception from the inner readiness check is swallowed and treated as not ready.
            if (isReady && null != nativeAdapter) {
                return nativeAdapter.isReady(adStrategy);
            }
        } catch (Throwable throwable) {
        }
        return false;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, WindMillAdRequest windMillAdRequest, ADStrategy adStrategy, boolean autoShow) {
        try {
            // Reset before validation, so a load that fails leaves the adapter not ready even
            // after an earlier success.
            isReady = false;
            readyTime = 0;
            String placementId = adStrategy.getPlacement_id();

            if (activity == null) {
                if (windAdConnector != null) {
                    WMAdapterError error = new WMAdapterError(0, adAdapter.getClass().getSimpleName() + " loadAd need activity");
                    windAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                }
                return;
            }

            Object templateType = adStrategy.getOptions().get("templateType");

            SigmobLog.i(getClass().getSimpleName() + " loadAd " + placementId + " express:" + templateType);

            // A missing key gives null, which counts as empty. A value that is not a CharSequence
            // throws on the cast and is reported from the catch block with the request error code.
            if (TextUtils.isEmpty((CharSequence) templateType)) {
                if (windAdConnector != null) {
                    WMAdapterError error = new WMAdapterError(0, "can not get vivo adType");
                    windAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                }
                return;
            }

            // "0" selects the express ad. Any other non-empty value, for example "1", selects the
            // unified ad.
            if (templateType.equals("0")) {
                nativeAdapter = new ViNativeExpressAd(activity, this);
            } else {
                nativeAdapter = new ViNativeUnifiedAd(activity, this);
            }
            // The outcome comes back through onNativeAdLoadSuccess or onNativeAdFailToLoad.
            nativeAdapter.loadAd(placementId, windMillAdRequest, adStrategy);
        } catch (Throwable throwable) {
            // Covers a null strategy or options map as well as failures in the ad constructors and
            // load.
            SigmobLog.i(ViNativeAdAdapter.class.getSimpleName() + " catch throwable " + throwable);
            if (windAdConnector != null) {
                windAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), throwable.getMessage()));
            }
        }
    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup viewGroup, ADStrategy adStrategy) {

    }


    @Override
    public void onADClicked(ADStrategy adStrategy, String price) {
        if (windAdConnector != null) {
            windAdConnector.adapterDidAdClick(adAdapter, adStrategy, price);
        }
    }

    @Override
    public void onADExposure(ADStrategy adStrategy, String price) {
        if (windAdConnector != null) {
            // Exposure is reported to the framework as the start of playing.
            windAdConnector.adapterDidStartPlayingAd(adAdapter, adStrategy, price);
        }
    }

    @Override
    public void onNativeAdFailToLoad(ADStrategy adStrategy, WMAdapterError windMillError) {
        if (windAdConnector != null) {
            windAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, windMillError);
        }
    }

    @Override
    public void onNativeAdLoadSuccess(ADStrategy adStrategy, List<WMNativeAdData> nativeADDataRefs) {
        // The only place readiness is granted; the timestamp feeds getAdapterReadyTime.
        isReady = true;
        readyTime = System.currentTimeMillis();
        if (windAdConnector != null) {
            windAdConnector.adapterDidLoadNativeAdSuccessAd(adAdapter, adStrategy, nativeADDataRefs);
        }
    }

    @Override
    public void onRenderFail(ADStrategy adStrategy, WMAdapterError windMillError) {
        if (windAdConnector != null) {
            // A render failure is reported as a playback failure, not a load failure.
            windAdConnector.adapterDidFailToPlayingAd(adAdapter, adStrategy, windMillError);
        }
    }

}
