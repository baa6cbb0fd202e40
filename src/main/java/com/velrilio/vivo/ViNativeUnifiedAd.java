/*
 * Loads native ads through the vivo SDK for the WindMill mediation layer, asks for the request's
 * ad count, and passes their callbacks on. loadAd clears the shared list and starts the vivo load.
 * onADLoaded wraps every NativeResponse in a ViNativeAdData, stores a single AdInfo in mAdInfo and
 * reports the full list once. onClick and onAdShow forward the event, with mAdInfo, to each entry
 * whose response equals the reported one, then notify the AdListener. SDK errors, an empty result
 * and thrown exceptions are all reported through onNativeAdFailToLoad.
 */
package com.velrilio.vivo;

import android.app.Activity;

import com.czhj.sdk.logger.SigmobLog;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.ADStrategy;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;

public class ViNativeUnifiedAd extends ViNativeAd {
    private VivoNativeAd vivoNativeAd;
    private Activity activity;
    private ViNativeAd.AdListener adListener;
    private List<WMNativeAdData> nativeAdDataList = new ArrayList<>();
    /**
     * Set on each successful load and shared by the whole batch; click and exposure hand it to the
     * matching ViNativeAdData.
     */
    private AdInfo mAdInfo;

    public ViNativeUnifiedAd(Activity activity, ViNativeAd.AdListener adListener) {
        this.activity = activity;
        this.adListener = adListener;
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        // True once onADLoaded has stored at least one response since the last loadAd.
        return this.nativeAdDataList.size() > 0;
    }

    @Override
    public void loadAd(final String sspId, final WindMillAdRequest windMillAdRequest, final ADStrategy adStrategy) {
        try {
            // Cleared first so responses from an earlier load are never matched by later callbacks
            // or counted by isReady.
            nativeAdDataList.clear();
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + sspId + " adCount "+windMillAdRequest.getAdCount());
            NativeAdParams.Builder builder = new NativeAdParams.Builder(sspId);
            // The request's ad count is passed through unchanged; how many entries get stored
            // follows the size of the list the SDK returns.
            builder.setAdCount(windMillAdRequest.getAdCount());

            vivoNativeAd = new VivoNativeAd(activity, builder.build(), new NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeResponse> list) {

                    WMLogUtil.d(WMLogUtil.TAG, "-----------onADLoaded---------");
                    // A null or empty list is reported as a load failure with the request error
                    // code and the slot id; the list stays empty, so isReady stays false.
                    if (list == null || list.isEmpty()) {
                        if (adListener != null) {
                            WMAdapterError wmAdapterError = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "list is null or size be 0 " + sspId);
                            adListener.onNativeAdFailToLoad(adStrategy, wmAdapterError);
                        }
                        return;
                    }

                    // One AdInfo serves the whole batch; 3 responses give 3 ViNativeAdData entries
                    // but a single mAdInfo.
                    mAdInfo = new AdInfo(adStrategy);
                    mAdInfo.fillData(windMillAdRequest);
                    for (int i = 0; i < list.size(); i++) {

                        NativeResponse nativeResponse = list.get(i);
                        // Entries keep the order of the SDK list, and the listener below receives
                        // the live list, not a copy.
                        ViNativeAdData nativeAdData = new ViNativeAdData(activity,nativeResponse);
                        nativeAdDataList.add(nativeAdData);
                    }
                    if (adListener != null) {
                        adListener.onNativeAdLoadSuccess(adStrategy,
                                nativeAdDataList);
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onNoAD---------"+adError.toString());
                    if (adListener != null) {
                        // The vivo error code and message are passed through unchanged.
                        WMAdapterError wmAdapterError = new WMAdapterError(adError.getErrorCode(), adError.getErrorMsg());
                        adListener.onNativeAdFailToLoad(adStrategy, wmAdapterError);
                    }
                }

                @Override
                public void onClick(NativeResponse nativeResponse) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onClick---------"+nativeResponse.hashCode());
                    if (nativeAdDataList != null && nativeAdDataList.size() > 0) {

                        for (int i = 0; i < nativeAdDataList.size(); i++) {
                            ViNativeAdData viNativeAdData = (ViNativeAdData) nativeAdDataList.get(i);

                            NativeResponse nativeResponse1 = viNativeAdData.getNativeResponse();
                            // Matching uses equals on the response. The id sent to the listener is
                            // the response's hashCode as a string, the same form onAdShow uses.
                            if (nativeResponse1 != null && nativeResponse1.equals(nativeResponse)) {
                                viNativeAdData.onADClicked(mAdInfo);
                                if (adListener != null) {
                                    adListener.onADClicked(adStrategy, String.valueOf(nativeResponse.hashCode()));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAdShow(NativeResponse nativeResponse) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onAdShow---------"+nativeResponse.hashCode());
                    if (nativeAdDataList != null && nativeAdDataList.size() > 0) {

                        for (int i = 0; i < nativeAdDataList.size(); i++) {
                            ViNativeAdData viNativeAdData = (ViNativeAdData) nativeAdDataList.get(i);

                            NativeResponse nativeResponse1 = viNativeAdData.getNativeResponse();
                            if (nativeResponse1 != null && nativeResponse1.equals(nativeResponse)) {
                                // Exposure goes to the entry with mAdInfo first and then to the
                                // listener, the same order as clicks.
                                viNativeAdData.onADExposure(mAdInfo);
                                if (adListener != null) {
                                    adListener.onADExposure(adStrategy, String.valueOf(nativeResponse.hashCode()));
                                }
                            }
                        }
                    }
                }
            });
            vivoNativeAd.loadAd();
        } catch (Throwable throwable) {
            SigmobLog.i(ViNativeUnifiedAd.class.getSimpleName() + " catch throwable " + throwable);
            if (adListener != null) {
                // Unlike SDK errors, a thrown exception is reported with the generic request error
                // code and the throwable's message.
                adListener.onNativeAdFailToLoad(adStrategy,
                        new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), throwable.getMessage()));
            }
        }
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return nativeAdDataList;
    }

    @Override
    public void destroy() {
        // Only the loader reference is dropped; the list and mAdInfo stay, so isReady can still
        // return true.
        if (vivoNativeAd != null) {
            vivoNativeAd = null;
        }
    }
}
