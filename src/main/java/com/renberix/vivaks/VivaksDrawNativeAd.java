/*
 * Wraps one loaded KsDrawAd as a TBVivaNativeData, so the mediation layer can handle it as an
 * express native draw ad. The constructor registers a KsDrawAd.AdInteractionListener. That
 * listener turns the ad's click and show events into calls on the interaction listener and the
 * custom native adapter, and its video events into calls on the media listener. The listeners are
 * stored by setters and read only when an event arrives, so they may be set after construction.
 * Click and show events that come earlier reach only the adapter, and earlier video events reach
 * nothing. render and getExpressAdView hand out the ad's draw view, while the text, image and
 * binding members return empty values or do nothing.
 */
package com.renberix.vivaks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kwad.sdk.api.KsDrawAd;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeContainer;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.natives.TBVivaNativeRender;

import java.util.List;

public final class VivaksDrawNativeAd implements TBVivaNativeData {
    /**
     * Package-private and may be null. Every method that uses it checks for null first and falls
     * back to an empty or zero result.
     */
    KsDrawAd drawAd;
    private Context context;
    private TBVivaCustomNativeAdapter adapter;
    /**
     * The anonymous listener needs this field to pass this wrapper, not itself, to the adapter,
     * because inside the listener body this refers to the listener object.
     */
    private TBVivaNativeData selfNativeData = this;
    /**
     * Set through setInteractionListener. It receives clicked, exposed and render-success events,
     * each with the adapter's ad info.
     */
    private TBVivaNativeData.NativeAdInteractionListener interactionListener;
    /**
     * Receives the video start, pause, resume, error and completion events. It stays null until
     * setMediaListener is given a non-null listener.
     */
    private TBVivaNativeData.NativeADMediaListener mediaListener;
    private TBVivaNativeData.DislikeInteractionCallback dislikeCallback;

    public VivaksDrawNativeAd(Context context, KsDrawAd ksDrawAd, TBVivaCustomNativeAdapter adapter) {
        this.context = context;
        this.drawAd = ksDrawAd;
        this.adapter = adapter;

        if (drawAd != null) {
            // The listener is registered only when the draw ad exists, so a null ad leaves the
            // wrapper with no event forwarding at all.
            drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "----------onAdClicked-----------");
                    // The listener is told first and the adapter second. Each is skipped on its
                    // own when null, so the adapter still records the click when no interaction
                    // listener is set.
                    if (interactionListener != null && adapter != null) {
                        interactionListener.onADClicked(adapter.getAdInFo());
                    }
                    if(adapter!=null) {
                        adapter.callNativeAdClick(selfNativeData);
                    }
                }

                @Override
                public void onAdShow() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "---------------onAdShow-----------");
                    if (interactionListener != null && adapter != null) {
                        // Same order as for clicks: the exposure goes to the listener, then the
                        // adapter gets its show report.
                        interactionListener.onADExposed(adapter.getAdInFo());
                    }
                    if(adapter!=null){
                        adapter.callNativeAdShow(selfNativeData);
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "onVideoPlayStart");
                    if (mediaListener != null) {
                        mediaListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "onVideoPlayPause");
                    if (mediaListener != null) {
                        mediaListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "onVideoPlayResume");
                    if (mediaListener != null) {
                        mediaListener.onVideoResume();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "onVideoPlayError");
                    if (mediaListener != null) {
                        // Every play failure is reported with the single TBVivaError.ERROR_AD_PLAY
                        // value, because the Ks callback carries no code or message.
                        mediaListener.onVideoError(TBVivaError.ERROR_AD_PLAY);
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "onVideoPlayComplete");
                    if (mediaListener != null) {
                        mediaListener.onVideoCompleted();
                    }
                }
            });
        }
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public List<String> getImageUrlList() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public String getCTAText() {
        return "";
    }

    @Override
    public int getNetworkId() {
        // Reports the adapter's channel id, or 0 when no adapter was given.
        return adapter != null ? adapter.getChannelId() : 0;
    }

    @Override
    public int getInteractionType() {
        if (drawAd != null) {
            // Values 0, 1 and 2 pass through unchanged. Any other value, such as 5, falls to the 0
            // below, as does a null ad.
            switch (drawAd.getInteractionType()) {
                case 1: {
                    return 1;
                }
                case 2: {
                    return 2;
                }
                case 0: {
                    return 0;
                }
            }
        }
        return 0;
    }

    @Override
    public int getAdPatternType() {
        // maps the Kuaishou material type to the SDK's pattern type
        if (drawAd != null) {
            // The material type is read again for each test. For example, 1 becomes 4, while 2 and
            // 3 keep their values, and anything else falls to the 0 below.
            if (drawAd.getMaterialType() == 2) {
                return 2;
            } else if (drawAd.getMaterialType() == 3) {
                return 3;
            } else if (drawAd.getMaterialType() == 1) {
                return 4;
            }
        }

        return 0;
    }

    @Override
    public void bindViewForInteraction(Context context, View nativeView, final List<View> clickViews, final List<View> creativeViews, View dislike) {

    }

    @Override
    public void bindImageViews(Context context, final List<ImageView> imageViews, int index) {

    }

    @Override
    public void bindMediaView(Context context, ViewGroup viewGroup) {

    }

    @Override
    public void setAdLogoParams(FrameLayout.LayoutParams adLogoParams) {
    }

    @Override
    public View getAdChoice() {
        return null;
    }

    @Override
    public void setDownloadListener(AppDownloadListener listener) {

    }

    @Override
    public boolean isExpressAd() {
        // Always true, so the ad is handled as an express ad whose ready-made view comes from
        // getExpressAdView or render.
        return true;
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, final DislikeInteractionCallback dislikeInteractionCallback) {
        // A null callback is ignored, which keeps any callback set earlier.
        if (dislikeInteractionCallback != null) {
            dislikeCallback = dislikeInteractionCallback;
        }
    }

    @Override
    public void connectAdToView(Activity activity, TBVivaNativeContainer container, TBVivaNativeRender render) {

    }

    @Override
    public void render() {
        if (interactionListener != null && drawAd != null && adapter != null) {
            // The view is requested from the draw ad on each call. The width and height passed on
            // are whatever the view reports at this moment. Nothing is reported when the listener,
            // ad or adapter is missing.
            View v = drawAd.getDrawView(context);
            interactionListener.onADRenderSuccess(adapter.getAdInFo(), v, v.getWidth(), v.getHeight());
        }
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener listener) {
        // A null listener is ignored, so passing null cannot clear one set earlier.
        if (listener != null) {
            interactionListener = listener;
        }
    }

    @Override
    public View getExpressAdView() {
        // Returns null when no draw ad was given. Otherwise it returns the ad's draw view built
        // with the constructor's context, not the context passed to other methods.
        return drawAd != null ? drawAd.getDrawView(context) : null;
    }

    @Override
    public void setMediaListener(NativeADMediaListener mediaListener) {
        // A null listener is ignored and the previous one stays.
        if (mediaListener != null) {
            this.mediaListener = mediaListener;
        }
    }

    @Override
    public boolean isNativeDrawAd() {
        // True marks this wrapper as the draw variant; the feed wrapper returns false.
        return true;
    }

    @Override
    public void startVideo() {
    }

    @Override
    public void pauseVideo() {
    }

    @Override
    public void resumeVideo() {
    }

    @Override
    public void stopVideo() {
    }

    @Override
    public void destroy() {
    }
}
