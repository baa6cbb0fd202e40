/*
 * Initialises the vivo ad SDK for the mediation layer. It reads appId from the credential map and
 * builds a VAdConfig whose VCustomController answers device and permission queries from the host's
 * TBVivaCustomController when one is configured. It then starts VivoAdManager. The controller is
 * stored in a field before the config is built, and the anonymous VCustomController reads that
 * field on each query, falling back to the vivo defaults when it is null. Init success is reported
 * to the framework as soon as init returns without throwing; the vivo callbacks only log.
 */
package com.renberix.vivo;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaAdConfig;
import com.renberix.sdk.TBVivaCustomController;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.custom.TBVivaCustomAdapterProxy;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.Map;

public class ViAdapterProxy extends TBVivaCustomAdapterProxy {

    /**
     * Set only by initializeADN and only when the shared ad config carries a controller; while it
     * is null every override below returns the superclass answer.
     */
    private TBVivaCustomController customController;

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override
    public int getAdapterSdkVersion() {
        return 21200;
    }

    @Override
    public String getNetworkSdkVersion() {
        return "5.9.8.3";
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> credentialMap) {

        try {
            // A missing appId yields null here; a non-String value throws ClassCastException,
            // which the catch reports through callInitFail.
            String appId = (String) credentialMap.get("appId");
            SGVivaLog.i(getClass().getSimpleName() + " initializeADN:" + appId);
            TBVivaAdConfig toBidAdConfiguration = TBVivaAd.sharedAds().getAdConfig();

            if (toBidAdConfiguration != null && toBidAdConfiguration.getCustomController() != null) {
                TBVivaCustomController customController = toBidAdConfiguration.getCustomController();
                this.customController = customController;
            }

            // 分配唯一ID配置类
            final VAdConfig vAdConfig = new VAdConfig.Builder()
                    .setMediaId(appId)
                    .setDebug(true)
                    .setCustomController(new VCustomController() {
                        @Override
                        public String getImei() {
                            // This reads the field, not the local declared in the if block above,
                            // so each query uses whatever controller the field holds at that
                            // moment.
                            return customController != null ? customController.getDevImei() : super.getImei();
                        }

                        @Override
                        public VLocation getLocation() {
                            if (customController != null) {
                                Location location = customController.getLocation();

                                if (location != null) {
                                    // VLocation takes longitude first, then latitude; the host
                                    // location is used only when non-null, otherwise the vivo
                                    // default applies.
                                    return new VLocation(location.getLongitude(), location.getLatitude());
                                }
                            }

                            return super.getLocation();
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return customController != null ? customController.isCanUseWifiState() : super.isCanUseWifiState();
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            return customController != null ? customController.isCanUseWriteExternal() : super.isCanUseWriteExternal();
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return customController != null ? customController.isCanUsePhoneState() : super.isCanUsePhoneState();
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            return customController != null ? customController.isCanUseLocation() : super.isCanUseLocation();
                        }

                        @Override
                        public boolean isCanUseApplist() {
                            return customController != null ? customController.isCanUseAppList() : super.isCanUseApplist();
                        }

                        @Override
                        public boolean isCanPersonalRecommend() {
                            // Unlike the other switches, this one ignores customController and
                            // follows only the global personalised-advertising setting.
                            return TBVivaAd.sharedAds().isPersonalizedAdvertisingOn();
                        }
                    })
                    .build();

            // The cast requires getApplicationContext to return an Application; if it does not,
            // the ClassCastException is reported as an init failure.
            VivoAdManager.getInstance().init((Application) context.getApplicationContext(), vAdConfig, new VInitCallback() {
                @Override
                public void suceess() {
                    SGVivaLog.i(ViAdapterProxy.this.getClass().getSimpleName() + " suceess()");
                }

                @Override
                public void failed(VivoAdError error) {
                    SGVivaLog.i(ViAdapterProxy.this.getClass().getSimpleName() + " failed:" + error.toString());
                }
            });

            // Runs right after init returns, whether suceess or failed fires later.
            callInitSuccess();
        } catch (Throwable e) {
            e.printStackTrace();
            callInitFail(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public void notifyPrivacyStatusChange() {
    }
}
