/*
 * Adapts one vivo NativeResponse to the TBVivaNativeData interface for self-rendered ads. Content
 * getters read straight from the response and fall back to empty values once it is null. The ad
 * logo is either taken from the response or loaded through an ImageManager callback.
 * connectAdToView builds the VivoNativeAdContainer, bindViewForInteraction registers the response
 * with it and the first creative view, and bindMediaView registers again with a new video view, so
 * real views reach registerView only in that order. VivoNativeAdLoader reads the stored
 * interaction listener to report clicks and shows.
 */
package com.renberix.vivo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.egrows.sdk.sdk.common.utils.ImageManager;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeContainer;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.natives.TBVivaNativeRender;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

public final class VivoSelfRenderAdData implements TBVivaNativeData {

    /**
     * Created in connectAdToView. Until then bindViewForInteraction skips registration, and
     * bindMediaView registers with a null container.
     */
    private VivoNativeAdContainer adContainer;
    private TBVivaCustomNativeAdapter adapter;
    /**
     * Package-visible so VivoNativeAdLoader can match click and show events against it; it is null
     * after destroy.
     */
    NativeResponse nativeResponse;
    /**
     * Null until it is set from the response or by the image callback, and it stays null if the
     * mark image fails to load.
     */
    private Bitmap adLogo;
    private NativeVideoView videoView;
    /**
     * Holds the first creative view from bindViewForInteraction, and bindMediaView reuses it in
     * its registration.
     */
    private View adView;
    /**
     * Package-visible so the loader can fire it; it is set only through setInteractionListener.
     */
    TBVivaNativeData.NativeAdInteractionListener interactionListener;
    private TBVivaNativeData.DislikeInteractionCallback dislikeCallback;
    private TBVivaNativeData.NativeADMediaListener mediaListener;

