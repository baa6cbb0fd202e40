/*
 * Connects the host mediation layer to the SGVivaAds SDK. initializeADN copies the host's user and
 * privacy settings from TBVivaAd into the shared SGVivaAds instance, starts it with an app id and
 * API key, and reports the outcome through callInitSuccess or callInitFail.
 * notifyPrivacyStatusChange later re-syncs the personalized-advertising flag. getBiddingToken
 * supplies the SDK version and token that the host sends with a bid request.
 */
package com.renberix.sgviva;

import android.content.Context;
import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.SGVivaAdOptions;
import com.vivasg.sdk.SGVivaAds;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomAdapterProxy;

import java.util.HashMap;
import java.util.Map;

/**
 *代理适配器，用于初始化广告平台
 */
public class SGVivaAdapterProxy extends TBVivaCustomAdapterProxy {

    @Override
    public int getAdapterSdkVersion() {
        return 21200;
    }

    @Override
    public String getNetworkSdkVersion() {
        return SGVivaAds.getVersion();
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> serverEx) {
        try {
            // Both values come from the server config. A non-String value throws
            // ClassCastException and a null serverEx throws NullPointerException; the catch turns
            // either one into callInitFail.
            String appId = (String) serverEx.get("appId");
            String apiKey = (String) serverEx.get("apiKey");
            SGVivaLog.i(getClass().getSimpleName() + " initializeADN:" + appId);
            // An empty or missing server appId falls back to the app id configured on the host
            // SDK.
            if (TextUtils.isEmpty(appId)){
                appId = TBVivaAd.sharedAds().getAppId();
            }
            SGVivaAds sgVivaAds = SGVivaAds.sharedAds();
            sgVivaAds.setDebugEnable(TBVivaLogUtil.isEnableLog);
            sgVivaAds.setUserAge(TBVivaAd.sharedAds().getUserAge());
            sgVivaAds.setAdult(TBVivaAd.sharedAds().isAdult());
            sgVivaAds.setIsAgeRestrictedUser(TBVivaAd.sharedAds().getAgeRestrictedStatus().getValue());
            sgVivaAds.setUserGDPRConsentStatus(TBVivaAd.sharedAds().getUserGDPRConsentStatus().getValue());
            sgVivaAds.setPersonalizedAdvertisingOn(TBVivaAd.sharedAds().isPersonalizedAdvertisingOn());
            sgVivaAds.startWithOptions(context,new SGVivaAdOptions(appId, apiKey));
            // Success is reported as soon as startWithOptions returns, without waiting for any
            // callback from the SDK.
            this.callInitSuccess();
        }catch (Exception e){
            e.printStackTrace();
            this.callInitFail(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),e.getMessage());
        }
    }

    @Override
    public void notifyPrivacyStatusChange() {
        try {
            SGVivaLog.i(getClass().getSimpleName() + " notifyPrivacyStatusChange");
            SGVivaAds sgVivaAds = SGVivaAds.sharedAds();
            // Only the personalized-advertising flag is re-synced. Age, adult, age-restriction and
            // GDPR values stay as they were set at initialization.
            if (sgVivaAds.isPersonalizedAdvertisingOn() != TBVivaAd.sharedAds().isPersonalizedAdvertisingOn()){
                sgVivaAds.setPersonalizedAdvertisingOn(TBVivaAd.sharedAds().isPersonalizedAdvertisingOn());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExt, Map<String, Object> serverExt) {
        SGVivaLog.i(SGVivaAdapterProxy.class.getSimpleName() + " getBiddingToken");
        // This method has no try/catch, so an exception thrown by SGVivaAds propagates to the
        // caller.
        Map<String, String> params = new HashMap<>();
        params.put("sdkVersion", SGVivaAds.getVersion());
        params.put("sdkToken", SGVivaAds.sharedAds().getSDKToken());
        return params;
    }
}
