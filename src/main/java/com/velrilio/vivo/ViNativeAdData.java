/*
 * Wraps a single vivo NativeResponse as WindMill native ad data. The text and type getters read
 * from the response and return defaults once it is null, which destroy causes. For display,
 * connectAdToView creates a VivoNativeAdContainer inside the host container and fills it with the
 * render's view. bindViewForInteraction and bindMediaView then register views with the response
 * against that container, so connectAdToView should run first. The container, creative view and
 * video view are shared fields across these calls. Listener setters store callbacks that click,
 * exposure and video events are forwarded to.
 */
package com.velrilio.vivo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.czhj.sdk.common.utils.ImageManager;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.List;

public class ViNativeAdData implements WMNativeAdData {

    /**
     * Set to null by destroy; every getter and bind method checks it first.
     */
    private NativeResponse nativeResponse;
    private NativeAdInteractionListener adInteractionListener;
    private DislikeInteractionCallback dislikeInteractionCallback;
    private VivoNativeAdContainer vivoNativeAdContainer;

    /**
     * Either taken directly from the response or filled in later by the image listener. Until
     * then, or if the fetch fails, getAdLogo returns null.
     */
    private Bitmap adLogo;
    /**
     * Holds the first creative view given to bindViewForInteraction; bindMediaView reuses it when
     * registering the video.
     */
    private View creativeView;
    private NativeVideoView videoView;
    private NativeADMediaListener nativeADMediaListener;

