/*
 * Bridges one interstitial placement between the WindMill mediation layer and a
 * UnifiedInterstitialAD. loadAd builds the ad with an inline listener, applies per-placement
 * options from the strategy's options map, and starts either a full-screen video load or a plain
 * interstitial load. The listener's callbacks are forwarded to the stored WMAdConnector. Flags
 * isReady, isLoadSuccess, isBiddingSuccess and readyTime are shared between the listener, loadAd,
 * presentVideoAd and destroy, and are cleared after every show attempt. For client bidding, the ad
 * is loaded first and its eCPM is reported from onADReceive; a later non-bidding loadAd replays
 * that result instead of requesting again.
 */
package com.velrilio.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.czhj.sdk.logger.SigmobLog;
import com.qq.e.ads.ADActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdAdapter;
import com.velrilio.sdk.base.WMAdBaseConnector;
import com.velrilio.sdk.base.WMAdConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.ADStrategy;

import java.util.HashMap;
import java.util.Map;

public class GDTInterstitialAdapter  extends WMAdAdapter {
    /**
     * Reference passed to every connector callback; inside the anonymous listener, plain this
     * would be the listener, not the adapter.
     */
    private WMAdAdapter adAdapter = this;
    private UnifiedInterstitialAD unifiedInterstitialAD;
    private WMAdConnector mWindAdConnector;
    /**
     * Ensures the close is reported at most once per load when the strategy asks for the extra
     * close callback, since both onADClosed and onDestroy may report it; reset in loadAd.
     */
    private boolean mIsCloseToOut;
    /**
     * Count of live SDK ADActivity instances, raised in onCreate and lowered in onDestroy;
     * reaching 0 can trigger the extra close report.
     */
    private int onCreate = 0;

    private boolean mIsShown = false;
    /**
     * Set by updateStatus from the "subType" option; selects loadFullScreenAD/showFullScreenAD
     * over loadAD/show, so it must be set before both load and show.
     */
    private boolean isVideoInterstitial;
    private ADStrategy mADStrategy;
    /**
     * True only between onRenderSuccess and the next load start, show attempt or destroy.
     */
    private boolean isReady = false;
    /**
     * Timestamp of onRenderSuccess in milliseconds, or 0 when not ready; returned by
     * getAdapterReadyTime.
     */
    private long readyTime = 0;
    /**
     * Set when the "showDownloadDialog" option equals "1"; consumed in onRenderSuccess to attach
     * the download confirm listener.
     */
    private boolean showDownloadDialog = false;

    /**
     * Keys of the map returned by loadBidding.
     */
    private String BUYER_ID = "buyer_id";
    private String SDK_INFO = "sdk_info";
    /**
     * isLoadSuccess is set by onRenderSuccess and isBiddingSuccess by onADReceive once a bid price
     * is sent; together they let a later non-bidding loadAd reuse a finished bidding load.
     */
    private boolean isLoadSuccess = false;
    private boolean isBiddingSuccess = false;

