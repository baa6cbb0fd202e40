/*
 * Holds one process-wide instance that starts the vivo ad SDK at most once and supplies the
 * version values the adapters report. Adapters call getInstance() and then initializeSdk with a
 * context and a strategy. The synchronized method and the isInit flag stop later calls from
 * initializing again. The config's custom controller answers the SDK's privacy questions in two
 * steps: it first checks this app's granted permissions through the isUse* helpers, and only when
 * one is granted does it fall back to the controller's default answer.
 */
package com.velrilio.vivo;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.czhj.sdk.logger.SigmobLog;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.velrilio.sdk.models.ADStrategy;

public class ViAdapterProxy {
    /**
     * Created on the first getInstance call; locking on the class object means concurrent first
     * calls still share one instance.
     */
    private static ViAdapterProxy mInstance;
    /**
     * volatile so that isInit() called from another thread sees the value written in
     * initializeSdk; it becomes true as soon as init is requested, so it does not reflect which
     * init callback arrives later.
     */
    private volatile boolean isInit = false;
    private int adapterVersion = 11100; //适配器版本

    public static ViAdapterProxy getInstance() {
        synchronized (ViAdapterProxy.class) {
            if (mInstance == null) {
                mInstance = new ViAdapterProxy();
            }
            return mInstance;
        }
    }

    public int getAdapterVersion() {
        return adapterVersion;
    }

    /**
     * synchronized together with the isInit check, so two adapters initializing at once cause only
     * one VivoAdManager.init; every later call does nothing, even one whose strategy carries a
     * different app id.
     */
    protected synchronized void initializeSdk(Context context, ADStrategy mADStrategy) {
        if (!isInit) {
            String app_id = mADStrategy.getAppId();

            VAdConfig config = new VAdConfig.Builder()
                    .setMediaId(app_id)
                    .setDebug(true)
                    .setCustomController(new VCustomController() {

                        @Override
                        public String getImei() {
                            return super.getImei();
                        }

                        @Override
                        public VLocation getLocation() {
                            return super.getLocation();
                        }

                        // Each isCanUse* override returns false when the matching permission is
                        // not granted, and otherwise returns the base controller's answer; the
                        // context captured here is the one passed to the first initializeSdk call.
                        @Override
                        public boolean isCanUseLocation() {
                            if (isUseLocation(context)) {
                                return super.isCanUseLocation();
                            }
                            return false;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            if (isUsePhoneState(context)) {
                                return super.isCanUsePhoneState();
                            }
                            return false;
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            if (isUseWifiState(context)) {
                                return super.isCanUseWifiState();
                            }

                            return false;
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            if (isUseWriteExternal(context)) {
                                return super.isCanUseWriteExternal();
                            }

                            return false;
                        }

                    })
                    .build();
            // The application context is cast to Application, which holds for an Android app's
            // application context; both callbacks only log the outcome.
            VivoAdManager.getInstance().init((Application) context.getApplicationContext(), config, new VInitCallback() {
                @Override
                public void failed(VivoAdError error) {
                    SigmobLog.i(ViAdapterProxy.this.getClass().getSimpleName() + " failed:" + error.toString());
                }

                @Override
                public void suceess() {
                    SigmobLog.i(ViAdapterProxy.this.getClass().getSimpleName() + " suceess()");
                }
            });
            isInit = true;
            SigmobLog.i(getClass().getName() + " initializeSdk:" + app_id);
        }
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * True when either coarse or fine location is granted; checkCallingOrSelfPermission also
     * counts a permission held by this app itself.
     */
    public boolean isUseLocation(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED || context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isUsePhoneState(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isUseWifiState(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isUseWriteExternal(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns a fixed string, which the adapters pass on as their channel SDK version.
     */
    public String getSdkVersion() {
        return "5.7.6.0";
    }
}
