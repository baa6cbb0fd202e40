/*
 * Requests vivo self-render native ads for one ad unit, wraps each returned NativeResponse in a
 * VivoSelfRenderAdData, and reports success, failure, clicks and exposures to the
 * NativeLoadListener. loadAd builds the request from the adapter's ad count and starts it. The
 * vivo callbacks then fill the list that isReady and getNativeAds read. Click and show callbacks
 * find the wrapper whose response equals the one vivo passes. They notify that wrapper's own
 * interaction listener first and then the loader's listener, and both steps need a non-null
 * adapter because it supplies the AdInfo.
 */
package com.renberix.vivo;

import android.app.Activity;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.models.AdInfo;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads vivo self-render native ads, wraps each NativeResponse in VivoSelfRenderAdData, and routes
 * click and show events back by response.
 */
public final class VivoNativeAdLoader extends BaseNativeLoader {
    /**
     * Supplies the ad count and the AdInfo, and is handed to every wrapper. A null adapter makes
     * getAdCount throw inside loadAd, and that is reported as a load failure; it also silences
     * click and show notifications.
     */
    TBVivaCustomNativeAdapter adapter;
    /**
     * Replaced on every loadAd call; destroy only drops this reference.
     */
    private VivoNativeAd nativeAd;
    /**
     * Never null: it starts empty and loadAd only ever replaces it with a fresh list.
     */
    List<TBVivaNativeData> adList = new ArrayList<>();
    /**
     * May be null; every callback checks it before reporting.
     */
    NativeLoadListener listener;
    Activity activity;

    public VivoNativeAdLoader(Activity activity, TBVivaCustomNativeAdapter adapter, NativeLoadListener listener) {
        this.activity = activity;
        this.adapter = adapter;
        this.listener = listener;
    }


