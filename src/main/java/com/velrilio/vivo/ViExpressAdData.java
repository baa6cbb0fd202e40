/*
 * Wraps an express view from the ad SDK as a WMNativeAdData, so the mediation layer can handle it
 * like any native ad. The constructor forwards the view's video events to whichever media listener
 * is set later. Exposure, click, close and render results arrive through the public on* methods,
 * which relay them to the interaction listener or the dislike callback. The text, image and
 * binding members return empty values or do nothing, because the view carries its own creative.
 */
package com.velrilio.vivo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.List;

public class ViExpressAdData implements WMNativeAdData {

    /**
     * Set through setInteractionListener; the on* relay methods do nothing while it is null.
     */
    private NativeAdInteractionListener expressInteractionListener;
    /**
     * Read when each event fires rather than captured in the constructor, so a listener set after
     * construction still receives later video events.
     */
    private NativeADMediaListener nativeADMediaListener;
    private VivoNativeExpressView nativeExpressADView;
    private AdInfo mAdInfo;


    public ViExpressAdData(VivoNativeExpressView nativeExpressADView, AdInfo adInfo) {
        this.nativeExpressADView = nativeExpressADView;
        this.mAdInfo = adInfo;
        // With a null view no media listener is attached, and every method that touches the view
        // does nothing.
        if (nativeExpressADView != null) {
            nativeExpressADView.setMediaListener(new MediaListener() {
                @Override
                public void onVideoCached() {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoCached---------");
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoCompletion() {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoCompletion---------");
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoError(VivoAdError vivoAdError) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoError---------" + vivoAdError.toString());
                    if (nativeADMediaListener != null) {
                        // The message of ERROR_AD_PLAY is set to the SDK error's text before the
                        // error is handed to the listener.
                        WindMillError windMillError = WindMillError.ERROR_AD_PLAY;
                        windMillError.setMessage(vivoAdError.toString());
                        nativeADMediaListener.onVideoError(windMillError);
                    }
                }

                @Override
                public void onVideoPause() {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoPause---------");
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoPause();
                    }
                }

                // Only logged; the start of playback reaches the listener through onVideoStart
                // instead.
                @Override
                public void onVideoPlay() {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoPlay---------");
                }

                @Override
                public void onVideoStart() {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoStart---------");
                    if (nativeADMediaListener != null) {
                        nativeADMediaListener.onVideoStart();
                    }
                }
            });
        }

    }

    @Override
    public void resumeVideo() {
        if (nativeExpressADView != null) {
            nativeExpressADView.resume();
        }
    }

    @Override
    public void setDownloadListener(AppDownloadListener appDownloadListener) {

    }

    @Override
    public void destroy() {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    @Override
    public void pauseVideo() {
        if (nativeExpressADView != null) {
            nativeExpressADView.pause();
        }
    }

    @Override
    public void startVideo() {

    }

    @Override
    public void stopVideo() {

    }

    /**
     * A null argument is ignored, so this call cannot clear a listener that is already set;
     * setInteractionListener and setDislikeInteractionCallback behave the same way.
     */
    @Override
    public void setMediaListener(NativeADMediaListener nativeADMediaListener) {
        if (nativeADMediaListener != null) {
            this.nativeADMediaListener = nativeADMediaListener;
        }
    }

    /**
     * There is no separate rendering step: the view is reported as rendered straight away with its
     * current size, and only when an interaction listener is already set.
     */
    @Override
    public void render() {
        if (nativeExpressADView != null) {
            onRenderSuccess(nativeExpressADView);
        }
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public View getAdChoice() {
        return null;
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageList, int logoViewId) {
        //nothing to do
    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViewList, View adChoiceContainer) {
        //nothing to do
    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer adContainer, WMNativeAdRender nativeAdViewRender) {
        //nothing to do
    }

    @Override
    public void bindMediaView(Context context, ViewGroup container) {
        //nothing to do
    }

    @Override
    public int getAdPatternType() {
        return 4;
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
    public String getIconUrl() {
        return "";
    }


    @Override
    public String getCTAText() {
        return "";
    }

    @Override
    public int getNetworkId() {
        return 24;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public boolean isExpressAd() {
        return true;
    }

    @Override
    public void setInteractionListener(WMNativeAdData.NativeAdInteractionListener nativeAdInteractionListener) {
        if (nativeAdInteractionListener != null) {
            this.expressInteractionListener = nativeAdInteractionListener;
        }
    }

    /**
     * Returns the wrapped view, or null when the object was constructed without one.
     */
    @Override
    public View getExpressAdView() {
        if (nativeExpressADView != null) {
            return nativeExpressADView;
        }
        return null;
    }

    DislikeInteractionCallback dislikeInteractionCallback;

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {
        if (dislikeInteractionCallback != null) {
            this.dislikeInteractionCallback = dislikeInteractionCallback;
        }
    }

    public void onADExposure() {
        if (expressInteractionListener != null) {
            expressInteractionListener.onADExposed(mAdInfo);
        }

    }

    public void onADClicked() {
        if (expressInteractionListener != null) {
            expressInteractionListener.onADClicked(mAdInfo);
        }
    }

    /**
     * A close is reported to the dislike callback as a selection with fixed arguments.
     */
    public void onADClosed() {
        if (dislikeInteractionCallback != null) {
            dislikeInteractionCallback.onSelected(0, "vivo", true);
        }
    }

    /**
     * Width and height are read from the view when this runs, so both are 0 if the view has not
     * been laid out yet.
     */
    public void onRenderSuccess(VivoNativeExpressView nativeExpressADView) {
        if (expressInteractionListener != null) {
            int width = nativeExpressADView.getWidth();
            int height = nativeExpressADView.getHeight();
            expressInteractionListener.onADRenderSuccess(mAdInfo, nativeExpressADView, width, height);
        }
    }

    /**
     * Reports through onADError using the adInfo argument rather than the stored mAdInfo.
     */
    public void onRenderFail(AdInfo adInfo) {
        if (expressInteractionListener != null) {
            WindMillError windMillError = WindMillError.ERROR_AD_PLAY;
            windMillError.setMessage("vivo ad onRenderFail");
            expressInteractionListener.onADError(adInfo, windMillError);
        }
    }

}
