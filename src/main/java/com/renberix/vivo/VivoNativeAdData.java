/*
 * Wraps a single vivo VivoNativeExpressView as a TBVivaNativeData express ad. The constructor
 * registers a media listener on the view. That listener forwards video events to whichever
 * NativeADMediaListener is set at the time, and pause, resume and destroy go straight to the view.
 * Text, image and logo getters return empty or null values, and the binding and start/stop methods
 * do nothing. isExpressAd returns true, getExpressAdView returns the view, and render reports the
 * view with its current size to the interaction listener.
 */
package com.renberix.vivo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeContainer;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.natives.TBVivaNativeRender;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.List;

/**
 * vivo信息流广告包装类
 */
public final class VivoNativeAdData implements TBVivaNativeData {

    /**
     * May be null. Every method that uses it checks for null first.
     */
    private VivoNativeExpressView expressView;
    /**
     * Source of getNetworkId's channel id and of the ad info passed on render. May be null.
     */
    TBVivaCustomNativeAdapter adapter;
    /**
     * Set through setInteractionListener. render does nothing while it is null.
     */
    NativeAdInteractionListener interactionListener;
    DislikeInteractionCallback dislikeCallback;
    /**
     * Read when each event fires, so a listener set after construction still receives later video
     * events.
     */
    private TBVivaNativeData.NativeADMediaListener mediaListener;

    public VivoNativeAdData(VivoNativeExpressView expressView, TBVivaCustomNativeAdapter adapter) {
        this.expressView = expressView;
        this.adapter = adapter;
        // With a null view no forwarding listener is registered, so no media events can arrive.
        if (null != expressView) {
            expressView.setMediaListener(new MediaListener() {

                @Override
                public void onVideoStart() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "-----------onVideoStart---------");
                    if (mediaListener != null) {
                        mediaListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPlay() {
                    // Play is only logged. Start, pause, completion, error and cache reach
                    // mediaListener.
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "-----------onVideoPlay---------");
                }

                @Override
                public void onVideoPause() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "-----------onVideoPause---------");
                    if (mediaListener != null) {
                        mediaListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoCompletion() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "-----------onVideoCompletion---------");
                    if (mediaListener != null) {
                        mediaListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoError(VivoAdError error) {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "-----------onVideoError---------" + error.toString());
                    if (mediaListener != null) {
                        // The vivo error text is put on ERROR_AD_PLAY as its message before that
                        // error is forwarded.
                        TBVivaError errors = TBVivaError.ERROR_AD_PLAY;
                        errors.setMessage(error.toString());
                        mediaListener.onVideoError(errors);
                    }
                }

                @Override
                public void onVideoCached() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "-----------onVideoCached---------");
                    if (mediaListener != null) {
                        // A cached video is reported to the listener as onVideoLoad.
                        mediaListener.onVideoLoad();
                    }
                }

            });
        }
    }


    /**
     * Empty like the other text getters. The ad's content is available only through the express
     * view.
     */
    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getCTAText() {
        return "";
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public boolean isExpressAd() {
        return true;
    }

    @Override
    public View getExpressAdView() {
        if (null == expressView) {
            return null;
        }
        return expressView;
    }

    @Override
    public List<String> getImageUrlList() {
        return null;
    }

    @Override
    public View getAdChoice() {
        return null;
    }

    @Override
    public int getAdPatternType() {
        return 4;
    }

    @Override
    public void setAdLogoParams(FrameLayout.LayoutParams layoutParams) {
    }

    /**
     * pauseVideo, resumeVideo and destroy delegate straight to the view when there is one.
     */
    @Override
    public void resumeVideo() {
        if (expressView != null) {
            expressView.resume();
        }
    }

    @Override
    public void destroy() {
        if (expressView != null) {
            expressView.destroy();
        }
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public void pauseVideo() {
        if (expressView != null) {
            expressView.pause();
        }
    }

    @Override
    public int getNetworkId() {
        // Falls back to 0 when no adapter was given.
        return adapter != null ? adapter.getChannelId() : 0;
    }

    @Override
    public void setDownloadListener(AppDownloadListener appDownloadListener) {
    }

    @Override
    public void setMediaListener(NativeADMediaListener listener) {
        // Null is ignored, so a listener once set is never cleared through this method. The same
        // holds for the dislike callback and the interaction listener.
        if (null != listener) {
            this.mediaListener = listener;
        }
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        if (null != callback) {
            this.dislikeCallback = callback;
        }
    }

    @Override
    public void render() {
        // Needs both a view and an interaction listener. If either is missing, or adapter is null,
        // no callback fires at all, neither success nor failure.
        if (null == expressView || null == interactionListener) {
            return;
        }
        if (null != adapter) {
            // getWidth and getHeight return the view's laid-out size, so both are 0 if the view
            // has not been laid out yet.
            interactionListener.onADRenderSuccess(adapter.getAdInFo(), expressView, expressView.getWidth(), expressView.getHeight());
        }
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener listener) {
        if (null != listener) {
            this.interactionListener = listener;
        }
    }

    @Override
    public void startVideo() {

    }

    /**
     * This binding hook, like the other binding and video start/stop methods, does nothing for
     * this express ad.
     */
    @Override
    public void connectAdToView(Activity activity, TBVivaNativeContainer container, TBVivaNativeRender render) {

    }

    @Override
    public void bindViewForInteraction(Context context, View adContainer, List<View> clickViews, List<View> creativeViews, View ctaView) {

    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultRes) {

    }

    @Override
    public void bindMediaView(Context context, ViewGroup container) {

    }

    @Override
    public void stopVideo() {

    }

}