    @Override
    public void loadAd(String adUnitID, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // Each load starts from a new empty list, so isReady and getNativeAds reflect only the
            // latest request. The listener below matches events against its own load's list, and a
            // list handed out earlier keeps its ads.
            final List<TBVivaNativeData> adList = new ArrayList<>();
            this.adList = adList;
            SGVivaLog.i(getClass().getSimpleName() + " loadAd " + adUnitID);


            NativeAdParams.Builder builder = new NativeAdParams.Builder(adUnitID);
            // onADLoaded wraps every response that comes back, however many that is.
            builder.setAdCount(adapter.getAdCount());   //每次请求广告的数量
            nativeAd = new VivoNativeAd(activity, builder.build(),
                    new NativeAdListener() {
                        @Override
                        public void onADLoaded(List<NativeResponse> list) {
                            //在广告加载成功时，广告对象数组
                            String msg = "-----------onADLoaded---------";
                            TBVivaLogUtil.d(TBVivaLogUtil.TAG, msg);
                            // A null or empty response list is reported as a failure with the
                            // adapter load code and the ad unit id in the message, so the listener
                            // never receives an empty success.
                            if (null != list && !list.isEmpty()) {
                                // All responses are wrapped before the listener is told, so one
                                // load gives one success call with the complete list. For example,
                                // three responses give three wrappers and one
                                // onNativeAdLoadSuccess.
                                for (int i = 0; i < list.size(); i++) {
                                    NativeResponse nativeResponse = list.get(i);
                                    VivoSelfRenderAdData nativeAdData = new VivoSelfRenderAdData(activity, adapter, nativeResponse);
                                    adList.add(nativeAdData);
                                }
                                if (listener != null) {
                                    listener.onNativeAdLoadSuccess(adList);
                                }
                            } else {
                                if (listener != null) {
                                    TBVivaAdapterError adapterError = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + adUnitID);
                                    listener.onNativeAdFailToLoad(adapterError);
                                }

                            }
                        }

                        @Override
                        public void onNoAD(AdError error) {
                            //在广告请求失败时，返回的错误信息
                            String msg = "-----------onNoAD---------" + error.toString();
                            TBVivaLogUtil.d(TBVivaLogUtil.TAG, msg);
                            if (listener != null) {
                                // vivo's own code and message are passed through unchanged.
                                TBVivaAdapterError adapterError = new TBVivaAdapterError(error.getErrorCode(), error.getErrorMsg());
                                listener.onNativeAdFailToLoad(adapterError);
                            }

                        }

                        @Override
                        public void onClick(NativeResponse response) {
                            //当广告被点击时，广告对象，调用registerView后可以回调此接口
                            String msg = "-----------onClick---------" + response.hashCode();
                            TBVivaLogUtil.d(TBVivaLogUtil.TAG, msg);
                            // Every wrapper whose response equals the clicked one is notified,
                            // because the loop does not stop at the first match.
                            if (adList != null && adList.size() > 0) {
                                for (int i = 0; i < adList.size(); i++) {
                                    TBVivaNativeData nativeData = adList.get(i);
                                    // The cast holds because onADLoaded only adds
                                    // VivoSelfRenderAdData to this list.
                                    VivoSelfRenderAdData vivoNativeAdData = (VivoSelfRenderAdData) nativeData;
                                    if (vivoNativeAdData.nativeResponse != null && vivoNativeAdData.nativeResponse.equals(response)) {
                                        // Without an adapter there is no AdInfo, so neither the
                                        // ad's listener nor the loader's listener hears the click.
                                        if (adapter != null) {
                                            AdInfo adInFo = adapter.getAdInFo();
                                            // The per-ad listener comes from
                                            // setInteractionListener and receives the AdInfo,
                                            // while the loader listener receives the wrapper
                                            // itself.
                                            if (vivoNativeAdData.interactionListener != null) {
                                                vivoNativeAdData.interactionListener.onADClicked(adInFo);
                                            }
                                            if (listener != null) {
                                                listener.onADClicked(nativeData);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAdShow(NativeResponse response) {
                            //当广告被展示时，广告对象，调用registerView后可以回调此接口
                            String msg = "-----------onAdShow---------" + response.hashCode();
                            TBVivaLogUtil.d(TBVivaLogUtil.TAG, msg);
                            // Mirrors onClick: the shown response is matched by equals, and
                            // exposure goes to the ad's listener with AdInfo and to the loader
                            // listener with the wrapper, only when the adapter is non-null.
                            if (adList != null && adList.size() > 0) {
                                for (int i = 0; i < adList.size(); i++) {
                                    TBVivaNativeData nativeData = adList.get(i);
                                    VivoSelfRenderAdData vivoNativeAdData = (VivoSelfRenderAdData) nativeData;
                                    if (vivoNativeAdData.nativeResponse != null && vivoNativeAdData.nativeResponse.equals(response)) {
                                        if (adapter != null) {
                                            AdInfo adInFo = adapter.getAdInFo();
                                            if (vivoNativeAdData.interactionListener != null) {
                                                vivoNativeAdData.interactionListener.onADExposed(adInFo);
                                            }
                                            if (listener != null) {
                                                listener.onADExposure(nativeData);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    });

            // Results reach the loader only through the listener above.
            nativeAd.loadAd();
        } catch (Throwable e) {
            // Any throwable while building or starting the request becomes a load failure with the
            // adapter load code. e.getMessage() can be null here.
            SGVivaLog.i(VivoNativeAdLoader.class.getSimpleName() + " catch throwable " + e);
            if (listener != null) {
                listener.onNativeAdFailToLoad(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
            }
        }
    }

    @Override
    public boolean isReady() {
        // True once the latest load has wrapped at least one response. It is false after a new
        // loadAd call until its onADLoaded runs, and it stays false after a failed load.
        return adList.size() > 0;
    }


    @Override
    public void destroy() {
        // Wrappers already handed out keep their responses and are left untouched.
        if (nativeAd != null) {
            nativeAd = null;
        }
    }


    @Override
    public List<TBVivaNativeData> getNativeAds() {
        // Returns the live list of the latest load, not a copy, so a caller holding it sees the
        // ads appear when onADLoaded runs.
        return adList;
    }


}
