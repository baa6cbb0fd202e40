/*
 * Declares what a native ad loader must provide: load ads for a placement with two extras maps,
 * report readiness, return the loaded ads and release them. A nested listener receives load
 * results, exposures and clicks.
 */
package com.renberix.vivo;

import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.List;
import java.util.Map;

public abstract class BaseNativeLoader {
    public abstract void loadAd(String mPlacementId, Map<String, Object> localExtras, Map<String, Object> serverExtras);

    public abstract boolean isReady();

    public abstract void destroy();

    public abstract List<TBVivaNativeData> getNativeAds();

    /**
     * Failure arrives as a TBVivaAdapterError. Exposure and click callbacks name the single ad
     * they concern.
     */
    public interface NativeLoadListener {
        void onNativeAdLoadSuccess(List<TBVivaNativeData> adData);

        void onNativeAdFailToLoad(TBVivaAdapterError tbVivaError);

        void onADExposure(TBVivaNativeData nativeADData);

        void onADClicked(TBVivaNativeData nativeADData);
    }
}
