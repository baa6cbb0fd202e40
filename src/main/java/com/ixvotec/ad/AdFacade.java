/*
 * Static entry point for the ad layer that delegates to a lazily created AdSdkImpl singleton.
 * InitAdSdk stores the application context and starts the TBVivaAd SDK. getAdInstance maps a
 * numeric type to a shared ad singleton and attaches the listener. isSomeoneReady asks that
 * instance whether it can show an ad.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.renberix.sdk.TBVivaAd;

public class AdFacade {
    /**
     * Set to the Application by InitAdSdk and stays null until that call.
     */
    public static Context mContext;
    public static boolean inited = false;

    public AdFacade() {
    }

    public static void InitAdSdk(Application pApplication) {
        AdSdkImpl.getInstance().InitAdSdk(pApplication);
    }

    public static AdInstance getAdInstance(Activity activity, int type, AdListener adListener) {
        return AdSdkImpl.getInstance().getAdInstance(activity, type, adListener);
    }

    public static boolean isSomeoneReady(Activity activity, int type) {
        return AdSdkImpl.getInstance().isSomeoneReady(activity, type);
    }

    public static class AdSdkImpl implements AdSdk {
        private static AdSdkImpl instance = null;

        private AdSdkImpl() {
        }

        public static AdSdkImpl getInstance() {
            if (instance == null) {
                synchronized(AdSdkImpl.class) {
                    if (instance == null) {
                        instance = new AdSdkImpl();
                    }
                }
            }

            return instance;
        }

        public void InitAdSdk(Application application) {
            // The context is stored before the SDK starts, so it is set even if startup throws.
            AdFacade.mContext = application;
            TBVivaAd tbVivaAd = TBVivaAd.sharedAds();
            // These flags are set on the shared SDK object before startWithAppId is called.
            tbVivaAd.setAdult(true);
            tbVivaAd.setPersonalizedAdvertisingOn(true);
            tbVivaAd.setDebugEnable(true);
            tbVivaAd.startWithAppId(application,"YOUR_APP_ID");
        }

        public AdInstance getAdInstance(Activity activity, int type, AdListener adListener) {
            AdInstance instance = null;
            // Type 2 selects the interstitial singleton and type 1 the reward singleton; any other
            // type returns null.
            if(type == 2){
                instance = VivoInterstitialAd.getInstance();
            }else if(type == 1){
                instance = VivoRewardAd.getInstance();
            }
            if(instance != null) {
                // A null listener leaves the instance's current listener unchanged; an exception
                // while setting it is printed and the instance is still returned.
                if (adListener != null) {
                    try {
                        instance.setListener(adListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return instance;
        }

        public boolean isSomeoneReady(Activity activity, int type) {
            try {
                // Passes a null listener so the readiness check does not replace the caller's
                // listener; a null instance or any exception gives false.
                AdInstance adInstance = this.getAdInstance(activity, type, null);
                if(adInstance != null) {
                    return adInstance.canShow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }
}
