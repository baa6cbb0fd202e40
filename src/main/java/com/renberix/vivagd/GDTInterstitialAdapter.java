/*
 * Adapts the SDK's unified interstitial ad to the framework's custom interstitial adapter
 * contract. loadAd builds an UnifiedInterstitialAD whose listener turns SDK events into the base
 * class's call* callbacks, applies video and download options from serverExtras, then uses
 * updateStatus to choose full-screen or regular loading. The adReady flag is set only on
 * successful render and cleared on each load, show and destroy. It gates isReady and showAd, and
 * decides whether a failure is reported as a load failure or a play error. Activity lifecycle
 * hooks count the SDK's ad activities so a full-screen ad can be reported closed when the last one
 * is destroyed.
 */
package com.renberix.vivagd;

import android.app.Activity;
import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.qq.e.ads.ADActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomInterstitialAdapter;
import com.renberix.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class GDTInterstitialAdapter extends TBVivaCustomInterstitialAdapter {
    /**
     * Created anew on each loadAd and nulled by destroyAd; every method that touches it checks for
     * null first.
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Set by updateStatus (true when the interstitial type is 1); picks
     * loadFullScreenAD/showFullScreenAD over loadAD/show and enables the close report in
     * onDestroy.
     */
    private boolean fullScreen;

    /**
     * Live ad activities from the SDK package: incremented in onCreate, decremented in onDestroy.
     */
    private int adActivityCount = 0;
    /**
     * Cleared at each load, so onDestroy only reports a close for an ad that opened in the current
     * cycle.
     */
    private boolean adOpened = false;

    /**
     * True from onRenderSuccess until the next show, load or destroy; the failure callbacks also
     * read it to tell playback failures from loading failures.
     */
    private boolean adReady = false;

    /**
     * Set when serverExtras holds showDownloadDialog equal to "1"; read in onRenderSuccess.
     */
    private boolean downloadDialogEnabled = false;

    @Override
    public void destroyAd() {
        // Closes before destroying and drops the reference, so later isReady or showAd calls see
        // no ad.
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
            adReady = false;
        }
    }

    @Override
    public boolean isReady() {
        try {
            // The SDK object exists from the start of loading, so adReady restricts the check to a
            // rendered ad, and isValid then has the final say.
            if (interstitialAd != null && adReady) {
                boolean bValid = interstitialAd.isValid();
                return bValid;
            }
        } catch (Throwable t) {
            SGVivaLog.e("GDT isReady error",t);
        }
        return false;
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // Per-load state is reset first so a ready or opened flag from an earlier ad cannot
            // affect this request's callbacks.
            adReady = false;
            this.adOpened = false;

            downloadDialogEnabled = false;
            if (activity == null) {
                TBVivaAdapterError error = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                        "loadAd need activity");
                callLoadFail(error);
                return;
            }

            String posId = (String) serverExtras.get("placementId");
            SGVivaLog.i(getClass().getSimpleName() + " loadAd " + posId);
            UnifiedInterstitialADListener interstitialListener = new UnifiedInterstitialADListener() {
                @Override
                public final void onADClicked() {
                    SGVivaLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onADClicked()");
                    callVideoAdClick();
                }

                @Override
                public final void onADClosed() {
                    SGVivaLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onADClosed()");
                    callVideoAdClosed();
                }

                @Override
                public final void onADExposure() {
                    SGVivaLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onADExposure()");
                    callVideoAdShow();
                }

                @Override
                public final void onADLeftApplication() {
                    SGVivaLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onADLeftApplication()");
                }

                @Override
                public final void onADOpened() {
                    adOpened = true;
                    SGVivaLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onADOpened()");
                }

                @Override
                public final void onADReceive() {
                    SGVivaLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onADReceive()");
                    // With bidding type 1 the price is reported as soon as the ad is received,
                    // before rendering; an ECPM of 350 is passed on as the string "350".
                    if (interstitialAd != null && getBiddingType() == 1) {
                        int ecpm = interstitialAd.getECPM();
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
                    }
                }

                @Override
                public final void onNoAD(AdError error) {
                    SGVivaLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onNoAD " + error.getErrorCode() + ":" + error.getErrorMsg());
                    TBVivaAdapterError adapterError = new TBVivaAdapterError(error.getErrorCode(), GDTAdapterProxy.getDetailCode(error.getErrorMsg()), error.getErrorMsg());
                    // A failure after a successful render is reported as a play error, one during
                    // loading as a load failure.
                    if (adReady) {
                        callVideoAdPlayError(adapterError);
                    } else {
                        callLoadFail(adapterError);
                    }
                }

                @Override
                public final void onRenderFail() {
                    SGVivaLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onRenderFail()");
                    if (adReady) {
                        TBVivaAdapterError error = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "onRenderFail");
                        callVideoAdPlayError(error);
                    } else {
                        TBVivaAdapterError error = new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onRenderFail");
                        callLoadFail(error);
                    }
                }

                @Override
                public final void onRenderSuccess() {
                    SGVivaLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onRenderSuccess()");
                    // Marking ready before callLoadSuccess lets a caller that checks isReady
                    // inside the success callback already see true.
                    adReady = true;
                    if (interstitialAd != null && downloadDialogEnabled) {
                        interstitialAd.setDownloadConfirmListener(GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
                    }

                    callLoadSuccess();
                }

                @Override
                public final void onVideoCached() {
                    SGVivaLog.i(GDTInterstitialAdapter.this.getClass().getSimpleName() + " onVideoCached()");
                }
            };

            // Bidding type 0 passes the getHbResponseStr response into the constructor; any other
            // type uses the plain constructor.
            interstitialAd = getBiddingType() == 0 ? new UnifiedInterstitialAD(activity, posId, interstitialListener, null, getHbResponseStr())
                    : new UnifiedInterstitialAD(activity, posId, interstitialListener, null);
            if (serverExtras != null) {
                Object showDownloadDialog = serverExtras.get("showDownloadDialog");
                if (showDownloadDialog != null && showDownloadDialog.equals("1")) {
                    downloadDialogEnabled = true;
                }
            }
            if (serverExtras != null) {
                Object autoPlayPolicyObj = serverExtras.get("autoPlayPolicy");
                Object autoPlayMutedObj = serverExtras.get("autoPlayMuted");
                Object detailPageMutedObj = serverExtras.get("detailPageMuted");
                VideoOption.Builder builder = new VideoOption.Builder();
                // Each option applies only for a non-empty recognized string; other values keep
                // the builder default. A non-string value fails the CharSequence cast and ends in
                // the outer catch as a load failure.
                if (!TextUtils.isEmpty((CharSequence) autoPlayPolicyObj)) {
                    if (autoPlayPolicyObj.equals("WIFI")) {
                        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
                    } else if (autoPlayPolicyObj.equals("ALWAYS")) {
                        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
                    } else if (autoPlayPolicyObj.equals("NEVER")) {
                        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.NEVER);
                    }
                }
                if (!TextUtils.isEmpty((CharSequence) autoPlayMutedObj)) {
                    if (autoPlayMutedObj.equals("1")) {
                        builder.setAutoPlayMuted(true);
                    } else if (autoPlayMutedObj.equals("0")) {
                        builder.setAutoPlayMuted(false);
                    }
                }
                if (!TextUtils.isEmpty((CharSequence) detailPageMutedObj)) {
                    if (detailPageMutedObj.equals("1")) {
                        builder.setDetailPageMuted(true);
                    } else if (detailPageMutedObj.equals("0")) {
                        builder.setDetailPageMuted(false);
                    }
                }
                // The video option is set even when no keys were present, using the builder's
                // defaults.
                interstitialAd.setVideoOption(builder.build());
                Object minDuration = serverExtras.get("minVideoDuration");
                Object maxDuration = serverExtras.get("maxVideoDuration");
                // A minimum below 5 is ignored and an unparseable one falls back to 5: "3" keeps
                // the SDK default, "abc" sets 5.
                if (!TextUtils.isEmpty((CharSequence) minDuration)) {
                    try {
                        int minDuraionInt = Integer.parseInt((String) minDuration);
                        if (minDuraionInt >= 5) {
                            interstitialAd.setMinVideoDuration(minDuraionInt);
                        }
                    } catch (Exception e) {
                        interstitialAd.setMinVideoDuration(5);
                    }
                }
                // Mirrors the minimum: "90" is ignored, while "x" falls back to 60.
                if (!TextUtils.isEmpty((CharSequence) maxDuration)) {
                    try {
                        int maxDurationInt = Integer.parseInt((String) maxDuration);
                        if (maxDurationInt <= 60) {
                            interstitialAd.setMaxVideoDuration(maxDurationInt);
                        }
                    } catch (Exception e) {
                        interstitialAd.setMaxVideoDuration(60);
                    }
                }
            }
            // Must run before loading because it sets fullScreen, which picks the load method here
            // and the show method later.
            TBVivaAdapterError error = updateStatus(true);
            if (error == null) {
                if (fullScreen) {
                    interstitialAd.loadFullScreenAD();
                } else {
                    interstitialAd.loadAD();
                }
            } else {
                callLoadFail(error);
            }
        } catch (Throwable t) {
            // Any exception during setup, including a null serverExtras at the placement lookup,
            // becomes a load failure instead of propagating.
            SGVivaLog.i(GDTInterstitialAdapter.class.getSimpleName() + " loadAd catch throwable " + t.getMessage());
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd catch throwable " + t.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean win, String bidPrice) {
        SGVivaLog.i(GDTInterstitialAdapter.class.getSimpleName()+"notifyBiddingResult:"+win+":"+bidPrice);
        // bidPrice must be an integer string; a non-numeric price throws here and no notification
        // is sent.
        try {
            if(interstitialAd!=null){
                if(win){
                    interstitialAd.sendWinNotification(Integer.parseInt(bidPrice));
                }else{
                    interstitialAd.sendLossNotification(Integer.parseInt(bidPrice), 1, "2");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        String name = activity.getClass().getName();
        // Only the SDK's own ad activities are counted, matched by both type and package prefix.
        if (activity instanceof ADActivity && name.startsWith("com.qq.e.ads")) {
            adActivityCount++;
            SGVivaLog.e(GDTInterstitialAdapter.class.getSimpleName() + " onCreate " + activity.getClass().getSimpleName() + "-" + adActivityCount);

        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            String name = activity.getClass().getName();
            if (activity instanceof ADActivity && name.startsWith("com.qq.e.ads")) {
                adActivityCount--;
                SGVivaLog.e(getClass().getSimpleName() + " onDestroy " + activity.getClass().getSimpleName() + "-" + adActivityCount);
                // Full-screen ads run in their own activities, so the last one being destroyed
                // after the ad opened is treated as the ad closing.
                if (adActivityCount == 0 && adOpened && fullScreen) {
                    callVideoAdClosed();
                    adActivityCount = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> reportData, Map<String, Object> extras) {
        try {
            if (adReady && interstitialAd != null) {
                // Re-reads the interstitial type and refreshes fullScreen before choosing the show
                // method; an unreadable type aborts the show as a play error.
                TBVivaAdapterError error = updateStatus(false);
                if (error != null) {
                    callVideoAdPlayError(error);
                    return;
                }


                if(getBiddingType() == 0 ||getBiddingType() == 1          ){
                    //竞价且为中转的时候，需要调用setBidECPM(int bidPrice)方法
                    try {
                        // A missing eCpm skips the call; a non-integer one is logged and the show
                        // continues.
                        Object eCpm = extras.get("eCpm");
                        if(eCpm!=null){
                            interstitialAd.setBidECPM(Integer.parseInt((String)eCpm));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (fullScreen) {
                    interstitialAd.showFullScreenAD(activity);
                } else {
                    interstitialAd.show(activity);
                }
            } else {
                callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
            // Cleared after every attempt, shown or not, so a second showAd without a new load
            // reports a play error.
            adReady = false;
        } catch (Throwable t) {
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), t.getMessage()));
        }
    }

    /**
     * Returns null after setting fullScreen from the interstitial type (1 means full screen, any
     * other value the regular methods). For -1 it leaves fullScreen unchanged and returns an error
     * coded as a load or play failure according to isLoad.
     */
    public TBVivaAdapterError updateStatus(boolean isLoad) {

        int interstitialAdType = getInterstitialAdType();
        SGVivaLog.i(GDTInterstitialAdapter.class.getSimpleName() + " interstitialAdType: " + interstitialAdType);
        TBVivaAdapterError error = null;
        if (interstitialAdType == -1) {
            error = (isLoad ? new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "can not get vivagd adType") : new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "can not get vivagd adType"));
        } else {
            fullScreen = interstitialAdType == 1;
        }

        return error;
    }


}
