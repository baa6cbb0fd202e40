/*
 * Loads and shows a Ks splash screen ad for the TBVivaCustomSplashAdapter framework, acting as
 * both the load listener and the show-time interaction listener. loadAd builds a KsScene from the
 * placementId in serverExtras and starts the request; onSplashScreenAdLoad or onError then stores
 * the ad or reports the failure. showAd puts the ad's view into the given container. After that,
 * show, click, skip, end and show-error callbacks arrive here and go to the matching call methods.
 * The ready flag and splashAd are shared across these steps: a load sets ready, while showAd,
 * destroyAd and a new loadAd clear it. getBiddingType decides whether a bid response is sent,
 * whether the eCPM is reported and whether a bid eCPM is set.
 */
package com.renberix.vivaks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomSplashAdapter;
import com.renberix.sdk.models.BidPrice;

import java.util.Map;

public class VivaksSplashAdAdapter extends TBVivaCustomSplashAdapter implements KsLoadManager.SplashScreenAdListener,
        KsSplashScreenAd.SplashScreenAdInteractionListener{

    private KsSplashScreenAd splashAd;
    /**
     * True from a successful load until the next showAd, destroyAd or loadAd.
     */
    private boolean ready = false;

    @Override
    public void destroyAd() {
        // Drops the reference and clears ready, so isReady stays false until a new load completes.
        if (null != splashAd) {
            splashAd = null;
        }
        ready = false;
    }

    @Override
    public boolean isReady() {
        return ready && splashAd != null;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // Cleared first so an ad left over from an earlier load does not count as ready while
            // this request runs.
            ready = false;
            // A missing key or a non-string value throws here or at endsWith, and the catch below
            // turns that into a load failure.
            String placementId = (String) serverExtras.get("placementId");
            // strip a trailing long-literal suffix before parsing
            if (placementId.endsWith("L") || placementId.endsWith("l")) {
                // For example, "12345L" becomes "12345" and parses to 12345. Any other non-numeric
                // text makes parseLong throw.
                placementId = placementId.substring(0, placementId.length() - 1);
            }
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + placementId);
            final KsScene.Builder builder = new KsScene.Builder(Long.parseLong(placementId));
            // Only bidding type 0 sends the header bidding response string with the scene.
            if (getBiddingType() == 0)
                builder.setBidResponseV2(getHbResponseStr());
            // Passing this makes onSplashScreenAdLoad, onError and onRequestResult below the
            // receivers of the load result.
            KsAdSDK.getLoadManager().loadSplashScreenAd(builder.build(), this);
        } catch (Exception e) {
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winPrice) {
        SGVivaLog.i(VivaksSplashAdAdapter.class.getSimpleName() + " notifyBiddingResult " + isWin + ":" + winPrice);
        // Only a loss while an ad is held is reported; a win does nothing here.
        if (splashAd != null && !isWin) {
            final AdExposureFailedReason reason = new AdExposureFailedReason();
            try{
                // A winPrice such as "150" sets winEcpm to 150. Text that is not an integer is
                // printed as a stack trace, and the report still goes out without it.
                reason.winEcpm = Integer.parseInt(winPrice);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The failure report uses code 2 with the reason built above.
            splashAd.reportAdExposureFailed(2,reason);
        }
    }

    @Override
    public void onAdClicked() {
        SGVivaLog.i(VivaksSplashAdAdapter.class.getSimpleName() + " onAdClicked");
        callSplashAdClick();
    }

    @Override
    public void onAdShowEnd() {
        SGVivaLog.i(VivaksSplashAdAdapter.class.getSimpleName() + " onAdShowEnd");
        callSplashAdClosed();
    }

    @Override
    public void onAdShowError(int code, String message) {
        SGVivaLog.i(VivaksSplashAdAdapter.class.getSimpleName() + " onAdShowError: " + code + ":" + message);
        // Show failures from the Ks ad keep their own code and message.
        callSplashAdShowError(new TBVivaAdapterError(code,message));
    }

    @Override
    public void onAdShowStart() {
        SGVivaLog.i(VivaksSplashAdAdapter.class.getSimpleName() + " onAdShowStart");
        callSplashAdShow();
    }

    @Override
    public void onDownloadTipsDialogCancel() {
        SGVivaLog.i(VivaksSplashAdAdapter.class.getSimpleName() + " onDownloadTipsDialogCancel");
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        SGVivaLog.i(VivaksSplashAdAdapter.class.getSimpleName() + " onDownloadTipsDialogDismiss");
    }

    @Override
    public void onDownloadTipsDialogShow() {
        SGVivaLog.i(VivaksSplashAdAdapter.class.getSimpleName() + " onDownloadTipsDialogShow");
    }

    @Override
    public void onError(int code, String message) {
        SGVivaLog.i(VivaksSplashAdAdapter.class.getSimpleName() + " onError: " + code + ":" + message);
        // Load failures from the Ks loader keep their own code and message.
        callLoadFail(new TBVivaAdapterError(code,message));
    }

    @Override
    public void onRequestResult(int adCount) {
        // Only logged; the outcome is reported through onSplashScreenAdLoad or onError.
        SGVivaLog.i(VivaksSplashAdAdapter.class.getSimpleName() + " onRequestResult:" + adCount);
    }

    @Override
    public void onSkippedAd() {
        SGVivaLog.i(VivaksSplashAdAdapter.class.getSimpleName() + " onSkippedAd");
        callSplashAdSkipped();
    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
        SGVivaLog.i(VivaksSplashAdAdapter.class.getSimpleName() + " onSplashScreenAdLoad");
        splashAd = ad;
        // ready is set even for a null ad, but isReady also requires splashAd, so a null ad never
        // counts as ready.
        ready = true;
        if (splashAd != null) {
            // Bidding type 1 reports the ad's eCPM as a bid price, before the callLoadSuccess
            // below.
            if (getBiddingType() == 1) {
                BidPrice bidPrice = new BidPrice(String.valueOf(splashAd.getECPM()));
				callLoadBiddingSuccess(bidPrice);
            }
        }
        callLoadSuccess();
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> map) {
        try {
            if ((splashAd != null) && ready) {
                // For any bidding type other than -1, an "eCpm" string in map sets the bid. For
                // example, "200" sets a bid eCPM of 200, and a missing entry is skipped.
                if (getBiddingType() != -1) {
                    String ecpm = (String)map.get("eCpm");
                    if(ecpm != null){
                        splashAd.setBidEcpm(Integer.parseInt(ecpm));
                    }
                }
                // Passing this makes the callbacks above receive the show, click, skip and end
                // events for this view.
                final View view = splashAd.getView(activity,this);
                // The container is emptied first so the splash view is its only child and fills it
                // completely.
                viewGroup.removeAllViews();
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                viewGroup.addView(view);
            } else {
                callSplashAdShowError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"mKsSplashScreenAd is null"));
            }
            // Cleared after either branch when no exception occurs, so a second showAd without a
            // new load reports a show error.
            ready = false;
        } catch (Exception e) {
            // A non-numeric eCpm, or a null map when the bidding type is not -1, ends here as a
            // show error.
            callSplashAdShowError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),e.getMessage()));
        }
    }

}
