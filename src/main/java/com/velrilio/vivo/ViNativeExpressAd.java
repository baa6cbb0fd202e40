/*
 * Loads a native express ad through the vivo SDK for the WindMill mediation layer and passes its
 * callbacks on. loadAd clears the shared list and reads width, height and autoplay policy from the
 * strategy options into vivo AdParams. It then starts the vivo load. Each onAdReady wraps the
 * returned view in a ViExpressAdData, appends it to nativeAdDataList and reports the whole list.
 * The click, show and close callbacks find the stored entry whose view equals the reported one and
 * forward the event to it; click and show also go to the AdListener. isReady and
 * getNativeAdDataList read that same list, so both reflect only the most recent load.
 */
package com.velrilio.vivo;

import android.app.Activity;
import android.text.TextUtils;

import com.czhj.sdk.logger.SigmobLog;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.ADStrategy;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViNativeExpressAd extends ViNativeAd{

    /**
     * Holds the vivo loader for the current request; loadAd replaces it and destroy drops the
     * reference.
     */
    private UnifiedVivoNativeExpressAd nativeExpressAd;
    private NativeExpressAD nativeExpressAD;
    private Activity activity;
    private AdListener adListener;
    /**
     * Ad data from the current load: cleared at the start of every loadAd and appended to once per
     * onAdReady that carries a view.
     */
    private List<WMNativeAdData> nativeAdDataList = new ArrayList<>();

    /**
     * Maps the "autoPlayPolicy" option to the vivo video policy: ALWAYS gives 1, WIFI gives 0,
     * NEVER gives 2. Any other text, an empty or missing value, or null options leave the
     * builder's default untouched. A non-string value makes the CharSequence cast throw, and that
     * reaches the catch in loadAd, which reports a load failure.
     */
    private void setVideoOption( AdParams.Builder builder,ADStrategy adStrategy) {

        Map<String, Object> serverExtra = adStrategy.getOptions();
        if (serverExtra != null) {
            Object autoPlayPolicy =   serverExtra.get("autoPlayPolicy");
            if (!TextUtils.isEmpty((CharSequence) autoPlayPolicy)) {
                //|  ALWAYS (wifi/4g情况下都自动播放)|  WIFI (wifi情况下自动播放)|  NEVER (wifi/4g情况下都不自动播放)
                if (autoPlayPolicy.equals("ALWAYS")){
                    builder.setVideoPolicy(1);

                }else if(autoPlayPolicy.equals("WIFI")){
                    builder.setVideoPolicy(0);
                }else if(autoPlayPolicy.equals("NEVER")){
                    builder.setVideoPolicy(2);

                }
            }
        }
    }

    public ViNativeExpressAd(Activity activity, AdListener adListener) {
        this.activity = activity;
        this.adListener = adListener;
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        // True once at least one onAdReady has added an entry since the last loadAd.
        return this.nativeAdDataList.size()>0;
    }

    @Override
    public void loadAd(final String sspId, final WindMillAdRequest windMillAdRequest, final ADStrategy adStrategy) {
        try{

            // Clearing first keeps entries from an earlier request out of isReady and out of the
            // matching in later click and show callbacks.
            nativeAdDataList.clear();
            SigmobLog.i(getClass().getSimpleName()+" loadAd "+sspId);
            // Defaults are width 340 and height 0; a height of 0 is never passed to the builder,
            // so the SDK keeps its own height.
            int expressViewWidth = 340;
            int expressViewHeight = 0;
            try {
                Map<String, Object> options = adStrategy.getOptions();

                if (options != null){

                    // the width is only taken over once the height has been read as well
                    int width = 340;
                    // The casts expect Integer values. If ad_key_width holds the String "300", the
                    // cast throws ClassCastException, the catch below runs and width stays 340,
                    // because the local width is only copied at the end of this block.
                    Integer widthObj = (Integer) options.get("ad_key_width");
                    // A stored 0 counts as unset. For example, width 300 and height 0 give
                    // expressViewWidth 300 and no height on the builder.
                    if (widthObj!=null && widthObj!=0){
                        width = Integer.parseInt(String.valueOf(widthObj));
                    }
                    Integer heightObj = (Integer) options.get("ad_key_height");
                    if (heightObj!=null && heightObj!=0){
                        expressViewHeight = Integer.parseInt(String.valueOf(heightObj));
                    }
                    expressViewWidth = width;
                }
            }catch (Exception ex){
                WMLogUtil.d(WMLogUtil.TAG,"expressViewWidth:"+ex.getMessage());
                // After any failed read the request goes out as width 340 with no height set.
                expressViewHeight = 0;
            }

            WMLogUtil.d(WMLogUtil.TAG,""+expressViewWidth+"-----expressViewWidth--------expressViewHeight-------:"+expressViewHeight);
            AdParams.Builder builder = new AdParams.Builder(sspId);
            // Applied before build(), so the autoplay choice is part of the params handed to the
            // loader.
            setVideoOption(builder, adStrategy);
            // Only positive sizes are set; 0 or a negative value leaves that side to the SDK
            // default.
            if (expressViewWidth>0){
                builder.setNativeExpressWidth(expressViewWidth);
            }
            if (expressViewHeight>0){
                builder.setNativeExpressHegiht(expressViewHeight);
            }
            // The listener captures sspId, windMillAdRequest and adStrategy, so every callback
            // reports against this request's strategy.
            nativeExpressAd = new UnifiedVivoNativeExpressAd(activity, builder.build(), new UnifiedVivoNativeExpressAdListener() {
                /**
                 * 广告加载失败的回调
                 */
                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    WMLogUtil.d(WMLogUtil.TAG,"-----------onAdFailed---------"+vivoAdError.toString());
                    if (adListener != null) {
                        // The vivo error code and message are passed through unchanged.
                        WMAdapterError wmAdapterError = new WMAdapterError(vivoAdError.getCode(), vivoAdError.getMsg());
                        adListener.onNativeAdFailToLoad(adStrategy, wmAdapterError);
                    }
                }

                /**
                 * 广告被点击的回调
                 */
                @Override
                public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {

                    WMLogUtil.d(WMLogUtil.TAG,"-----------onADClicked---------"+vivoNativeExpressView.toString());
                    if (nativeAdDataList != null && nativeAdDataList.size() > 0) {

                        for (int i = 0; i < nativeAdDataList.size(); i++) {
                            ViExpressAdData ViExpressAdData = (ViExpressAdData) nativeAdDataList.get(i);
                            VivoNativeExpressView vivoNativeExpressView1 = (VivoNativeExpressView) ViExpressAdData.getExpressAdView();

                            // Views are matched with equals, and the loop does not stop at the
                            // first match, so every equal entry is notified. The id sent to the
                            // listener is the clicked view's hashCode as a string, the same form
                            // that onAdShow uses.
                            if (vivoNativeExpressView1 != null && vivoNativeExpressView1.equals(vivoNativeExpressView)) {

                                ViExpressAdData.onADClicked();

                                if (adListener != null) {
                                    adListener.onADClicked(adStrategy,String.valueOf(vivoNativeExpressView.hashCode()));
                                }
                            }
                        }
                    }
                }

                /**
                 * 广告曝光的回调
                 */
                @Override
                public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {

                    WMLogUtil.d(WMLogUtil.TAG,"-----------onAdShow---------"+vivoNativeExpressView.toString());
                    if (nativeAdDataList != null && nativeAdDataList.size() > 0) {

                        for (int i = 0; i < nativeAdDataList.size(); i++) {
                            ViExpressAdData ViExpressAdData = (ViExpressAdData) nativeAdDataList.get(i);

                            VivoNativeExpressView vivoNativeExpressView1 = (VivoNativeExpressView) ViExpressAdData.getExpressAdView();
                            if (vivoNativeExpressView1 != null && vivoNativeExpressView1.equals(vivoNativeExpressView)) {
                                // Exposure goes to the data object first and then to the listener,
                                // the same order as clicks.
                                ViExpressAdData.onADExposure();

                                if (adListener != null) {
                                    adListener.onADExposure(adStrategy, String.valueOf(vivoNativeExpressView.hashCode()));
                                }

                            }
                        }
                    }
                }

                /**
                 * 广告关闭的回调
                 */
                @Override
                public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
                    WMLogUtil.d(WMLogUtil.TAG,"-----------onAdClose---------"+vivoNativeExpressView.toString());

                    if (nativeAdDataList != null && nativeAdDataList.size() > 0) {

                        for (int i = 0; i < nativeAdDataList.size(); i++) {
                            ViExpressAdData ViExpressAdData = (ViExpressAdData) nativeAdDataList.get(i);

                            VivoNativeExpressView vivoNativeExpressView1 = (VivoNativeExpressView) ViExpressAdData.getExpressAdView();

                            if (vivoNativeExpressView1 != null && vivoNativeExpressView1.equals(vivoNativeExpressView)) {

                                // Close is passed only to the matching data object; the AdListener
                                // gets no close event from this callback.
                                ViExpressAdData.onADClosed();

                            }
                        }
                    }
                }

                /**
                 * 广告素材准备完毕的回调
                 */
                @Override
                public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {

                    WMLogUtil.d(WMLogUtil.TAG,"onAdReady()");
                    // A ready callback without a view is reported as a load failure with the
                    // request error code and the slot id in the message, and nothing is stored.
                    if (vivoNativeExpressView==null){

                        if (adListener != null) {
                            WMAdapterError wmAdapterError = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "vivoNativeExpressView is null " + sspId);
                            adListener.onNativeAdFailToLoad(adStrategy, wmAdapterError);
                        }
                        return;
                    }
                    // A fresh AdInfo is built for each ready view from the strategy and the
                    // request.
                    AdInfo adInfo = new AdInfo(adStrategy);
                    adInfo.fillData(windMillAdRequest);
                    ViExpressAdData ViExpressAdData = new ViExpressAdData(vivoNativeExpressView,adInfo);

                    nativeAdDataList.add(ViExpressAdData);
                    if (adListener != null) {
                        // The listener receives the live list, not a copy, so it also sees entries
                        // that later onAdReady calls add.
                        adListener.onNativeAdLoadSuccess(adStrategy, nativeAdDataList);
                    }
                }
            });
            nativeExpressAd.loadAd();
        }
        catch (Throwable throwable){
            // Any Throwable raised while building params or starting the load, including a bad
            // autoPlayPolicy cast, becomes a failure with code 0 and the throwable's message.
            SigmobLog.i(ViNativeExpressAd.class.getSimpleName()+" catch throwable "+throwable);
            if (adListener != null) {
                adListener.onNativeAdFailToLoad(adStrategy,
                        new WMAdapterError(0,throwable.getMessage()));
            }
        }

    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return nativeAdDataList;
    }

    @Override
    public void destroy() {
        // Only the reference is dropped; the stored ad data stays in the list, so isReady can
        // still return true after destroy.
        if (nativeExpressAd != null) {
            nativeExpressAd = null;
        }
    }
}
