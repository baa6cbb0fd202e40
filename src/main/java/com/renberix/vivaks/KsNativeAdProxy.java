/*
 * Loads native ads for one code id through the KsAdSDK load manager, wraps each returned ad in
 * KsNativeAdData and hands the batch to the NativeAdLoadCallback together with the highest eCPM as
 * a string. Results live in nativeAds, which loadAd clears first, so isReady, getNativeAdDataList
 * and reportExposureFailed all see only the latest batch. Each failure path ends in
 * onNativeAdFailToLoad when a listener is set, including an exception thrown before the request
 * starts.
 */
package com.renberix.vivaks;

import android.content.Context;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class KsNativeAdProxy extends NativeAdProxyBase {

    Context context;
    TBVivaCustomNativeAdapter adapter;
    /**
     * May be null; each callback checks it, so with a null listener load results are silently
     * dropped.
     */
    NativeAdProxyBase.NativeAdLoadCallback listener;

    public KsNativeAdProxy(Context context, TBVivaCustomNativeAdapter adapter, NativeAdProxyBase.NativeAdLoadCallback listener) {
        this.context = context;
        this.adapter = adapter;
        this.listener = listener;
    }

    /**
     * getNativeAdDataList returns this same list, so callers holding it see its contents replaced
     * in place on the next loadAd.
     */
    List<TBVivaNativeData> nativeAds = new ArrayList<>();

    @Override
    public void loadAd(final String codeId, final Map<String, Object> local, final Map<String, Object> server) {
        try {
            nativeAds.clear();
            SGVivaLog.i(getClass().getSimpleName() + " loadAd " + codeId);
            // codeId must be a decimal long; a non-numeric id throws NumberFormatException, which
            // the outer catch turns into a load failure.
            KsScene.Builder sceneBuilder = new KsScene.Builder(Long.parseLong(codeId));

            // Bidding type 0 asks for exactly one ad and passes the adapter's header-bidding
            // response string; any other type asks for the adapter's configured ad count.
            if (adapter.getBiddingType() == 0) {
                sceneBuilder.adNum(1);
                sceneBuilder.setBidResponseV2(adapter.getHbResponseStr());
            } else {
                sceneBuilder.adNum(adapter.getAdCount());
            }

            KsAdSDK.getLoadManager().loadNativeAd(sceneBuilder.build(), new KsLoadManager.NativeAdListener() {

                @Override
                public void onError(int i, String s) {
                    if (listener != null) {
                        TBVivaAdapterError error = new TBVivaAdapterError(i, s + " codeId " + codeId);
                        listener.onNativeAdFailToLoad(error);
                    }
                }

                @Override
                public void onNativeAdLoad(List<KsNativeAd> list) {
                    // A list that holds only null entries still takes the success path, with an
                    // empty nativeAds and price "0".
                    if (list != null && !list.isEmpty()) {
                        int maxEcpm = 0;
                        for (int i = 0; i < list.size(); i++) {
                            KsNativeAd ksNativeAd = list.get(i);
                            if (ksNativeAd != null) {

                                // Holds the highest eCPM in the list. For eCPMs 0, 300, 500 the
                                // reported price is "500".
                                if (ksNativeAd.getECPM() > maxEcpm) {
                                    maxEcpm = ksNativeAd.getECPM();
                                }

                                // Each ad's bid eCPM is set to its own eCPM, while the callback
                                // receives only the maximum.
                                ksNativeAd.setBidEcpm(ksNativeAd.getECPM());
                                KsNativeAdData nativeAdData = new KsNativeAdData(context, ksNativeAd, adapter, server);
                                nativeAds.add(nativeAdData);
                            }
                        }
                        if (listener != null) {
                            listener.onNativeAdLoadSuccess(nativeAds, String.valueOf(maxEcpm));
                        }
                    } else {
                        if (listener != null) {
                            TBVivaAdapterError error = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "adList is null or size be 0 " + codeId);
                            listener.onNativeAdFailToLoad(error);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            SGVivaLog.e("ks load ", e);

            if (listener != null) {
                TBVivaAdapterError error = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
                listener.onNativeAdFailToLoad(error);
            }
        }
    }

    @Override
    public void reportExposureFailed(boolean showFail, String winEcpm) {
        // Only acts when showFail is false; a true flag returns without reporting anything.
        if (!showFail) {
            AdExposureFailedReason reason = new AdExposureFailedReason();
            try {
                // If winEcpm is null or not an integer, the exception is caught here and the
                // report is still sent with the reason's default winEcpm.
                reason.winEcpm = Integer.parseInt(winEcpm);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (nativeAds != null && nativeAds.size() > 0) {
                // Only the first ad of the batch is reported; the cast relies on every entry
                // having been added by onNativeAdLoad as KsNativeAdData.
                KsNativeAd ksNativeAd = ((KsNativeAdData) nativeAds.get(0)).ksNativeAd;
                if (ksNativeAd != null) {
                    ksNativeAd.reportAdExposureFailed(2, reason);
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        // True after any load that wrapped at least one ad, until the next loadAd clears the list.
        return nativeAds.size() > 0;
    }

    @Override
    public List<TBVivaNativeData> getNativeAdDataList() {
        return nativeAds;
    }
}
