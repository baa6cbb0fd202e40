/*
 * Declares the abstract steps of a native ad adapter: attach an activity, load or request ads,
 * check readiness, fetch the loaded ads, report a loss and destroy them.
 */
package com.renberix.vivagd;

import android.app.Activity;

import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.List;
import java.util.Map;

public abstract class NativeAdAdapter {


    public abstract void attachActivity(Activity activity);

    public abstract void loadAd(String placementId,Map<String, Object> serverExtras,Map<String, Object> localExtras);

    public abstract boolean isAdReady();

    public abstract void destroyAds();

    public abstract void reportLoss(int lossType);

    public abstract void requestAds(int type);

    public abstract List<TBVivaNativeData> getNativeAds();

    /**
     * Callbacks for load success with ads and type, load failure, exposure, click and render
     * failure.
     */
    public interface NativeAdListener2 {
        void onNativeAdLoadSuccess(List<TBVivaNativeData> ads, int type);
        void onNativeAdFailToLoad(TBVivaAdapterError error);
        void onADExposure(TBVivaNativeData ad);
        void onADClicked(TBVivaNativeData ad);
        void onRenderFail(TBVivaAdapterError error);
    }

}
