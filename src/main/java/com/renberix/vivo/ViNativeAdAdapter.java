/*
 * Loads vivo native ads through one of two BaseNativeLoader implementations chosen by the native
 * ad type, and acts as that loader's listener. It turns the loader's results, clicks and exposures
 * into TBViva callbacks. Readiness requires both the adapter's adReady flag and the loader's own
 * isReady.
 */
package com.renberix.vivo;

import android.app.Activity;
import android.content.Context;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.List;
import java.util.Map;

public class ViNativeAdAdapter extends TBVivaCustomNativeAdapter implements BaseNativeLoader.NativeLoadListener {

    private BaseNativeLoader nativeLoader;
    private boolean adReady = false;

    @Override
    public void destroyAd() {
        if (nativeLoader != null) {
            nativeLoader.destroy();
        }

        adReady = false;
    }

    @Override
    public List<TBVivaNativeData> getNativeAdDataList() {
        // Returns the loader's list, or null before any loader has been created.
        return nativeLoader != null ? nativeLoader.getNativeAds() : null;
    }

    @Override
    public boolean isReady() {
        // An exception from the loader counts as not ready instead of propagating.
        try {
            if (adReady && nativeLoader != null) {
                return nativeLoader.isReady();
            }
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> local, Map<String, Object> server) {
        try {
            this.adReady = false;
            // Unlike the banner and interstitial adapters, this adapter reads the id from the
            // server map, not the local one.
            String codeId = (String) server.get("placementId");
            int adType = getNativeAdType();
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + codeId + ":" + adType);

            // A null context also fails this check, so both loader types get an Activity.
            if (!(context instanceof Activity)) {
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "vi express ad with context must be activity"));
                return;
            }

            // Type 0 selects the express loader and 1 the plain native loader; the adapter is
            // passed both as owner and as listener.
            if (adType == 0) {
                nativeLoader = new VivoNativeExpressAdLoader((Activity) context, this, this);
            } else if (adType == 1) {
                nativeLoader = new VivoNativeAdLoader((Activity) context, this, this);
            } else {
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType"));
                return;
            }

            nativeLoader.loadAd(codeId, local, server);

        } catch (Throwable e) {
            SGVivaLog.i(ViNativeAdAdapter.class.getSimpleName() + " catch throwable " + e.getMessage());
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void onNativeAdFailToLoad(TBVivaAdapterError error) {
        callLoadFail(error);
    }

    @Override
    public void onNativeAdLoadSuccess(List<TBVivaNativeData> list) {
        // Set before callLoadSuccess so that isReady can already return true inside that callback.
        this.adReady = true;
        callLoadSuccess(list);
    }

    @Override
    public void onADClicked(TBVivaNativeData nativeAd) {
        callNativeAdClick(nativeAd);
    }

    @Override
    public void onADExposure(TBVivaNativeData nativeAd) {
        callNativeAdShow(nativeAd);
    }
}