    public VivoSelfRenderAdData(Context context, TBVivaCustomNativeAdapter adapter, NativeResponse response) {
        // Response and adapter are stored before the null checks, so the getters still work when
        // the context is null; only the logo lookup is skipped.
        this.nativeResponse = response;
        this.adapter = adapter;
        if (null == context) {
            return;
        }

        if (null == response) {
            return;
        }
        // A logo bitmap from the response wins, and the mark URL is fetched only when there is
        // none. Until that callback runs, getAdLogo returns null.
        if (null != response.getAdLogo()) {
            adLogo = response.getAdLogo();
        } else if (!TextUtils.isEmpty(response.getAdMarkUrl())) {

            ImageManager.with(context).getBitmap(response.getAdMarkUrl(), new ImageManager.BitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    adLogo = bitmap;
                }

                // A failed load leaves adLogo null.
                @Override
                public void onBitmapLoadFailed() {

                }
            });
        }
    }

    @Override
    public View getAdChoice() {
        return null;
    }

    @Override
    public String getDesc() {
        return nativeResponse != null ? nativeResponse.getDesc() : "";
    }

    @Override
    public String getTitle() {
        return nativeResponse != null ? nativeResponse.getTitle() : "";
    }

    @Override
    public String getIconUrl() {
        return nativeResponse != null ? nativeResponse.getIconUrl() : "";
    }

    @Override
    public List<String> getImageUrlList() {
        // Unlike the string getters, which fall back to an empty string, this returns null when
        // there is no response.
        return nativeResponse != null ? nativeResponse.getImgUrl() : null;
    }

    @Override
    public String getCTAText() {
        // Default label, kept when there is no response and for any app status other than 0 or 1.
        var ctaText = "查看详情";

        if (nativeResponse != null) {
            // App statuses 0 and 1 each pick their own label; for example, status 1 returns the
            // second label.
            switch (nativeResponse.getAPPStatus()) {
                case 0:
                    ctaText = "点击安装";
                    break;
                case 1:
                    ctaText = "立即打开";
                    break;
            }
        }
        return ctaText;
    }

    @Override
    public boolean isExpressAd() {
        return false;
    }

    @Override
    public View getExpressAdView() {
        return null;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public Bitmap getAdLogo() {
        //返回广告logo bitmap
        return adLogo;
    }

    @Override
    public int getAdPatternType() {
        // Falls back to 0 when there is no response or the material mode is outside 1 to 4.
        int nativeAdType = 0;
        if (nativeResponse != null) {
            // Modes 2 and 4 keep their number while 1 and 3 swap; for example, material mode 3
            // gives pattern type 1 and mode 1 gives 3. connectAdToView passes this value to the
            // renderer's createView.
            int materialMode = nativeResponse.getMaterialMode();
            // Map the vivo material mode to the pattern type
            if (materialMode == 2) {
                nativeAdType = 2;
            } else if (materialMode == 3) {
                nativeAdType = 1;
            } else if (materialMode == 1) {
                nativeAdType = 3;
            } else if (materialMode == 4) {
                nativeAdType = 4;
            }
        }
        return nativeAdType;
    }

    @Override
    public void render() {

    }

    @Override
    public void setAdLogoParams(FrameLayout.LayoutParams params) {

    }

    @Override
    public int getInteractionType() {
        if (nativeResponse != null) {
            // Ad types 1 and 2 swap to 2 and 1. Any other type, or no response, gives 0.
            int adType = nativeResponse.getAdType();
            if (adType == 1) {
                return 2;
            } else if (adType == 2) {
                return 1;
            }
        }

        return 0;
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int placeholderImgRes) {
        if (nativeResponse != null) {
            // imageViews must not be null, and an empty list binds nothing.
            if (!imageViews.isEmpty()) {
                int materialMode = nativeResponse.getMaterialMode();
                // Modes 2 and 3 bind only the first URL into the first view, using the placeholder
                // both while loading and on error.
                if (materialMode == 3 || materialMode == 2) {
                    if (nativeResponse.getImgUrl() != null) {
                        String imgUrl = nativeResponse.getImgUrl().get(0);
                        if (!TextUtils.isEmpty(imgUrl)) {
                            ImageManager.with(context).load(imgUrl).placeholder(placeholderImgRes).error(placeholderImgRes).into(imageViews.get(0));
                        }
                    }
                } else if (materialMode == 1) {
                    if (nativeResponse.getImgUrl() != null) {
                        // Mode 1 binds as many images as both lists allow; for example, three
                        // views and two URLs bind two. Empty URLs leave their view untouched, and
                        // mode 4 or any other mode binds nothing.
                        int maxSize = Math.min(imageViews.size(), nativeResponse.getImgUrl().size());
                        for (int i = 0; i < maxSize; i++) {
                            String imgUrl = nativeResponse.getImgUrl().get(i);
                            if (!TextUtils.isEmpty(imgUrl)) {
                                ImageManager.with(context).load(imgUrl).placeholder(placeholderImgRes).error(placeholderImgRes).into(imageViews.get(i));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaContainerView) {
        if (nativeResponse != null && mediaContainerView != null) {
            // Each call replaces the video view, and the earlier one is released before the new
            // one is made.
            if (videoView != null) {
                videoView.release();
            }
            videoView = new NativeVideoView(context);
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

            // When the new view carries no layout params, it fills the container's width and wraps
            // its height.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // 移除原有视图
            mediaContainerView.removeAllViews();

            // 绑定VideoView
            mediaContainerView.addView(videoView, layoutParams);

            // Registers with the container from connectAdToView and the creative view from
            // bindViewForInteraction. If those calls have not run yet, null views are passed.
            nativeResponse.registerView(adContainer, adView,
                    videoView);
            videoView.start();

            // Video callbacks are forwarded only when a media listener has been set. Play is only
            // logged, and caching is reported as onVideoLoad.
            videoView.setMediaListener(new MediaListener() {
                @Override
                public void onVideoStart() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "onVideoStart");
                    if (mediaListener != null) {
                        mediaListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPlay() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "onVideoPlay()");
                }

                @Override
                public void onVideoPause() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "onVideoPause()");
                    if (mediaListener != null) {
                        mediaListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoCompletion() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "onVideoCompletion()");
                    if (mediaListener != null) {
                        mediaListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoError(VivoAdError vivoAdError) {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "onVideoError:" + vivoAdError.toString());
                    if (mediaListener != null) {
                        // The vivo error text is copied into the play error before it is passed
                        // on.
                        TBVivaError error = TBVivaError.ERROR_AD_PLAY;
                        error.setMessage(vivoAdError.toString());
                        mediaListener.onVideoError(error);
                    }
                }

                @Override
                public void onVideoCached() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "onVideoCached()");
                    if (mediaListener != null) {
                        mediaListener.onVideoLoad();
                    }
                }
            });

        }


    }


    @Override
    public void bindViewForInteraction(Context context, View adContainerView, List<View> clickViews, List<View> creativeViews, View dislikeView) {
        // Registration needs the container from connectAdToView; without it this step is skipped,
        // but the dislike view is still wired.
        if (nativeResponse != null && adContainer != null) {
            if (creativeViews != null && creativeViews.size() > 0) {
                // Only the first creative view is registered. With none given, the previous
                // adView, possibly null, is kept.
                adView = creativeViews.get(0);
            }

            nativeResponse.registerView(adContainer, adView);
        }
        // A tap on the dislike view reports selection 0 with the name vivo and true to the dislike
        // callback, the same call VivoNativeExpressAdLoader makes when an express ad closes.
        if (dislikeView != null) {
            //设置关闭按钮
            dislikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(0, "vivo", true);
                    }
                }
            });
        }
    }

    @Override
    public int getNetworkId() {
        // Returns the adapter's channel id, or 0 when there is no adapter.
        return adapter != null ? adapter.getChannelId() : 0;
    }

    @Override
    public void setDownloadListener(TBVivaNativeData.AppDownloadListener downloadListener) {

    }

    @Override
    public void pauseVideo() {
        if (videoView != null) {
            // Acts only on a view that bindMediaView has created.
            videoView.pause();
        }
    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void startVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void resumeVideo() {

    }

    @Override
    public void connectAdToView(Activity activity, TBVivaNativeContainer adContainerView, TBVivaNativeRender nativeRender) {
        // With a container view given, its children are replaced by a new vivo container, and each
        // such call creates a fresh one.
        if (adContainerView != null) {
            adContainer = new VivoNativeAdContainer(activity);
            adContainerView.removeAllViews();
            adContainerView.addView(adContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }
        if (nativeRender != null) {
            // An existing vivo container is reused. If no container view was given on this or an
            // earlier call, the container created here is not added to any parent.
            if (adContainer == null) {
                adContainer = new VivoNativeAdContainer(activity);
            }
            // The renderer picks its layout from getAdPatternType. The new item replaces any
            // earlier one inside the vivo container before renderAdView fills it with this ad.
            var itemView = nativeRender.createView(activity, getAdPatternType());
            adContainer.removeAllViews();
            adContainer.addView(itemView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            nativeRender.renderAdView(itemView, this);
        }
    }


    @Override
    public void setDislikeInteractionCallback(Activity activity, TBVivaNativeData.DislikeInteractionCallback dislikeCallback) {
        // Null arguments are ignored, so a callback once set cannot be cleared by passing null;
        // the two setters below behave the same way.
        if (dislikeCallback != null) {
            this.dislikeCallback = dislikeCallback;
        }
    }

    @Override
    public void setInteractionListener(TBVivaNativeData.NativeAdInteractionListener interactionListener) {
        if (interactionListener != null) {
            this.interactionListener = interactionListener;
        }
    }

    @Override
    public void setMediaListener(TBVivaNativeData.NativeADMediaListener adMediaListener) {
        if (adMediaListener != null) {
            this.mediaListener = adMediaListener;
        }
    }

    @Override
    public void destroy() {
        // Once the response is dropped, the getters return empty values and the loader's equals
        // matching no longer finds this ad.
        if (nativeResponse != null) {
            nativeResponse = null;
        }
        if (videoView != null) {
            videoView.release();
        }
    }


}
