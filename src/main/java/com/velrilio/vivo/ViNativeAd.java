/*
 * Declares the contract a native-ad loader in this package fulfils: load for a placement and a
 * strategy, report readiness, hand out the loaded WMNativeAdData list, and release it. AdListener
 * carries the results back to the owner, and each call is tagged with the strategy it concerns.
 */
package com.velrilio.vivo;

import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.ADStrategy;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;

public abstract class ViNativeAd {
    public abstract void loadAd(String placement_id, WindMillAdRequest adRequest, ADStrategy mADStrategy);

    public abstract boolean isReady(ADStrategy mADStrategy);

    public abstract List<WMNativeAdData> getNativeAdDataList();

    public abstract void destroy();

    public static interface AdListener {
        public abstract void onNativeAdLoadSuccess(ADStrategy mADStrategy, List<WMNativeAdData> ads);

        public abstract void onNativeAdFailToLoad(ADStrategy mADStrategy, WMAdapterError error);

        /**
         * Kept separate from onNativeAdFailToLoad, so a render failure is reported apart from a
         * load failure.
         */
        public abstract void onRenderFail(ADStrategy mADStrategy, WMAdapterError error);

        public abstract void onADExposure(ADStrategy mADStrategy, String desc);

        public abstract void onADClicked(ADStrategy mADStrategy, String content);
    }
}
