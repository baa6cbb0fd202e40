/*
 * Wraps a NativeExpressADView template view from the com.qq.e ad library, together with the
 * adapter that loaded it, as a TBVivaNativeData express ad. Callers take the view from
 * getExpressAdView, call render to draw it and call destroy to release it. The self-render hooks
 * (binding views, images, media and video control) have empty bodies, and the text getters return
 * empty strings. getAdPatternType and setMediaListener read the view's bound data, and a null view
 * makes them return 0 or do nothing.
 */
package com.renberix.vivagd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeContainer;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.natives.TBVivaNativeRender;

import java.util.List;

public final class ExpressNativeAdData implements TBVivaNativeData {

    /**
     * gdt 模板view
     * */
    private NativeExpressADView expressView;

    /**
     * Source of the channel id that getNetworkId returns; when it is null that method returns 0.
     */
    private TBVivaCustomNativeAdapter adapter;

    /**
     * Both listeners are filled only by their setters with non-null values, so passing null keeps
     * whatever was stored before.
     */
    NativeAdInteractionListener interactionListener;
    DislikeInteractionCallback dislikeCallback;

    public ExpressNativeAdData(NativeExpressADView view, TBVivaCustomNativeAdapter adapter) {
        this.expressView = view;
        this.adapter = adapter;
    }

    @Override
    public void connectAdToView(Activity activity, TBVivaNativeContainer container, TBVivaNativeRender adRender) {

    }

    @Override
    public void bindViewForInteraction(Context context, View adView, List<View> clickView, List<View> creativeView, View closeView) {

    }

    @Override
    public void bindMediaView(Context context, ViewGroup videoContainer) {

    }

    @Override
    public void destroy() {
        // Releases the library view; with no view there is nothing to release.
        if(expressView != null){
            expressView.destroy();
        }
    }

    @Override
    public void setAdLogoParams(FrameLayout.LayoutParams params) {

    }

    @Override
    public int getNetworkId() {
        // The id comes from the adapter at call time rather than a constant, as GdtNativeAdData
        // uses.
        if(adapter != null){
            return adapter.getChannelId();
        }
        return 0;
    }

    @Override
    public void startVideo() {

    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void pauseVideo() {

    }

    @Override
    public void resumeVideo() {

    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int type) {

    }

    @Override
    public List<String> getImageUrlList() {
        // Returns null, not an empty list, so callers must null-check it, unlike the text getters
        // below, which return "".
        return null;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getCTAText() {
        return "";
    }

    @Override
    public View getExpressAdView() {
        // A null view yields null, so callers must check before adding it to a layout.
        if(expressView == null){
            return null;
        }
        return expressView;
    }

    @Override
    public int getInteractionType() {
        // Always 0 for this class; GdtNativeAdData derives 1 or 2 from its ad data.
        return 0;
    }

    @Override
    public View getAdChoice() {
        return null;
    }

    @Override
    public int getAdPatternType() {
        // gdt 的素材类型映射为 sdk 的素材类型
        int patternType = 0;
        if (expressView != null) {
            // Maps the library's pattern type to the sdk's: raw 1 or 4 gives 2, raw 3 gives 3, raw
            // 2 gives 4 and any other value stays 0; for example raw 1 returns 2.
            int type = expressView.getBoundData().getAdPatternType();
            if (type == 4 || type == 1) {
                patternType = 2;
            } else if (type == 3) {
                patternType = 3;
            } else if (type == 2) {
                patternType = 4;
            }
        }
        return patternType;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public boolean isExpressAd() {
        // True here and false in GdtNativeAdData, which callers can use to choose between
        // getExpressAdView and the self-render binding calls.
        return true;
    }

    @Override
    public void render() {
        if(expressView != null){
            // Delegates drawing to the template view; without a view the call does nothing.
            expressView.render();
        }
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        // The activity argument is ignored; only a non-null callback replaces the stored one.
        if(callback != null){
            dislikeCallback = callback;
        }
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener listener) {
        if(listener != null){
            interactionListener = listener;
        }
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public void setDownloadListener(AppDownloadListener listener) {

    }

    @Override
    public void setMediaListener(NativeADMediaListener listener) {
        if(expressView != null){
            // 仅视频素材设置播放监听
            if(expressView.getBoundData().getAdPatternType() == 2){
                // Each forwarding callback reads the captured listener parameter, so a later
                // setMediaListener call installs a new library listener rather than updating this
                // one.
                expressView.setMediaListener(new NativeExpressMediaListener() {
                    @Override
                    public void onVideoStart(NativeExpressADView adView) {
                        TBVivaLogUtil.d(TBVivaLogUtil.TAG,"-----------onVideoStart---------");
                        if (listener != null) {
                            listener.onVideoStart();
                        }
                    }

                    @Override
                    public void onVideoPause(NativeExpressADView adView) {
                        TBVivaLogUtil.d(TBVivaLogUtil.TAG,"-----------onVideoPause---------");
                        if (listener != null) {
                            listener.onVideoPause();
                        }
                    }

                    @Override
                    public void onVideoComplete(NativeExpressADView adView) {
                        TBVivaLogUtil.d(TBVivaLogUtil.TAG,"-----------onVideoComplete---------");
                        if (listener != null) {
                            listener.onVideoCompleted();
                        }
                    }

                    @Override
                    public void onVideoError(NativeExpressADView adView, AdError error) {
                        TBVivaLogUtil.d(TBVivaLogUtil.TAG,"-----------onVideoError---------"+error.toString());
                        if (listener != null) {
                            // The library error's text becomes the message of the sdk play error
                            // passed on.
                            TBVivaError err = TBVivaError.ERROR_AD_PLAY;
                            err.setMessage(error.toString());
                            listener.onVideoError(err);
                        }
                    }

                    // Page open, page close, loading, ready and init events are received but not
                    // forwarded.
                    @Override
                    public void onVideoPageOpen(NativeExpressADView adView) {

                    }

                    @Override
                    public void onVideoPageClose(NativeExpressADView adView) {

                    }

                    @Override
                    public void onVideoLoading(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

                    }

                    @Override
                    public void onVideoInit(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoCached(NativeExpressADView adView) {
                        // The cached event is reported to the sdk listener as its load event.
                        TBVivaLogUtil.d(TBVivaLogUtil.TAG,"-----------onVideoCached---------");
                        if (listener != null) {
                            listener.onVideoLoad();
                        }
                    }
                });
            }

        }
    }


}