    /**
     * @param cause failtoLoad 错误回调给开发者
     */
    private void failToLoad(ADStrategy adStrategy, WMAdapterError cause) {
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, cause);
        }
    }

    /**
     * @param cause failToPlaying 错误回调给开发者
     */
    private void failToPlaying(ADStrategy adStrategy, WMAdapterError cause) {
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, adStrategy, cause);
        }
    }

    /**
     * Only exact string values are matched, so any other value leaves the builder's default for
     * that setting. A non-String, non-empty value fails the CharSequence or String cast, and the
     * throwable reaches loadAd's catch as a load failure.
     */
    private void setVideoOption(UnifiedInterstitialAD ad, ADStrategy adStrategy) {
        Map<String, Object> map = adStrategy.getOptions();
        if (map != null) {
            Object downloadObObject = map.get("showDownloadDialog");
            if (downloadObObject != null) {
                if (downloadObObject.equals("1")) {
                    showDownloadDialog = true;
                }
            }
        }
        Object autoPlayPolicy = map.get("autoPlayPolicy");
        Object autoPlayMuted = map.get("autoPlayMuted");
        Object detailPageMuted = map.get("detailPageMuted");
        VideoOption.Builder builder = new VideoOption.Builder();
        if (!TextUtils.isEmpty((CharSequence) autoPlayPolicy)) {
            if (autoPlayPolicy.equals("WIFI")) {
                //播放策略，只在 wifi接入的情况下自动播放
                builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
            } else if (autoPlayPolicy.equals("ALWAYS")) {
                //播放策略，可在任意播放网络自动播放视频
                builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            } else if (autoPlayPolicy.equals("NEVER")) {
                //播放策略，不自动播放
                builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.NEVER);
            }
        }
        if (!TextUtils.isEmpty((CharSequence) autoPlayMuted)) {
            if (autoPlayMuted.equals("1")) {
                //自动播放是否静音
                builder.setAutoPlayMuted(true);
            } else if (autoPlayMuted.equals("0")) {
                builder.setAutoPlayMuted(false);
            }
        }
        if (!TextUtils.isEmpty((CharSequence) detailPageMuted)) {
            if (detailPageMuted.equals("1")) {
                //详情页静音
                builder.setDetailPageMuted(true);
            } else if (detailPageMuted.equals("0")) {
                builder.setDetailPageMuted(false);
            }
        }
        // The video option is applied before the duration limits, which are set directly on the
        // ad.
        ad.setVideoOption(builder.build());
        Object minVideoDuration = map.get("minVideoDuration");
        Object maxVideoDuration = map.get("maxVideoDuration");
        // The minimum is applied only when it is at least 5: "10" sets 10, "3" is ignored, and an
        // unparsable value such as "abc" falls back to 5.
        if (!TextUtils.isEmpty((CharSequence) minVideoDuration)) {
            try {
                int i = Integer.parseInt((String) minVideoDuration);
                if (i >= 5) {
                    ad.setMinVideoDuration(i);
                }
            } catch (Exception e) {
                ad.setMinVideoDuration(5);
            }

        }
        // The maximum is applied only when it is at most 60: "30" sets 30, "90" is ignored, and an
        // unparsable value falls back to 60.
        if (!TextUtils.isEmpty((CharSequence) maxVideoDuration)) {
            try {
                int i = Integer.parseInt((String) maxVideoDuration);
                if (i <= 60) {
                    ad.setMaxVideoDuration(i);
                }
            } catch (Exception e) {
                ad.setMaxVideoDuration(60);
            }
        }
    }

    @Override
    public void destroy() {
        // Clears all readiness and bidding flags along with the ad, so isReady turns false and
        // loadAd cannot replay a stale bidding result. When no ad exists, the flags are left as
        // they are.
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.close();
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
            isReady = false;
            readyTime = 0;
            isBiddingSuccess = false;
            isLoadSuccess = false;
        }
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        try {
            if (unifiedInterstitialAD != null) {
                // Both a finished render and the SDK's own validity check are required, so an ad
                // can become unready without any callback; a throwable from the SDK is logged and
                // read as not ready.
                return isReady && unifiedInterstitialAD.isValid();
            }
        } catch (Throwable th) {
            SigmobLog.e("GDT isReady error", th);
        }
        return false;
    }

    @Override
    public void initWithAdConnector(WMAdBaseConnector windAdBaseConnector) {
        // The connector must be a WMAdConnector or the cast throws; until this runs, every
        // callback is dropped by the null checks.
        mWindAdConnector = (WMAdConnector) windAdBaseConnector;
    }


    @Override
    public void initializeSdk(Context activity, ADStrategy adStrategy) {
        // SDK setup is delegated to the shared GDTAdapterProxy singleton; only the strategy is
        // kept here.
        mADStrategy = adStrategy;
        GDTAdapterProxy.getInstance().initializeSdk(activity, adStrategy);
    }

    @Override
    public void loadAd(Activity activity, ViewGroup container, WindMillAdRequest windMillAdRequest, ADStrategy adStrategy, boolean isBidding) {
        try {
            mADStrategy = adStrategy;
            // This is the second phase of client bidding. If the bidding load has already
            // rendered, success is reported at once with no new request. If only the price was
            // reported, isBiddingSuccess is cleared so that onRenderSuccess reports success itself
            // when it arrives. Trace: onADReceive sets isBiddingSuccess, onRenderSuccess sets
            // isLoadSuccess and returns early, then loadAd(isBidding=false) calls
            // adapterDidLoadAdSuccessAd.
            if (!isBidding && isBiddingSuccess) {
                if (isLoadSuccess) {
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidLoadAdSuccessAd(this, mADStrategy);
                    }
                }else {
                    isBiddingSuccess = false;
                }
                return;
            }
            // A fresh request starts from a clean per-load state, including the once-only close
            // guard.
            isReady = false;
            readyTime = 0;
            mIsCloseToOut = false;
            mIsShown = false;
            showDownloadDialog = false;
            isBiddingSuccess = false;
            isLoadSuccess = false;
            //初始化前设置
            GlobalSetting.setPersonalizedState(WindMillAd.sharedAds().isPersonalizedAdvertisingOn() ? 0 : 1);
            // The ad constructor needs an Activity, so a null one is reported as a request error
            // without creating an ad.
            if(activity == null){
                if (mWindAdConnector != null) {
                    WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName() + " loadAd need activity");
                    mWindAdConnector.adapterDidFailToLoadAd(GDTInterstitialAdapter.this.adAdapter, adStrategy, error);
                }
                return;
            }
            final String placementId = adStrategy.getPlacement_id();
            SigmobLog.i(GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName()+" loadAd "+placementId);
            UnifiedInterstitialADListener mUnifiedInterstitialADListener = new UnifiedInterstitialADListener() {
                /**
                 * 插屏广告加载完毕，竞价广告在此回调出价
                 */
                @Override
                public void onADReceive() {
                    SigmobLog.i(GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName()+" onADReceive()");
                    // A bid price is reported only for hb 1 with bid_type 1. The HBResponse
                    // carries an id built from the ad's hashCode plus the current time.
                    // isBiddingSuccess is set only when a connector exists to receive the price.
                    if(unifiedInterstitialAD != null && mADStrategy.getHb() == 1 && mADStrategy.getBid_type() == 1) {
                       int ecpm = unifiedInterstitialAD.getECPM();
                        mADStrategy.setHbResponse(new ADStrategy.HBResponse("","", String.valueOf(unifiedInterstitialAD.hashCode()+System.currentTimeMillis()),""));
                        if(mWindAdConnector != null){
                            isBiddingSuccess = true;
                            mWindAdConnector.adapterDidLoadBiddingPriceSuccess(adAdapter,mADStrategy,ecpm);
                        }
                    }
                }

                @Override
                public void onVideoCached() {
                    SigmobLog.i(GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName()+" onVideoCached()");
                }

                /**
                 * 插屏广告渲染成功回调
                 */
                @Override
                public void onRenderSuccess() {
                    SigmobLog.i(GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName()+" onRenderSuccess()");
                    // Marks the ad showable and stamps readyTime, which presentVideoAd and isReady
                    // both rely on.
                    isReady = true;
                    readyTime = System.currentTimeMillis();
                    //设置下载确认框
                    if (unifiedInterstitialAD != null) {
                        if(showDownloadDialog) {
                            unifiedInterstitialAD.setDownloadConfirmListener(GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
                        }
                    }
                    isLoadSuccess = true;
                    // When the price was already reported in onADReceive, load success is deferred
                    // to the later non-bidding loadAd call.
                    if (isBiddingSuccess) {
                        return;
                    }
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidLoadAdSuccessAd(GDTInterstitialAdapter.this.adAdapter, mADStrategy);
                    }

                }

                @Override
                public void onRenderFail() {
                    SigmobLog.i(GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName()+" onRenderFail()");
                    // isReady separates a failure after a successful render, reported as a play
                    // error, from one before it, reported as a load error.
                    if(isReady){
                        WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName() + " onRenderFail");
                        failToPlaying(mADStrategy, error);
                    }else {
                        WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName() + " onRenderFail");
                        failToLoad(mADStrategy, error);
                    }
                }

                /**
                 * 插屏广告打开回调
                 */
                @Override
                public void onADOpened() {
                    // Recorded so that onDestroy reports a close only for an ad that was actually
                    // opened.
                    mIsShown = true;
                    SigmobLog.i(GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName()+" onADOpened()");
                }

                @Override
                public void onADExposure() {
                    SigmobLog.i(GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName()+" onADExposure()");
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidStartPlayingAd(GDTInterstitialAdapter.this.adAdapter, mADStrategy);
                    }
                }

                @Override
                public void onADClicked() {
                    SigmobLog.i(GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName()+" onADClicked()");
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidAdClick(GDTInterstitialAdapter.this.adAdapter, mADStrategy);
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    SigmobLog.i(GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName()+" onNoAD "+adError.getErrorCode()+":"+adError.getErrorMsg());
                    WMAdapterError error = new WMAdapterError(adError.getErrorCode(), adError.getErrorMsg());
                    // The SDK's own error code and message are passed through, classed as play or
                    // load failure by isReady as in onRenderFail.
                    if(isReady){
                        failToPlaying(mADStrategy,error);
                    }else {
                        failToLoad(mADStrategy,error);
                    }
                }

                @Override
                public void onADLeftApplication() {
                    SigmobLog.i(GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName()+" onADLeftApplication()");
                }

                @Override
                public void onADClosed() {
                    SigmobLog.i(GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName()+" onADClosed()");
                    // With the extra close callback on, onDestroy may also report the close, so
                    // mIsCloseToOut keeps it to one report; otherwise every onADClosed is
                    // forwarded.
                    if (mADStrategy.isExtraCloseCallBack()) {
                        if (mWindAdConnector != null) {
                            if (!mIsCloseToOut) {
                                mWindAdConnector.adapterDidCloseAd(GDTInterstitialAdapter.this.adAdapter, mADStrategy);
                                mIsCloseToOut = true;
                            }

                        }
                    } else {
                        if (mWindAdConnector != null) {
                            mWindAdConnector.adapterDidCloseAd(GDTInterstitialAdapter.this.adAdapter, mADStrategy);
                        }
                    }
                }
            };

            // Only server-side bidding (hb 1, bid_type 0) with an hbResponse passes the response
            // string to the constructor; every other case uses the plain constructor.
            if(adStrategy.getHb() == 1) {
                if (mADStrategy.getBid_type() == 0) {
                    if(mADStrategy.getHbResponse() != null) {
                        unifiedInterstitialAD = new UnifiedInterstitialAD(activity, placementId, mUnifiedInterstitialADListener, null, mADStrategy.getHbResponse().getResponse_str());
                    }else {
                        unifiedInterstitialAD = new UnifiedInterstitialAD(activity, placementId, mUnifiedInterstitialADListener, null);
                    }
                }else {
                    unifiedInterstitialAD = new UnifiedInterstitialAD(activity, placementId, mUnifiedInterstitialADListener, null);
                }

            }else {
                unifiedInterstitialAD = new UnifiedInterstitialAD(activity, placementId, mUnifiedInterstitialADListener, null);
            }
            // Options and subType are read after the ad exists but before loading, because
            // isVideoInterstitial picks the load method. updateStatus reports a missing subType as
            // a load failure, and nothing is loaded.
            setVideoOption(unifiedInterstitialAD, mADStrategy);
            //updateStatus unifiedInterstitialAD 对接的广告类型
            if (!updateStatus(mADStrategy, true)) {
                return;
            }
            if (isVideoInterstitial) {
                //拉取全屏视频广告
                unifiedInterstitialAD.loadFullScreenAD();
            } else {
                //拉取普通插屏广告
                unifiedInterstitialAD.loadAD();
            }
        } catch (Throwable throwable) {
            // Any throwable in loading, including cast errors from the options map, is logged and
            // reported as a request error.
            SigmobLog.i(GDTInterstitialAdapter.class.getSimpleName()+" loadAd catch throwable "+throwable.getMessage());
            failToLoad(mADStrategy,new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(),GDTInterstitialAdapter.class.getSimpleName()+" loadAd catch throwable "+throwable.getMessage()));
        }
    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup container, ADStrategy adStrategy) {
        try {
            mADStrategy = adStrategy;
            SigmobLog.i(GDTInterstitialAdapter.this.adAdapter.getClass().getSimpleName()+" presentVideoAd "+mADStrategy.getPlacement_id());
            // Showing requires a rendered ad. updateStatus runs again with isLoad false, so a
            // missing subType is reported as a play failure and nothing is shown.
            if (isReady && unifiedInterstitialAD != null) {
                if (updateStatus(mADStrategy, false)) {
                    if (adStrategy.getHb() == 1 ) {
                        // For bidding placements, the strategy's eCPM is handed to the SDK ad before
                        // showing.
                        unifiedInterstitialAD.setBidECPM(adStrategy.getEcpm());
                    }
                    if (isVideoInterstitial) {
                        //展示全屏视频广告
                        unifiedInterstitialAD.showFullScreenAD(activity);
                    } else {
                        //展示普通插屏广告
                        unifiedInterstitialAD.show(activity);
                    }
                }
            } else {
                // Reached when no ad has rendered; reported as a play error with a message asking
                // to show only after a successful load.
                failToPlaying(mADStrategy, new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
            // Flags are cleared after every attempt, successful or not, so one load cannot be
            // shown twice and a new loadAd is needed.
            isReady = false;
            readyTime = 0;
            isBiddingSuccess = false;
            isLoadSuccess = false;
        } catch (Throwable throwable) {
            failToPlaying(mADStrategy, new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(),GDTInterstitialAdapter.class.getSimpleName()+" catch "+throwable.getMessage()));

        }


    }

    @Override
    public long getAdapterReadyTime() {
        return readyTime;
    }

    @Override
    public boolean isInit() {
        return GDTAdapterProxy.getInstance().isInit();
    }

    @Override
    public int getAdapterVersion() {
        return GDTAdapterProxy.getInstance().getAdapterVersion();
    }

    @Override
    public String getChannelSdkVersion() {
        return GDTAdapterProxy.getInstance().getSdkVersion();
    }

    @Override
    public void onCreate(final Activity activity) {
        // Only SDK ADActivity instances whose class name starts with "com.qq.e.ads" are counted;
        // all other activities are ignored.
        final String className = activity.getClass().getName();
        if (activity instanceof ADActivity && className.startsWith("com.qq.e.ads")) {
            onCreate++;
            SigmobLog.e(GDTInterstitialAdapter.class.getSimpleName() + " onCreate " + activity.getClass().getSimpleName()+"-"+onCreate);
        }
    }

    @Override
    public Map<String, String> loadBidding(Activity activity,WindMillAdRequest windMillAdRequest, ADStrategy adStrategy) {
        try {
            // Any previous ad and its flags are discarded before the bidding tokens are fetched.
            destroy();
            final String placementId = adStrategy.getPlacement_id();
            SigmobLog.i(getClass().getSimpleName() + " loadBidding:" + placementId);
            String buynId = GDTAdSdk.getGDTAdManger().getBuyerId();
            String info = GDTAdSdk.getGDTAdManger().getSDKInfo(placementId);
            // A map is returned only when both the buyer id and the placement's SDK info are
            // non-empty; otherwise, or on an exception, the result is null.
            if (!TextUtils.isEmpty(buynId) && !TextUtils.isEmpty(info)) {
                Map<String, String> map = new HashMap<>();
                map.put(BUYER_ID, buynId);
                map.put(SDK_INFO, info);
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, ADStrategy adStrategy, int price) {
        SigmobLog.i(GDTInterstitialAdapter.class.getSimpleName() + "isWin:" +isWin+":"+ "notifyBiddingResult:" +price);
        Map<String, String> map = new HashMap<>();
        // The win or loss notice, with the given price, is forwarded to the SDK ad; losses carry
        // fixed reason arguments. Nothing is sent when no ad exists, such as after destroy.
        if (unifiedInterstitialAD != null) {
            if (isWin) {
                unifiedInterstitialAD.sendWinNotification(price);
            } else {
                unifiedInterstitialAD.sendLossNotification(price, 1, "2");
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(final Activity activity) {
        try {
            final String className = activity.getClass().getName();
            // Mirrors onCreate's filter so the count stays balanced. Trace: one ADActivity opens
            // (count 1), it is destroyed (count 0), and the close may now be reported.
            if (activity instanceof ADActivity && className.startsWith("com.qq.e.ads")) {
                onCreate--;
                SigmobLog.e(getClass().getSimpleName() + " onDestroy " + activity.getClass().getSimpleName()+"-"+onCreate);
                // The extra close is reported only when the last SDK activity is gone, no close
                // was reported yet, the ad was opened, and it is a video interstitial; plain
                // interstitials rely on onADClosed.
                if(mADStrategy.isExtraCloseCallBack()){
                    if(onCreate == 0){
                        if (mWindAdConnector != null) {
                            if(!mIsCloseToOut){
                                if(mIsShown) {
                                    if (isVideoInterstitial) {
                                        mWindAdConnector.adapterDidCloseAd(adAdapter,mADStrategy);
                                        mIsCloseToOut = true;
                                        onCreate = 0;
                                    }
                                }

                            }

                        }
                    }
                }
            }
        }catch (Exception e){
            // A null mADStrategy or activity here is caught and only printed, so lifecycle calls
            // never throw.
            e.printStackTrace();
        }

    }

    /**
     * A subType of "1" selects the full-screen video; any other non-empty value selects the plain
     * interstitial. When subType is missing or empty, isVideoInterstitial keeps its previous value,
     * an error with code 0 is reported as a load or play failure, according to isLoad, and false
     * is returned.
     */
    public boolean updateStatus(ADStrategy adStrategy, boolean isLoad) {
        Map<String, Object> map = adStrategy.getOptions();
        Object subType = map.get("subType");
        SigmobLog.i(GDTInterstitialAdapter.class.getSimpleName() + " subType: " + subType);
        if (!TextUtils.isEmpty((CharSequence) subType)) {
            // subType 为 1 时是全屏视频插屏
            if (subType.equals("1")) {
                isVideoInterstitial = true;
            } else {
                isVideoInterstitial = false;
            }
        } else {
            WMAdapterError error = new WMAdapterError(0, "can not get gdt adType");
            if (isLoad) {
                failToLoad(adStrategy, error);
            } else {
                failToPlaying(adStrategy, error);
            }
            return false;
        }
        return true;
    }
}
