/*
 * Wraps one loaded KsFeedAd as an express TBVivaNativeData for the custom native adapter. The
 * constructor registers a KsFeedAd.AdInteractionListener. That listener sends clicks and exposures
 * to the interaction listener and then to the adapter, and sends dislike taps to the stored
 * dislike callback; download tip dialog events are only logged. Listeners come in through setters
 * and are read when each event fires, so they can be set after construction. render and
 * getExpressAdView hand out the ad's feed view, while the text, image, binding and video members
 * return empty values or do nothing.
 */
package com.renberix.vivaks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kwad.sdk.api.KsFeedAd;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeContainer;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.natives.TBVivaNativeRender;

import java.util.List;

public final class VivaksFeedNativeAd implements TBVivaNativeData {
    KsFeedAd feedAd;
    private Context context;
    private TBVivaCustomNativeAdapter adapter;
    /**
     * Lets the anonymous listener hand the adapter this wrapper rather than the listener object.
     */
    private TBVivaNativeData selfNativeData = this;
    private TBVivaNativeData.NativeAdInteractionListener interactionListener;
    /**
     * Filled by setDislikeInteractionCallback and read by onDislikeClicked, so dislike taps before
     * it is set are only logged.
     */
    private TBVivaNativeData.DislikeInteractionCallback dislikeCallback;

    public VivaksFeedNativeAd(Context context, KsFeedAd ksFeedAd, TBVivaCustomNativeAdapter adapter) {
        this.context = context;
        this.feedAd = ksFeedAd;
        this.adapter = adapter;

        if (feedAd != null) {
            // Only a non-null ad gets the listener; without it, no event is forwarded.
            feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "----------onAdClicked-----------");
                    // The listener is told first and the adapter second, each guarded on its own,
                    // so the adapter still sees the click when no listener is set.
                    if (interactionListener != null && adapter != null) {
                        interactionListener.onADClicked(adapter.getAdInFo());
                    }
                    if(adapter!=null) {
                        adapter.callNativeAdClick(selfNativeData);
                    }
                }

                @Override
                public void onDislikeClicked() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "---------------onDislikeClicked-----------");
                    if(dislikeCallback!=null ){
                        // Reports the dislike with the fixed values 0, "ks" and true, since the Ks
                        // callback supplies none of its own.
                        dislikeCallback.onSelected(0,"ks",true);
                    }
                }

                @Override
                public void onAdShow() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "---------------onAdShow-----------");
                    if (interactionListener != null && adapter != null) {
                        interactionListener.onADExposed(adapter.getAdInFo());
                    }
                    if(adapter!=null){
                        adapter.callNativeAdShow(selfNativeData);
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "---------------onDownloadTipsDialogShow-----------");
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    TBVivaLogUtil.d(TBVivaLogUtil.TAG, "---------------onDownloadTipsDialogDismiss-----------");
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
        // The adapter's channel id, or 0 without an adapter.
        return adapter != null ? adapter.getChannelId() : 0;
    }

    @Override
    public int getInteractionType() {
        if (feedAd != null ) {
            // Values 0, 1 and 2 are returned as they are; any other value, and a null ad, give 0.
            switch (feedAd.getInteractionType()){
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
        if (feedAd != null ) {
            // Material type 1 maps to 4, while 2 and 3 stay the same. Any other value, or a null
            // ad, gives 0.
            if (feedAd.getMaterialType() == 2) {
                return 2;
            } else if (feedAd.getMaterialType() == 3) {
                return 3;
            } else if (feedAd.getMaterialType() == 1) {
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
        // Always true: the ad supplies its own finished view instead of having views bound to it.
        return true;
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, final DislikeInteractionCallback dislikeInteractionCallback) {
        if (dislikeInteractionCallback != null) {
            dislikeCallback = dislikeInteractionCallback;
        }
    }

    @Override
    public void connectAdToView(Activity activity, TBVivaNativeContainer container, TBVivaNativeRender render) {

    }

    @Override
    public void render() {
        if (interactionListener != null && feedAd != null && adapter != null) {
            // The feed view is fetched on each call, and its current width and height are passed
            // on. The call does nothing unless the listener, ad and adapter are all present.
            View v = feedAd.getFeedView(context);
            interactionListener.onADRenderSuccess(adapter.getAdInFo(), v, v.getWidth(), v.getHeight());
        }
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener listener) {
        if (listener != null) {
            // Null is ignored, so an earlier listener is kept.
            interactionListener = listener;
        }
    }

    @Override
    public View getExpressAdView() {
        // The feed view is built with the constructor's context, or null is returned when there is
        // no ad.
        return feedAd != null ? feedAd.getFeedView(context):null;
    }

    /**
     * The listener is not stored, so feed ads report no video events.
     */
    @Override
    public void setMediaListener(NativeADMediaListener mediaListener) {
    }

    @Override
    public boolean isNativeDrawAd() {
        // False marks this as the feed variant, as opposed to the draw wrapper.
        return false;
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
