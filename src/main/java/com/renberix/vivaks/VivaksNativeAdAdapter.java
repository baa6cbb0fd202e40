/*
 * Loads native ads through a KsNativeAdHandler picked from the framework's native ad type and
 * native type, and reports the results back to the framework. The handler field ties the calls
 * together: loadAd creates it, isReady and getNativeAdDataList read from it, and
 * notifyBiddingResult forwards auction outcomes to it. Load results arrive through the
 * KsNativeAdListener callbacks this class implements, which turn them into framework load calls.
 */
package com.renberix.vivaks;

import android.content.Context;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.List;
import java.util.Map;

public class VivaksNativeAdAdapter extends TBVivaCustomNativeAdapter implements KsNativeAdHandler.KsNativeAdListener {

    private KsNativeAdHandler nativeHandler;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        // Unsupported type combinations only set this error, so one callLoadFail below covers both
        // unsupported cases.
        TBVivaAdapterError error = null;
        try {
            String codeId = (String) serverExtras.get("placementId");
            if (codeId.endsWith("L") || codeId.endsWith("l")) {
                codeId = codeId.substring(0, codeId.length() - 1);
            }

            int nativeType = getNativeType();
            int nativeAdType = getNativeAdType();

            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + codeId + ":" + nativeAdType + ":" + nativeType);
            // nativeAdType 0 picks by nativeType (1 single, 2 list); nativeAdType 1 uses the style
            // handler whatever nativeType is; any other value is unsupported.
            if (nativeAdType == 0) {
                if (nativeType == 1) {
                    nativeHandler = new KsNativeSingleAdHandler(context, this, this);
                } else if (nativeType == 2) {
                    nativeHandler = new KsNativeListAdHandler(context, this, this);
                } else {
                    error = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeType");
                }
            } else if (nativeAdType == 1) {
                nativeHandler = new KsNativeStyleAdHandler(context, this, this);
            } else {
                error = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType");
            }
            if (error != null) {
                callLoadFail(error);
                return;
            }

            // The local and server extras are passed on unchanged with the stripped placement id.
            nativeHandler.loadAd(codeId, localExtras, serverExtras);
        } catch (Throwable e) {
            SGVivaLog.e("ks load ", e);
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        try {
            // A Throwable from the handler is swallowed and counts as not ready.
            if (nativeHandler != null) {
                return nativeHandler.isReady();
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void destroyAd() {
    }

    @Override
    public List<TBVivaNativeData> getNativeAdDataList() {
        // Returns null, not an empty list, when no handler has been created.
        List<TBVivaNativeData> customNativeData = null;
        if (nativeHandler != null) {
            customNativeData = nativeHandler.getNativeAdDataList();
        }
        return customNativeData;
    }

    @Override
    public void onNativeAdLoadSuccess(List<TBVivaNativeData> nativeADDataList, String price) {
        // With bidding type 1, the bid price is reported before the load success, so the framework
        // gets the price before the ad list.
        if (nativeHandler != null && getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(price));
        }
        callLoadSuccess(nativeADDataList);
    }

    @Override
    public void onNativeAdFailToLoad(TBVivaAdapterError error) {
        callLoadFail(error);
    }

    @Override
    public void notifyBiddingResult(boolean isWinner, String price) {
        SGVivaLog.i(VivaksNativeAdAdapter.class.getSimpleName() + " notifyBiddingResult " + isWinner + ":" + price);
        if (nativeHandler != null) {
            nativeHandler.notifyBiddingResult(isWinner, price);
        }
    }

}
