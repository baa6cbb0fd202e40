/*
 * Adapts a NativeUnifiedADData self-render ad from the com.qq.e ad library to TBVivaNativeData.
 * The expected order is connectAdToView, which places a NativeAdContainer in the host container
 * and lets the render create and fill the ad view, then bindViewForInteraction, which binds the ad
 * to that container and forwards exposure, click, error and app-status events to the listeners and
 * the adapter. bindMediaView adds a MediaView and sets video options from extras, and the start,
 * stop, pause and resume calls drive playback. Listener fields are read only when an event fires,
 * so setters may run before or after binding. Getters read text, images and types from the ad data
 * and fall back to fixed values when it is null.
 */
package com.renberix.vivagd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeContainer;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.natives.TBVivaNativeRender;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GdtNativeAdData implements TBVivaNativeData{

    /**
     * gdt 广告对象
     * */
    NativeUnifiedADData adData;

    private TBVivaCustomNativeAdapter adapter;

    private NativeAdInteractionListener interactionListener;
    private NativeADMediaListener mediaListener;
    /**
     * Inside the anonymous listeners 'this' is the listener, so this field carries the ad object
     * passed to the adapter's show and click callbacks.
     */
    private TBVivaNativeData self = this;
    /**
     * Set only by connectAdToView; bindViewForInteraction binds the ad and its events only when it
     * exists.
     */
    private NativeAdContainer adContainer;
    private AppDownloadListener downloadListener;
    private DislikeInteractionCallback dislikeCallback;
    /**
     * Stays null until setAdLogoParams, and is passed as-is to bindAdToView, so it must be set
     * before binding to take effect.
     */
    private FrameLayout.LayoutParams adLogoParams;

    /**
     * Chooses a MATCH_PARENT height for the media view instead of WRAP_CONTENT, and is returned by
     * isNativeDrawAd.
     */
    private boolean nativeDraw;
    /**
     * Holds the playback keys read by bindMediaView; it may be null, in which case the video
     * options stay at their defaults.
     */
    private Map<String, Object> extras;
    /**
     * A weak reference, so holding it does not keep the activity from being collected.
     */
    WeakReference<Activity> activityRef;

    public GdtNativeAdData(NativeUnifiedADData adData,TBVivaCustomNativeAdapter adapter,Map<String, Object> extras,boolean nativeDraw) {
        this.adData = adData;
        this.adapter = adapter;
        this.extras = extras;
        this.nativeDraw = nativeDraw;
    }

    @Override
    public void connectAdToView(Activity activity, TBVivaNativeContainer container, final TBVivaNativeRender adRender) {
        // A new reference is made on every call, replacing the one from any earlier call.
        activityRef = new WeakReference<Activity>(activity);
        if(container != null){
            // A fresh container replaces whatever the host container held. It fills the width and
            // wraps the height.
            adContainer = new NativeAdContainer(activity);
            container.removeAllViews();
            container.addView(adContainer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if(adRender != null){
            // Uses the adContainer made in this call or an earlier one; with neither, one is made
            // here. The view is created for the mapped sdk pattern type.
            if (adContainer == null) {
                adContainer = new NativeAdContainer(activity);
            }
            // The render is given the mapped sdk pattern type, so for raw library type 1 it builds
            // the view for type 2.
            View realAdView = adRender.createView(activity,getAdPatternType());
            adContainer.removeAllViews();
            adContainer.addView(realAdView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Runs after the view is attached, so the render fills a view that is already in the
            // container.
            adRender.renderAdView(realAdView, this);
        }
    }

    @Override
    public void bindViewForInteraction(Context context, View adView, List<View> clickView, List<View> creativeView, View closeView) {

        // Requires an earlier connectAdToView that made a container; without one no ad events are
        // bound, but the close view below is still wired.
        if(adData != null && adContainer != null){
            adData.bindAdToView(context,adContainer,adLogoParams,clickView,creativeView);
            adData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG,"onADExposed: ");
                    if (interactionListener != null && adapter != null) {
                        // The interaction listener needs the adapter for the ad info, while the
                        // adapter callback runs whenever the adapter exists.
                        interactionListener.onADExposed(adapter.getAdInFo());
                    }
                    if(adapter != null){
                        adapter.callNativeAdShow(self);
                    }
                }

                @Override
                public void onADClicked() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG,"onADClicked: ");
                    if (interactionListener != null && adapter != null) {
                        interactionListener.onADClicked(adapter.getAdInFo());
                    }
                    if(adapter != null){
                        adapter.callNativeAdClick(self);
                    }
                }

                @Override
                public void onADError(AdError adError) {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG,"onADError: ");
                    if (interactionListener != null && adapter != null) {
                        TBVivaError err = TBVivaError.ERROR_AD_PLAY;
                        err.setMessage(adError.toString());
                        interactionListener.onADError(adapter.getAdInFo(),err);
                    }
                    if(adapter != null){
                        // The adapter receives a new error built from the library's code and
                        // message.
                        adapter.callNativeAdShowError(new TBVivaAdapterError(adError.getErrorCode(),adError.getErrorMsg()));
                    }
                }

                @Override
                public void onADStatusChanged() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG,"onADStatusChanged: ");

                    if(adData != null && downloadListener != null){
                        // Maps app status to the download listener: 0 idle, 1 installed, 4 active,
                        // 8 finished, 16 failed, 32 paused; any other status is ignored, and file
                        // and app names are sent as empty strings.
                        switch (adData.getAppStatus()) {
                            case 0:
                                downloadListener.onIdle();
                                break;
                            case 1:
                                downloadListener.onInstalled("","");
                                break;
                            case 4:
                                // 固定上报 500/1000 的下载进度
                                downloadListener.onDownloadActive(1000, 500,"","");
                                break;
                            case 8:
                                downloadListener.onDownloadFinished(1000,"","");
                                break;
                            case 16:
                                downloadListener.onDownloadFailed(1000, 500,"","");
                                break;
                            case 32:
                                downloadListener.onDownloadPaused(1000, 500,"","");
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

        if (closeView != null) {
            // The click reports a dislike with index 0, a fixed name and true; the callback is
            // read at click time, so setting it after binding still works.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dislikeCallback != null){
                        dislikeCallback.onSelected(0,"vivagd",true);
                    }
                }
            });
        }
    }

    @Override
    public void bindMediaView(final Context context, ViewGroup videoContainer) {

        if (adData == null) {
            // Returns before any view is added, so the container is left untouched when there is
            // no ad.
            return;
        }

        // Stays null when no container is given; the null view is still passed on to bindMediaView
        // with the options.
        MediaView mediaView = null;
        if (videoContainer != null) {
            mediaView = new MediaView(context);
            mediaView.setBackgroundColor(Color.BLACK);
            // A newly made view has no layout params until added to a parent, so the fallback
            // below picks the height from nativeDraw.
            ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();

            if (layoutParams == null) {
                if (nativeDraw) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }else {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }

            // Clears the container so repeated calls leave a single media view.
            videoContainer.removeAllViews();
            videoContainer.addView(mediaView, layoutParams);
        }

        VideoOption.Builder builder = new VideoOption.Builder();
        // 设置是否需要显示封面
        builder.setNeedCoverImage(true);
        // 设置是否需要显示视频提示浮层
        builder.setNeedProgressBar(true);
        // 设置是否支持视频详情页
        builder.setEnableDetailPage(true);
        // 设置是否支持视频暂停/播放控制
        builder.setEnableUserControl(false);
        if (extras != null) {
            Object autoPlayPolicy = extras.get("autoPlayPolicy");
            Object autoPlayMuted = extras.get("autoPlayMuted");
            Object detailPageMuted = extras.get("detailPageMuted");
            // Only the exact strings "WIFI", "ALWAYS" and "NEVER" change the policy; any other
            // value keeps the builder's default.
            if (!TextUtils.isEmpty((CharSequence) autoPlayPolicy)) {
                if (autoPlayPolicy.equals("WIFI")) {
                    builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
                }else if (autoPlayPolicy.equals("ALWAYS")) {
                    builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
                }else if (autoPlayPolicy.equals("NEVER")) {
                    builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.NEVER);
                }
            }
            if (!TextUtils.isEmpty((CharSequence) autoPlayMuted)) {
                // 设置视频上层View播放时是否开启静音
                if (autoPlayMuted.equals("1")) {
                    builder.setAutoPlayMuted(true);
                }else if (autoPlayMuted.equals("0")) {
                    builder.setAutoPlayMuted(false);
                }
            }
            if (!TextUtils.isEmpty((CharSequence) detailPageMuted)) {
                // 设置进入视频详情页时是否开始静音
                if (detailPageMuted.equals("1")) {
                    builder.setDetailPageMuted(true);
                }else if (detailPageMuted.equals("0")) {
                    builder.setDetailPageMuted(false);
                }
            }
        }

        VideoOption option = builder.build();

        // Events go to mediaListener as read at event time, so setMediaListener may be called
        // before or after this binding.
        adData.bindMediaView(mediaView, option, new com.qq.e.ads.nativ.NativeADMediaListener() {
            @Override
            public void onVideoInit() {

            }

            @Override
            public void onVideoLoading() {

            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoLoaded(int i) {
                // The loaded-video duration argument is ignored; only the load event is forwarded.
                TBVivaLogUtil.d(TBVivaLogUtil.TAG,"onVideoLoaded: ");
                if(mediaListener != null){
                    mediaListener.onVideoLoad();
                }

            }

            @Override
            public void onVideoStart() {
                TBVivaLogUtil.d(TBVivaLogUtil.TAG,"onVideoStart");
                if(mediaListener != null){
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause() {
                TBVivaLogUtil.d(TBVivaLogUtil.TAG,"onVideoPause: ");
                if(mediaListener != null){
                    mediaListener.onVideoPause();
                }
            }

            @Override
            public void onVideoResume() {
                TBVivaLogUtil.d(TBVivaLogUtil.TAG,"onVideoResume: ");
                if(mediaListener != null){
                    mediaListener.onVideoResume();
                }
            }

            @Override
            public void onVideoCompleted() {
                TBVivaLogUtil.d(TBVivaLogUtil.TAG,"onVideoCompleted: ");
                if(mediaListener != null){
                    mediaListener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoError(com.qq.e.comm.util.AdError adError) {
                TBVivaLogUtil.d(TBVivaLogUtil.TAG,"onVideoError: ");
                if(mediaListener != null){
                    // The library error's text becomes the message of the sdk play error passed
                    // on.
                    TBVivaError err = TBVivaError.ERROR_AD_PLAY;
                    err.setMessage(adError.toString());
                    mediaListener.onVideoError(err);
                }
            }

            @Override
            public void onVideoStop() {

            }

            @Override
            public void onVideoClicked() {

            }
        });
    }

    @Override
    public void destroy() {
        if(adData != null){
            adData.destroy();
        }
    }

    @Override
    public void setAdLogoParams(FrameLayout.LayoutParams params) {
        adLogoParams = params;
    }

    @Override
    public int getNetworkId() {
        // A fixed id, unlike ExpressNativeAdData, which asks its adapter.
        return 16;
    }

    @Override
    public void startVideo() {
        if(adData != null){
            adData.startVideo();
        }
    }

    @Override
    public void stopVideo() {
        if(adData != null){
            adData.stopVideo();
        }
    }

    @Override
    public void pauseVideo() {
        if(adData != null){
            adData.pauseVideo();
        }
    }

    @Override
    public void resumeVideo() {
        if(adData != null){
            adData.resumeVideo();
        }
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int type) {
        // An empty list returns before the library is called.
        if(adData == null || imageViews.isEmpty()){
            return;
        }
        adData.bindImageViews(imageViews, type);
    }

    @Override
    public List<String> getImageUrlList() {
        List<String> mImgUrls = null;
        if(adData != null){
            // A single image URL wins and is wrapped in a one-element list; otherwise the
            // library's image list is returned as is, and with no ad data the result is null.
            if(!TextUtils.isEmpty(adData.getImgUrl())){
                mImgUrls = new ArrayList<>();
                mImgUrls.add(adData.getImgUrl());
            }else{
                mImgUrls = adData.getImgList();
            }
        }
        return mImgUrls;
    }

    @Override
    public String getIconUrl() {
        return adData != null ? adData.getIconUrl() : "";
    }

    @Override
    public String getTitle() {
        return adData != null ? adData.getTitle() : "";
    }

    @Override
    public String getDesc() {
        return adData != null ? adData.getDesc() : "";
    }

    @Override
    public String getCTAText() {
        if(adData != null){
            // The label is chosen in order: canvas ads first, then non-app ads, then app ads by
            // status, where 0 and 32 share one label and 1, 4, 8 and 16 each have their own; any
            // other status and a null ad fall back to the details label.
            if(adData.isWeChatCanvasAd()){
                return "去微信看看";
            }
            if(!adData.isAppAd()){
                return "浏览";
            }

            switch (adData.getAppStatus()) {
                case 0:
                case 32:
                    return "下载";
                case 1:
                    return "启动";
                case 4:
                    return "下载中...";
                case 8:
                    return "安装";
                case 16:
                    return "下载失败,重新下载";
            }
            return "查看详情";
        }else {
            return "查看详情";
        }
    }

    @Override
    public View getExpressAdView() {
        return null;
    }

    @Override
    public int getInteractionType() {
        if (adData != null) {
            // App ads give 1 and all others give 2; with no ad data the result is 0.
            return adData.isAppAd() ? 1 : 2;
        }
        return 0;
    }

    @Override
    public View getAdChoice() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public int getAdPatternType() {
        // gdt 的素材类型映射为 sdk 的素材类型
        int patternType = 0;
        if (adData != null) {
            int type = adData.getAdPatternType();
            // Same mapping as in ExpressNativeAdData: raw 1 or 4 gives 2, raw 3 gives 3, raw 2
            // gives 4 and any other value stays 0.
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
        return nativeDraw;
    }

    @Override
    public boolean isExpressAd() {
        return false;
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        if(callback != null){
            dislikeCallback = callback;
        }
    }

    /**
     * Like the other setters here, a null argument is ignored, so a stored listener cannot be
     * cleared this way.
     */
    @Override
    public void setInteractionListener(NativeAdInteractionListener listener) {
        if(listener != null){
            interactionListener = listener;
        }
    }

    @Override
    public void setDownloadListener(AppDownloadListener listener) {
        if(listener != null){
            downloadListener = listener;
        }
    }

    @Override
    public void setMediaListener(NativeADMediaListener listener) {
        if(listener != null){
            mediaListener = listener;
        }
    }

    /**
     * Has an empty body; a self-render ad is drawn through connectAdToView and the render instead.
     */
    @Override
    public void render() {

    }


}
