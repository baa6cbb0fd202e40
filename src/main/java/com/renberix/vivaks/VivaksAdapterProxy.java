/*
 * Connects the KsAdSDK ad network to the TBViva custom adapter framework. initializeADN builds an
 * SdkConfig from the server extras and starts the SDK. getBiddingToken turns a placement into a
 * bid request token from the SDK's load manager. notifyPrivacyStatusChange re-applies the
 * personalized-ad flag. The SDK's device-data access goes through an anonymous KsCustomController
 * that reads the customController field on every call, so a host controller from the ad config,
 * once stored, decides what the SDK may read.
 */
package com.renberix.vivaks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import com.egrows.sdk.sdk.common.json.JSONSerializer;
import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaAdConfig;
import com.renberix.sdk.TBVivaCustomController;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.custom.TBVivaCustomAdapterProxy;

import java.util.HashMap;
import java.util.Map;

public class VivaksAdapterProxy extends TBVivaCustomAdapterProxy {

    private TBVivaCustomController customController;
    /**
     * Key under which the bid request token is returned to the framework in the result map.
     */
    private String sdkTokenKey = "sdkToken";

    @Override
    public int getAdapterSdkVersion() {
        return 21200;
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> extras, Map<String, Object> serverExtras) {
        // Any failure in this block, such as a missing or non-numeric placementId, is caught below
        // and yields a null result instead of a token map.
        try {
            String ksPosId = (String) serverExtras.get("placementId");
            // strip a trailing L/l suffix from the placement id
            if (ksPosId.endsWith("L") || ksPosId.endsWith("l")) {
                // Example: "12345L" becomes "12345", which Long.parseLong later accepts; left
                // unstripped, the parse would throw and the method would return null.
                ksPosId = ksPosId.substring(0, ksPosId.length() - 1);
            }
            Object obj = serverExtras.get("playDirection");
            // Defaults to 1; only the String "1" maps to 2, so "0", an Integer 1 or any other
            // value keeps 1.
            int screenOrientation = 1;
            if (obj != null) {
                // 0: 竖屏  1：横屏
                screenOrientation = obj.equals("1") ? 2 : 1;
            }

            // Becomes the scene's reward callback data: the host user id goes under thirdUserId
            // and the remaining extras are serialized to JSON under extraData.
            Map<String, String> rewardCallbackExtraData = new HashMap<>();
            if (extras != null) {
                try {
                    Object userId = extras.get("TB_UserId");
                    if (userId != null) {
                        // A non-String user id throws ClassCastException here, which the inner
                        // catch absorbs; extraData is then left out, but the token request still
                        // goes ahead.
                        rewardCallbackExtraData.put("thirdUserId", (String) userId);
                    }
                    // Removing the id mutates the caller's extras map, so the id is not repeated
                    // inside the serialized JSON.
                    extras.remove("TB_UserId");
                    String json = JSONSerializer.Serialize(extras);
                    SGVivaLog.i(getClass().getSimpleName() + " json " + json);
                    rewardCallbackExtraData.put("extraData", json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            KsScene scene = new KsScene.Builder(Long.parseLong(ksPosId))
                    .screenOrientation(screenOrientation)
                    .rewardCallbackExtraData(rewardCallbackExtraData)
                    .build();
            String bidRequestToken = KsAdSDK.getLoadManager().getBidRequestTokenV2(scene);
            SGVivaLog.i(getClass().getSimpleName() + "loadBidding bidRequestToken:" + ksPosId + ":" + bidRequestToken);

            // A null or empty token falls through to the null return, so callers get null both on
            // failure and when no token was produced.
            if (!TextUtils.isEmpty(bidRequestToken)) {
                Map<String, String> map = new HashMap<>();
                map.put(sdkTokenKey, bidRequestToken);
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getNetworkSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> serverExtras) {

        try {
            String appId = (String) serverExtras.get("appId");
            String appKey = (String) serverExtras.get("apiKey");
            SGVivaLog.i(getClass().getSimpleName() + " initializeADN:" + appId);

            // Name lookup order: the appName server extra if non-empty, else the installed
            // application label; an error in either lookup is swallowed and leaves "unknown".
            String appName = "unknown";
            try {
                Object extraName = serverExtras.get("appName");
                if (extraName != null && !TextUtils.isEmpty((CharSequence) extraName)) {
                    appName = (String) extraName;
                } else {
                    PackageManager pm = context.getPackageManager();
                    appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
                }
            } catch (Throwable e) {
            }

            // Sets the SDK's personalization flag from the framework's current setting;
            // notifyPrivacyStatusChange repeats this call after init.
            KsAdSDK.setPersonalRecommend(TBVivaAd.sharedAds().isPersonalizedAdvertisingOn());

            TBVivaAdConfig adConfig = TBVivaAd.sharedAds().getAdConfig();
            // The field is only overwritten when a controller exists, so a controller stored by an
            // earlier call stays in place if the config later has none.
            if (adConfig != null && adConfig.getCustomController() != null) {
                customController = adConfig.getCustomController();
            }

            SdkConfig config = new SdkConfig.Builder()
                    .appId(appId)
                    .appName(appName)
                    .appKey(appKey)
                    .showNotification(true) // 是否显示侧边栏通知
                    .customController(new KsCustomController() {

                        // Each override below reads customController at call time: when it is set,
                        // the host's answer is used, otherwise the SDK default from super applies.
                        @Override
                        public final boolean canReadLocation() {
                            return customController != null ? customController.isCanUseLocation() : super.canReadLocation();
                        }

                        @Override
                        public final boolean canUsePhoneState() {
                            return customController != null ? customController.isCanUsePhoneState() : super.canUsePhoneState();
                        }

                        @Override
                        public final String getAndroidId() {
                            return customController != null ? customController.getAndroidId() : super.getAndroidId();
                        }

                        // the SDK may read the OAID itself only when the host supplies none
                        @Override
                        public final boolean canUseOaid() {
                            return customController != null ? TextUtils.isEmpty(customController.getDevOaid()) : super.canUseOaid();
                        }

                        @Override
                        public final String getOaid() {
                            return customController != null ? customController.getDevOaid() : super.getOaid();
                        }

                        @Override
                        public final boolean canUseNetworkState() {
                            // The host's Wi-Fi flag governs the SDK's general network-state
                            // access.
                            return customController != null ? customController.isCanUseWifiState() : super.canUseNetworkState();
                        }

                        @Override
                        public final boolean canReadInstalledPackages() {
                            return customController != null ? customController.isCanUseAppList() : super.canReadInstalledPackages();
                        }

                        @Override
                        public final boolean canUseStoragePermission() {
                            // Storage access follows the host's write-external flag.
                            return customController != null ? customController.isCanUseWriteExternal() : super.canUseStoragePermission();
                        }

                        @Override
                        public final String getImei() {
                            return customController != null ? customController.getDevImei() : super.getImei();
                        }

                        @Override
                        public final Location getLocation() {
                            return customController != null ? customController.getLocation() : super.getLocation();
                        }

                        @Override
                        public final String getMacAddress() {
                            return customController != null ? customController.getMacAddress() : super.getMacAddress();
                        }

                        // the SDK may read the MAC address itself only when the host supplies none
                        @Override
                        public final boolean canUseMacAddress() {
                            return customController != null ? TextUtils.isEmpty(customController.getMacAddress()) : super.canUseMacAddress();
                        }
                    })
                    .build();

            // callInitSuccess is reached only when KsAdSDK.init returns without throwing; any
            // Throwable from reading the extras, building the config or init goes to callInitFail
            // with the adapter load error code.
            KsAdSDK.init(context, config);
            callInitSuccess();
        } catch (Throwable e) {
            e.printStackTrace();
            callInitFail(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public void notifyPrivacyStatusChange() {
        try {
            // Pushes the framework's current personalization flag into the SDK again; failures are
            // only printed.
            KsAdSDK.setPersonalRecommend(TBVivaAd.sharedAds().isPersonalizedAdvertisingOn());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
