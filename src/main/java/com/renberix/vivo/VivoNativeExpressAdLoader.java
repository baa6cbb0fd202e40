/*
 * Requests vivo native express ads for an ad unit. The ad size comes from width and height in the
 * local extras, and the video autoplay policy comes from the server extras. Each view vivo reports
 * as ready is wrapped in a VivoNativeAdData and appended to one shared list, and the whole list
 * goes to the NativeLoadListener. Show, click and close callbacks find the wrapper whose express
 * view equals the one vivo passes. Show and click go to that wrapper's interaction listener and to
 * the loader listener, while close fires the wrapper's dislike callback.
 */
package com.renberix.vivo;

import android.app.Activity;
import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class VivoNativeExpressAdLoader extends BaseNativeLoader {
    private Activity activity;
    /**
     * Handed to every wrapper; on show and click the wrappers read their AdInfo through it.
     */
    TBVivaCustomNativeAdapter adapter;
    private NativeExpressAD expressAd;
    /**
     * One list object for the loader's whole lifetime. loadAd clears it in place, so a list
     * returned earlier by getNativeAds empties as well.
     */
    List<TBVivaNativeData> adList = new ArrayList<>();
    NativeLoadListener listener;
    /**
     * Holds the request built by the latest loadAd call.
     */
    private UnifiedVivoNativeExpressAd unifiedExpressAd;

    public VivoNativeExpressAdLoader(Activity activity, TBVivaCustomNativeAdapter adapter, NativeLoadListener listener) {
        this.activity = activity;
        this.adapter = adapter;
        this.listener = listener;
    }


    @Override
    public void loadAd(String adUnitID, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // Clearing rather than replacing means the callbacks of an earlier request append to
            // and search the same list as the new request.
            adList.clear();
            SGVivaLog.i(getClass().getSimpleName() + " loadAd " + adUnitID);

            // The defaults are width 340 and height 0, and a height of 0 is never passed to the
            // builder.
            int expressViewWidth = 340;
            int expressViewHeight = 0;
            try {
                if (localExtra != null) {
                    Object w = localExtra.get("ad_key_width");
                    // The value must be an Integer, and a missing or zero width falls back to 340.
                    // For example, ad_key_width 0 gives 340 and 300 gives 300.
                    int width = w != null && ((Integer) w) != 0 ? Integer.parseInt(String.valueOf(w)) : 340;
                    Object h = localExtra.get("ad_key_height");
                    // Height is taken only when it is present and non-zero; otherwise it stays 0
                    // and the builder height is left unset.
                    if (h != null && ((Integer) h) != 0) {
                        expressViewHeight = Integer.parseInt(String.valueOf(h));
                    }
                    // Width is stored only after height is read, so if the height cast throws, the
                    // width also stays at 340.
                    expressViewWidth = width;
                }
            } catch (Exception e) {
                // A non-Integer value makes the cast throw. The error is only logged, the defaults
                // stay in effect, and the load still goes ahead.
                TBVivaLogUtil.d(TBVivaLogUtil.TAG, "expressViewWidth:" + e.getMessage());
            }

            TBVivaLogUtil.d(TBVivaLogUtil.TAG, expressViewWidth + "-----expressViewWidth--------expressViewHeight-------:" + expressViewHeight);

            final AdParams.Builder mBuilder = new AdParams.Builder(adUnitID);
            if (serverExtra != null) {
                Object autoPlayPolicy = serverExtra.get("autoPlayPolicy");
                // The value is cast to CharSequence, so a non-text value throws and the outer
                // catch reports a load failure. A null or empty value leaves the policy unset.
                if (!TextUtils.isEmpty((CharSequence) autoPlayPolicy)) {
                    // WIFI, ALWAYS and NEVER map to video policies 0, 1 and 2. Any other text,
                    // including a different case such as wifi, leaves the builder's default.
                    if (autoPlayPolicy.equals("WIFI")) {
                        mBuilder.setVideoPolicy(0);
                    } else if (autoPlayPolicy.equals("ALWAYS")) {
                        mBuilder.setVideoPolicy(1);
                    } else if (autoPlayPolicy.equals("NEVER")) {
                        mBuilder.setVideoPolicy(2);
                    }
                }
            }

            // A negative width from the extras passes the non-zero check above but is skipped
            // here, so the builder keeps its default width.
            if (expressViewWidth > 0) {
                mBuilder.setNativeExpressWidth(expressViewWidth);
            }
            if (expressViewHeight > 0) {
                mBuilder.setNativeExpressHegiht(expressViewHeight);
            }
            unifiedExpressAd = new UnifiedVivoNativeExpressAd(activity, mBuilder.build(), new UnifiedVivoNativeExpressAdListener() {

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    String msg = "-----------onAdFailed---------" + vivoAdError.toString();
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, msg);
                    if (listener != null) {
                        // vivo's code and message pass through unchanged.
                        TBVivaAdapterError adapterError = new TBVivaAdapterError(vivoAdError.getCode(), vivoAdError.getMsg());
                        listener.onNativeAdFailToLoad(adapterError);
                    }
                }

                @Override
                public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "onAdReady()");
                    // Each ready view is appended and the whole list is reported again. For
                    // example, a second ready view leads to a second success call with a list of
                    // two.
                    if (vivoNativeExpressView != null) {
                        VivoNativeAdData nativeAdData = new VivoNativeAdData(vivoNativeExpressView, adapter);
                        adList.add(nativeAdData);
                        if (listener != null) {
                            listener.onNativeAdLoadSuccess(adList);
                        }
                    } else {
                        // A null view is reported as a load failure carrying the ad unit id, even
                        // if earlier views were already reported ready.
                        if (listener != null) {
                            TBVivaAdapterError adapterError = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "vivoNativeExpressView is null " + adUnitID);
                            listener.onNativeAdFailToLoad(adapterError);
                        }
                    }
                }

                @Override
                public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
                    String msg = "-----------onAdShow---------" + vivoNativeExpressView.toString();
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, msg);

                    if (adList != null && adList.size() > 0) {
                        for (int i = 0; i < adList.size(); i++) {
                            TBVivaNativeData nativeData = adList.get(i);
                            // The cast holds because onAdReady only adds VivoNativeAdData. Each
                            // stored wrapper's express view is compared with equals to the view
                            // vivo passes.
                            VivoNativeAdData vivoNativeAdData = (VivoNativeAdData) nativeData;
                            VivoNativeExpressView expressAdView = (VivoNativeExpressView) vivoNativeAdData.getExpressAdView();
                            if (expressAdView != null && expressAdView.equals(vivoNativeExpressView)) {
                                // The wrapper's own listener is notified only when the wrapper
                                // also holds an adapter to supply the AdInfo. The loader listener
                                // is notified either way.
                                if (vivoNativeAdData.interactionListener != null && vivoNativeAdData.adapter != null) {
                                    vivoNativeAdData.interactionListener.onADExposed(vivoNativeAdData.adapter.getAdInFo());
                                }
                                if (listener != null) {
                                    listener.onADExposure(nativeData);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
                    String msg = "-----------onAdClose---------" + vivoNativeExpressView.toString();
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, msg);
                    if (adList != null && adList.size() > 0) {
                        for (int i = 0; i < adList.size(); i++) {
                            TBVivaNativeData nativeData = adList.get(i);
                            VivoNativeAdData vivoNativeAdData = (VivoNativeAdData) nativeData;
                            VivoNativeExpressView expressAdView = (VivoNativeExpressView) vivoNativeAdData.getExpressAdView();
                            if (expressAdView != null && expressAdView.equals(vivoNativeExpressView)) {

                                // A closed view is reported through the wrapper's dislike callback
                                // with selection 0, the name vivo and true, the same call
                                // VivoSelfRenderAdData makes on a dislike tap. The loader listener
                                // hears nothing about the close.
                                if (vivoNativeAdData.dislikeCallback != null) {
                                    //选择将广告关闭
                                    vivoNativeAdData.dislikeCallback.onSelected(0, "vivo", true);
                                }

                            }
                        }
                    }
                }

                @Override
                public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
                    String msg = "-----------onADClicked---------" + vivoNativeExpressView.toString();
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, msg);
                    // Uses the same matching as onAdShow. Every wrapper with an equal view is
                    // notified, because the loop does not stop at the first match.
                    if (adList != null && adList.size() > 0) {
                        for (int i = 0; i < adList.size(); i++) {
                            TBVivaNativeData nativeData = adList.get(i);
                            VivoNativeAdData vivoNativeAdData = (VivoNativeAdData) nativeData;
                            VivoNativeExpressView expressAdView = (VivoNativeExpressView) vivoNativeAdData.getExpressAdView();
                            if (expressAdView != null && expressAdView.equals(vivoNativeExpressView)) {
                                if (vivoNativeAdData.interactionListener != null && vivoNativeAdData.adapter != null) {
                                    vivoNativeAdData.interactionListener.onADClicked(vivoNativeAdData.adapter.getAdInFo());
                                }
                                if (listener != null) {
                                    listener.onADClicked(nativeData);
                                }
                            }
                        }
                    }
                }
            });

            // Results reach the loader only through the listener above.
            unifiedExpressAd.loadAd();
        } catch (Throwable e) {
            // Any throwable from building or starting the request, such as a non-text
            // autoPlayPolicy, is reported as a load failure with the adapter load code.
            SGVivaLog.i(VivoNativeExpressAdLoader.class.getSimpleName() + " catch throwable " + e);
            if (listener != null) {
                listener.onNativeAdFailToLoad(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
            }
        }
    }

    @Override
    public boolean isReady() {
        // True while the shared list holds at least one ready view. loadAd empties the list first,
        // so this reads false until onAdReady adds a view.
        return adList.size() > 0;
    }


    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd = null;
        }
    }


    @Override
    public List<TBVivaNativeData> getNativeAds() {
        // Returns the live shared list, not a copy.
        return adList;
    }


}
