/*
 * Loads unified native ads through SGVivNativeUnified and hands the resulting TBVivaNativeData
 * list to the host. loadAd builds a NativeAdDelegate that holds the unified ad and the list,
 * attaches a NativeAdDelegate.UnifiedLoadListener, and starts the load in response-string or
 * bidding mode. onNativeAdLoadSuccess and onNativeAdFailToLoad relay the outcome to the host.
 * notifyBiddingResult sends the auction result through the same unified ad, and destroyAd releases
 * it.
 */
package com.renberix.sgviva;

import android.content.Context;
import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.SGVivaAdBiddingLossReason;
import com.vivasg.sdk.natives.SGVivNativeRequest;
import com.vivasg.sdk.natives.SGVivNativeUnified;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 原生广告适配器
 */
public class SGVivaNativeAdAdapter extends TBVivaCustomNativeAdapter implements NativeAdCallback.Listener {

    /**
     * Holds the unified ad and the loaded data list. It is replaced on every supported loadAd and
     * cleared by destroyAd.
     */
    private NativeAdDelegate nativeAdHolder;

    @Override
    public void onNativeAdLoadSuccess(List<TBVivaNativeData> list, String secondPriceStr) {
        SGVivaLog.i(SGVivaNativeAdAdapter.class.getSimpleName() + " onNativeAdLoadSuccess:" + secondPriceStr);
        // In bidding type 1, the second-price string is reported as the bid before the list is
        // delivered. Other types only get callLoadSuccess.
        if (nativeAdHolder != null && this.getBiddingType() == 1) {
            this.callLoadBiddingSuccess(new BidPrice(secondPriceStr));
        }
        this.callLoadSuccess(list);
    }

    @Override
    public void onNativeAdFailToLoad(TBVivaAdapterError error) {
        SGVivaLog.i(SGVivaNativeAdAdapter.class.getSimpleName() + " onNativeAdFailToLoad:" + error.toString());
        this.callLoadFail(error);
    }

    @Override
    public void destroyAd() {
        if (nativeAdHolder != null){
            if (nativeAdHolder.unifiedAd != null){
                nativeAdHolder.unifiedAd.destroy();
                nativeAdHolder.unifiedAd = null;
            }
            nativeAdHolder = null;
        }
    }

    @Override
    public List<TBVivaNativeData> getNativeAdDataList() {
        // Returns null, not an empty list, before any load or after destroyAd.
        return nativeAdHolder != null? nativeAdHolder.nativeAdList : null;
    }

    @Override
    public boolean isReady() {
        // Ready only once the holder's list contains at least one native ad.
        return nativeAdHolder != null && nativeAdHolder.nativeAdList.size()>0;
    }

    @Override
    public void loadAd(Context activity, Map<String, Object> serviceParams, Map<String, Object> localParams) {
        try {
            String placementId = (String) localParams.get("placementId");
            int type = getNativeAdType();
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:"+placementId+":"+type);
            // Only native type 1 is supported. Any other type fails at once and leaves the
            // previous holder in place.
            if (type == 1){
                nativeAdHolder = new NativeAdDelegate(this,this);
                NativeAdDelegate holder = nativeAdHolder;
                try {
                    // The list is emptied before loading, so isReady stays false until new data is
                    // added.
                    holder.nativeAdList.clear();
                    SGVivNativeRequest request = new SGVivNativeRequest(placementId, holder.adapter.getUserId(), serviceParams);
                    if (!TextUtils.isEmpty(holder.adapter.getLoadId())) {
                        Map<String, Object> extOptions = new HashMap<>();
                        extOptions.put("loadId", holder.adapter.getLoadId());
                        request.setExtOptions(extOptions);
                    }
                    holder.unifiedAd = new SGVivNativeUnified(request);
                    holder.unifiedAd.setNativeAdLoadListener(new NativeAdDelegate.UnifiedLoadListener(holder));
                    int biddingType = holder.adapter.getBiddingType();
                    // Bidding type 0 loads from the host's response string. Every other type loads
                    // by ad count, and type 1 first sets the optional bid floor and a CNY
                    // currency. For example, type 1 with bidFloor 50 calls setBidFloor(50), then
                    // setCurrency("CNY"), then loadAd(getAdCount()).
                    if (biddingType == 0){
                        holder.unifiedAd.loadAd(holder.adapter.getHbResponseStr());
                    }else {
                        if (biddingType == 1){
                            Object bidFloorObj = localParams.get("bidFloor");
                            if (bidFloorObj != null){
                                // A bidFloor that is not an Integer throws ClassCastException, and
                                // the inner catch reports it as a load failure.
                                holder.unifiedAd.setBidFloor((Integer) bidFloorObj);
                            }
                            holder.unifiedAd.setCurrency("CNY");
                        }
                        holder.unifiedAd.loadAd(holder.adapter.getAdCount());
                    }
                } catch (Throwable e) {
                    // load errors are reported through the delegate's listener
                    if (holder.listener != null) {
                        holder.listener.onNativeAdFailToLoad(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
                    }
                }
            } else{
                this.callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),"not support nativeAdType"));
            }
        }catch (Throwable e){
            // Catches failures that happen before the holder's own try block, such as a non-String
            // placementId.
            this.callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isSuccess, String secondPriceStr) {
        SGVivaLog.i(SGVivaNativeAdAdapter.class.getSimpleName() + " notifyBiddingResult:" + isSuccess + ":" + secondPriceStr);
        Map<String, Object> map = new HashMap<>();
        // Nothing is sent if the holder or its unified ad is gone. A loss adds the low-price
        // reason and a fixed ADN_ID to the price and CNY currency.
        if (nativeAdHolder != null) {
            map.put("AUCTION_PRICE", secondPriceStr);
            map.put("CURRENCY", "CNY");
            if (isSuccess) {
                SGVivNativeUnified unifiedAd = nativeAdHolder.unifiedAd;
                if (unifiedAd != null) {
                    unifiedAd.sendWinNotificationWithInfo(map);
                }
            } else {
                map.put("LOSS_REASON", SGVivaAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                map.put("ADN_ID", "10001");
                SGVivNativeUnified unifiedAd = nativeAdHolder.unifiedAd;
                if (unifiedAd != null) {
                    unifiedAd.sendLossNotificationWithInfo(map);
                }
            }
        }
    }

}
