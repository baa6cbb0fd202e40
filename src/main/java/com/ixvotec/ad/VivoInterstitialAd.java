/*
 * Process-wide interstitial ad built on TBVivaInterstitial, driven by a loaded flag. onCreate must
 * run first: it stores the activity, clears the flag and calls InitVivoAd, which builds the
 * interstitial once and starts a load. A successful load sets the flag, and closing the ad clears
 * it and loads again. canVivoShow returns the flag and starts another load when it is false. show
 * posts showVivoAd to the UI thread, and showVivoAd checks readiness again before displaying.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.util.DataConfigUtil;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.interstitial.TBVivaInterstitial;
import com.renberix.sdk.interstitial.TBVivaInterstitialListener;
import com.renberix.sdk.interstitial.TBVivaInterstitialRequest;
import com.renberix.sdk.models.AdInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class VivoInterstitialAd extends AdInstanceBase {
    private static VivoInterstitialAd instance = null;
    private TBVivaInterstitial interstitial;
    /**
     * Used only by InitVivoAd, so InitVivoAd fails with a NullPointerException if onCreate has not
     * set it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Strong reference used to post and show the ad; each onCreate replaces it.
     */
    public Activity mActivity;
    /**
     * Becomes true only in the load-success callback and false in onCreate and on close.
     */
    private boolean adLoaded = false;

    public VivoInterstitialAd() {
    }

    public static VivoInterstitialAd getInstance() {
        if (null != instance)
        {
            return instance;
        }
        else
        {
            synchronized(VivoInterstitialAd.class) {
                if(instance == null) {
                    instance = new VivoInterstitialAd();
                }
            }
            return instance;
        }
    }

    /**
     * The interstitial is built only once, with the activity current at that time; every call,
     * including later ones, still calls loadAd.
     */
    public void InitVivoAd(){
        Log.d("VivoCPINAd", "loadInteraction");
        if (this.interstitial == null) {
            TBVivaInterstitialRequest interstitialRequest = new TBVivaInterstitialRequest("YOUR_PLACEMENT_ID", "", null);
            interstitial = new TBVivaInterstitial(activityRef.get(), interstitialRequest);
            interstitial.setInterstitialAdListener(new TBVivaInterstitialListener() {
                @Override
                public void onInterstitialAdLoadSuccess(String s) {
                    VivoInterstitialAd.this.adLoaded = true;
                }

                @Override
                public void onInterstitialAdLoadError(TBVivaError tbVivaError, String s) {
                    // Load errors only log and leave adLoaded false, so the next canShow call
                    // starts a new load.
                    Log.d("VivoCPINAd", "windMillError=====" + tbVivaError.getErrorCode() + "==msg==" + tbVivaError.getMessage() + "======" + "s" + s);
                }

                @Override
                public void onInterstitialAdPlayStart(AdInfo adInfo) {
                    Log.d("VivoCPINAd", "onInterstitialAdPlayStart===================");
                }

                @Override
                public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                    Log.d("VivoCPINAd", "onInterstitialAdPlayEnd===================");
                }

                @Override
                public void onInterstitialAdPlayError(TBVivaError tbVivaError, String s) {

                }

                @Override
                public void onInterstitialAdClicked(AdInfo adInfo) {
                    Log.d("VivoCPINAd", "onInterstitialAdClicked===================");
                }

                @Override
                public void onInterstitialAdClosed(AdInfo adInfo) {
                    // Cleared before reloading, so canShow reports false until the new load
                    // succeeds.
                    adLoaded = false;
                    if (interstitial != null) {
                        interstitial.loadAd();
                    }
                }
            });
        }
        interstitial.loadAd();
    }

    @Override
    public boolean canShow() {
        return canVivoShow();
    }

    /**
     * Returns the loaded state as it was before this call; when it is false, a load starts here as
     * a side effect and the result is still false.
     */
    public boolean canVivoShow(){
        boolean iTAdCanShow = this.adLoaded;
        Log.d("VivoCPINAd","canShow" + iTAdCanShow);
        if (!iTAdCanShow)
        {
            Log.d("VivoCPINAd","canShow=========111111");
            InitVivoAd();
        }
        return iTAdCanShow;
    }

    public void onCreate(Activity nowActivity) {
        super.onCreate(nowActivity);
        this.mActivity = nowActivity;
        this.showLog("onCreate--");
        this.activityRef = new WeakReference<>(nowActivity);
        // Resets readiness each time an activity is created, before a fresh load starts.
        this.adLoaded = false;
        this.InitVivoAd();
    }

    public void prepare() {
        super.prepare();
    }

    public boolean show(Activity activity) {
        this.showLog("show ITAd");
        // Not being ready only triggers a load; the method returns true either way.
        if(this.canShow()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    VivoInterstitialAd.this.showLog("show videoAd");
                    // showVivoAd checks readiness again on the UI thread and displays with an
                    // empty extras map.
                    showVivoAd();
                }
            });
        }
        return true;
    }
    public void showLog(String msg) {
        if(DataConfigUtil.isLogOpen()) {
            Log.d("vivo_IT_AD", msg);
        }

    }

    public boolean showVivoAd() {
        Log.d("VivoCPINAd","show");
        if (canVivoShow()){
            HashMap<String, String> map = new HashMap<String, String>();
            interstitial.show(mActivity, map);
        }
        return true;
    }

    /**
     * The listener is ignored, so a listener passed through AdFacade.getAdInstance receives no
     * callbacks from this class.
     */
    @Override
    public void setListener(AdListener adListener) {
    }
}
