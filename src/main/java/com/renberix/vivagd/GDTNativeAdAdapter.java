/*
 * Bridges the framework's custom native adapter to a NativeAdAdapter loader, picking a unified or
 * an express loader at load time. The adapter passes itself to the loader both as the adapter and
 * as its NativeAdListener2, so load, exposure, click and render results all come back through the
 * overrides here and go on to the base class callbacks. Ad data, readiness, bidding results and
 * activity attachment are all delegated to the current loader.
 */
package com.renberix.vivagd;

import android.app.Activity;
import android.content.Context;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.List;
import java.util.Map;

public class GDTNativeAdAdapter extends TBVivaCustomNativeAdapter implements NativeAdAdapter.NativeAdListener2  {

    /**
     * Replaced on each load of a supported type; null before that, which every delegating method
     * checks.
     */
    private NativeAdAdapter nativeAdLoader;

    @Override
    public List<TBVivaNativeData> getNativeAdDataList() {
        // Returns null rather than an empty list when nothing has been loaded.
        return nativeAdLoader != null ? nativeAdLoader.getNativeAds() : null;
    }
    @Override
    public void destroyAd() {
        if (nativeAdLoader != null) {
            nativeAdLoader.destroyAds();
        }
    }

    @Override
    public boolean isReady() {
        try{
            if(nativeAdLoader!=null){
                return nativeAdLoader.isAdReady();
            }
        }catch(Throwable t){
            // treated as not ready
        }
        return false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try{
            String placementId = (String) serverExtras.get("placementId");
            int nativeViewType = getNativeType();
            int nativeAdType = getNativeAdType();
            SGVivaLog.i(getClass().getSimpleName()+" loadAd:"+placementId+":"+nativeAdType+":"+nativeViewType);
            // Native ad type 0 uses the unified loader. Type 1 uses the express loader, passing
            // true for view type 2 and false for view type 1. Any other combination fails the load
            // without creating a loader.
            if (nativeAdType == 0) {
                nativeAdLoader = new UnifiedNativeAdLoader(context, this, this);
            } else if (nativeAdType == 1) {
                if (nativeViewType == 2) {
                    nativeAdLoader = new ExpressNativeAdLoader(context, true, this, this);
                } else if (nativeViewType == 1) {
                    nativeAdLoader = new ExpressNativeAdLoader(context, false, this, this);
                } else {
                    TBVivaAdapterError error = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeType");
                    callLoadFail(error);
                    return;
                }
            } else {
                TBVivaAdapterError error = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType");
                callLoadFail(error);
                return;
            }
            nativeAdLoader.loadAd(placementId, localExtras, serverExtras);
        }catch (Throwable t){
            // A null serverExtras or any loader exception lands here as a load failure with the
            // exception message.
            SGVivaLog.i(GDTNativeAdAdapter.class.getSimpleName()+" catch throwable "+t);
            callLoadFail( new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), t.getMessage()));
        }

    }

    @Override
    public void notifyBiddingResult(boolean win, String bidPrice) {
        SGVivaLog.i(GDTNativeAdAdapter.class.getSimpleName()+"notifyBiddingResult:"+win+":"+bidPrice);
        // A winning price goes to requestAds and a losing one to reportLoss, both as integers; a
        // non-numeric price is logged and ignored.
        try {
            if(nativeAdLoader!=null){
                if(win){
                    nativeAdLoader.requestAds(Integer.parseInt(bidPrice));
                }else{
                    nativeAdLoader.reportLoss(Integer.parseInt(bidPrice));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeAdLoadSuccess(List<TBVivaNativeData> nativeAdDataList,int ecpm) {
        SGVivaLog.i(GDTNativeAdAdapter.class.getSimpleName()+" onNativeAdLoadSuccess:"+ecpm);
        // With bidding type 1 the loader's ECPM is reported as a bid price before the load
        // success; 120 becomes "120".
        if(nativeAdLoader!=null && getBiddingType() == 1 ){
            callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
        }
        callLoadSuccess(nativeAdDataList);
    }

    @Override
    public void onNativeAdFailToLoad(TBVivaAdapterError error) {
        SGVivaLog.i(GDTNativeAdAdapter.class.getSimpleName()+" onNativeAdFailToLoad:"+error.toString());
        callLoadFail(error);
    }

    @Override
    public void onADExposure(TBVivaNativeData nativeAdObject) {
        callNativeAdShow(nativeAdObject);
    }

    @Override
    public void onADClicked(TBVivaNativeData nativeAdObject) {
        callNativeAdClick(nativeAdObject);
    }

    @Override
    public void onRenderFail(TBVivaAdapterError error) {
        callNativeAdShowError(error);
    }
    @Override
    public void onResume(Activity activity) {
        if(nativeAdLoader!=null){
            // Hands the resumed activity to the loader; before the first load nothing happens.
            nativeAdLoader.attachActivity(activity);
        }
    }

}