    public ViNativeAdData(Context context, NativeResponse nativeResponse) {
        // Stored before the null checks, so the getters still work without a context; only the
        // logo lookup is skipped.
        this.nativeResponse = nativeResponse;
        if (context == null || nativeResponse == null) {
            return;
        }
        // A logo bitmap supplied by the response wins; the mark URL is fetched only when there is
        // none.
        if (nativeResponse.getAdLogo() != null) {
            adLogo = nativeResponse.getAdLogo();
        } else if (!TextUtils.isEmpty(nativeResponse.getAdMarkUrl())) {
            ImageManager
                    .with(context)
                    .getBitmap(getNativeResponse().getAdMarkUrl(), new ImageManager.BitmapLoadedListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            adLogo = bitmap;
                        }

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
    public void bindImageViews(Context context, List<ImageView> adImageViews, int defaultRes) {
        if (nativeResponse == null) {
            return;
        }

        // The list must not be null; an empty list binds nothing.
        if (adImageViews.isEmpty()) {
            return;
        }

        // material modes 3 and 2 carry a single image, mode 1 carries several
        if (nativeResponse.getMaterialMode() == 3 || nativeResponse.getMaterialMode() == 2) {
            if (nativeResponse.getImgUrl() != null) {
                // A single-image ad loads only its first URL, into the first image view.
                String imgUrl = nativeResponse.getImgUrl().get(0);
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageManager
                            .with(context)
                            .load(imgUrl)
                            .placeholder(defaultRes)
                            .error(defaultRes)
                            .into(adImageViews.get(0));
                }
            }
        } else if (nativeResponse.getMaterialMode() == 1) {
            if (nativeResponse.getImgUrl() != null) {
                // Binds pairwise up to the shorter list. With 3 views and 2 URLs, views 0 and 1
                // are loaded and view 2 is left unchanged.
                int loadSize = Math.min(adImageViews.size(), nativeResponse.getImgUrl().size());
                for (int i = 0; i < loadSize; i++) {
                    String imgUrl = nativeResponse.getImgUrl().get(i);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ImageManager
                                .with(context)
                                .load(imgUrl)
                                .placeholder(defaultRes)
                                .error(defaultRes)
                                .into(adImageViews.get(i));
                    }
                }
            }
        }
    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaContainer) {
        if (nativeResponse == null) {
            return;
        }

        if (mediaContainer == null) {
            return;
        }
        // Each call builds a fresh video view and clears the container first, so repeated binds do
        // not stack players. pauseVideo, startVideo and destroy act only on the latest view, so
        // the previous one is released here.
        if (videoView != null) {
            videoView.release();
        }
        videoView = new NativeVideoView(context);
        // A view not yet added to a parent normally has no layout params, so the fallback gives
        // full width and content height.
        ViewGroup.LayoutParams mLayoutParams = videoView.getLayoutParams();
        if (mLayoutParams == null) {
            mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        mediaContainer.removeAllViews();
        mediaContainer.addView(videoView, mLayoutParams);

        // Uses the container from connectAdToView and the creative view from
        // bindViewForInteraction; if those were not called first, the fields are still null here.
        nativeResponse.registerView(vivoNativeAdContainer, creativeView, videoView);
        videoView.start();
        videoView.setMediaListener(new MediaListener() {
            @Override
            public void onVideoPlay() {
                WMLogUtil.d(WMLogUtil.TAG, "onVideoPlay()");
            }

            @Override
            public void onVideoPause() {
                WMLogUtil.d(WMLogUtil.TAG, "onVideoPause()");
                if (nativeADMediaListener != null) {
                    nativeADMediaListener.onVideoPause();
                }
            }

            @Override
            public void onVideoCompletion() {
                WMLogUtil.d(WMLogUtil.TAG, "onVideoCompletion()");
                if (nativeADMediaListener != null) {
                    nativeADMediaListener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                WMLogUtil.d(WMLogUtil.TAG, "onVideoError:" + vivoAdError.toString());
                if (nativeADMediaListener != null) {
                    // Reports with the play error code and carries the vivo error text as the
                    // message.
                    WindMillError error = WindMillError.ERROR_AD_PLAY;
                    error.setMessage(vivoAdError.toString());
                    nativeADMediaListener.onVideoError(error);
                }
            }

            @Override
            public void onVideoStart() {
                WMLogUtil.d(WMLogUtil.TAG, "onVideoStart");
                if (nativeADMediaListener != null) {
                    nativeADMediaListener.onVideoStart();
                }
            }

            @Override
            public void onVideoCached() {
                WMLogUtil.d(WMLogUtil.TAG, "onVideoCached()");
                if (nativeADMediaListener != null) {
                    nativeADMediaListener.onVideoLoad();
                }
            }
        });
    }

    @Override
    public void bindViewForInteraction(Context context, View rootView, List<View> needClickViews, List<View> creativeViews, View logoView) {
        // Registration happens only after connectAdToView has created the container, and only the
        // first creative view is kept.
        if (nativeResponse != null && vivoNativeAdContainer != null) {
            if (creativeViews != null && creativeViews.size() > 0) {
                creativeView = creativeViews.get(0);
            }
            nativeResponse.registerView(vivoNativeAdContainer, creativeView);
        }
        //绑定不喜欢事件
        if (logoView != null) {
            // A click on the logo view reports a dislike selection with fixed arguments, but only
            // if a dislike callback was set.
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dislikeInteractionCallback != null) {
                        dislikeInteractionCallback.onSelected(0, "vivo", true);
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        // Afterwards the getters return defaults and the bind methods return early.
        if (null != nativeResponse) {
            nativeResponse = null;
        }
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public View getExpressAdView() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return adLogo;
    }

    @Override
    public int getAdPatternType() {
        // Maps material mode to the pattern type given to the render: 2 gives 2, 3 gives 1, 1
        // gives 3, 4 gives 4, and anything else gives 0.
        if (nativeResponse != null) {
            if (nativeResponse.getMaterialMode() == 2) {
                return 2;
            } else if (nativeResponse.getMaterialMode() == 3) {
                return 1;
            } else if (nativeResponse.getMaterialMode() == 1) {
                return 3;
            } else if (nativeResponse.getMaterialMode() == 4) {
                return 4;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public String getCTAText() {
        // The label depends on the response's app status: 0 and 1 each have their own label, while
        // other values or a missing response keep this default.
        String label = "查看详情";

        if (nativeResponse != null) {
            switch (nativeResponse.getAPPStatus()) {
                case 0:
                    label = "点击安装";
                    break;
                case 1:
                    label = "立即打开";
                    break;
                default:
                    label = "查看详情";
                    break;
            }
        }
        return label;
    }

    @Override
    public String getDesc() {
        if (nativeResponse != null) {
            return nativeResponse.getDesc();
        }
        return "";
    }

    @Override
    public String getIconUrl() {
        if (nativeResponse != null) {
            return nativeResponse.getIconUrl();
        }
        return "";
    }

    @Override
    public int getInteractionType() {
        // Maps ad type 1 to 2 and 2 to 1; any other type or a missing response gives 0.
        if (nativeResponse != null) {
            if (nativeResponse.getAdType() == 1) {
                return 2;
            } else if (nativeResponse.getAdType() == 2) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getNetworkId() {
        return 24;
    }

    public NativeResponse getNativeResponse() {
        return nativeResponse;
    }

    @Override
    public String getTitle() {
        if (nativeResponse != null) {
            return nativeResponse.getTitle();
        }
        return "";
    }

    /**
     * Called from elsewhere in the adapter package; does nothing until setInteractionListener has
     * supplied a listener.
     */
    public void onADClicked(AdInfo adInfo) {
        if (adInteractionListener != null) {
            adInteractionListener.onADClicked(adInfo);
        }
    }

    public void onADExposure(AdInfo adInfo) {
        if (adInteractionListener != null) {
            adInteractionListener.onADExposed(adInfo);
        }
    }

    @Override
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void render() {

    }

    @Override
    public void resumeVideo() {

    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        // A null callback is ignored, so the previous callback stays in place.
        if (callback != null) {
            dislikeInteractionCallback = callback;
        }
    }

    @Override
    public void setDownloadListener(AppDownloadListener listener) {

    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener interactionListener) {
        if (interactionListener != null) {
            adInteractionListener = interactionListener;
        }
    }

    @Override
    public void setMediaListener(NativeADMediaListener listener) {
        if (listener != null) {
            nativeADMediaListener = listener;
        }
    }

    @Override
    public void startVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender render) {
        if (container != null) {
            // Each call replaces the host's children with a fresh vivo container, so views
            // registered earlier belong to the old container.
            vivoNativeAdContainer = new VivoNativeAdContainer(activity);
            container.removeAllViews();
            container.addView(vivoNativeAdContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (render != null) {
            // With a render but no host container, a container is still created but is not
            // attached to any parent here.
            if (vivoNativeAdContainer == null) {
                vivoNativeAdContainer = new VivoNativeAdContainer(activity);
            }
            // The render builds its layout for the current pattern type, and renderAdView then
            // fills that layout from this object.
            View view = render.createView(activity, getAdPatternType());
            vivoNativeAdContainer.removeAllViews();
            vivoNativeAdContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            render.renderAdView(view, this);
        }
    }

    @Override
    public boolean isExpressAd() {
        return false;
    }
}
