/*
 * Loads a vivo unified banner for the placement id in the local extras and forwards its ready,
 * show, close, click and failure events to the TBViva banner callbacks. The view delivered by
 * onAdReady is stored in bannerView, which drives isReady and getBannerView; destroyAd releases
 * the vivo ad and clears the view.
 */
package com.renberix.vivo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomBannerAdapter;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.Map;

public class ViBannerAdAdapter extends TBVivaCustomBannerAdapter {

    private UnifiedVivoBannerAd bannerAd;
    /**
     * Non-null only between onAdReady and the next loadAd or destroyAd.
     */
    private View bannerView;

    @Override
    public void destroyAd() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

        this.bannerView = null;
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return bannerView != null;
    }

    @Override
    public void loadAd(Activity context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        try {
            // The id is taken from the local extras; a missing key gives null, which the check
            // below rejects.
            String codeId = (String) localExtra.get("placementId");
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + codeId);

            if (context == null || TextUtils.isEmpty(codeId)) {
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null or codeId is null"));
                return;
            }

            // Cleared before the new request so that isReady reports false until this load's
            // onAdReady.
            this.bannerView = null;
            AdParams onlyAdParams = new AdParams.Builder(codeId).build();
            bannerAd = new UnifiedVivoBannerAd(context, onlyAdParams, new UnifiedVivoBannerAdListener() {
                @Override
                public void onAdReady(View view) {
                    SGVivaLog.i(ViBannerAdAdapter.this.getClass().getSimpleName() + " onAdReady()");

                    // Stored before callLoadSuccess so that the framework can fetch the view
                    // inside that callback.
                    bannerView = view;
                    callLoadSuccess();
                }

                @Override
                public void onAdShow() {
                    SGVivaLog.i(ViBannerAdAdapter.this.getClass().getSimpleName() + " onAdShow()");
                    callBannerAdShow();
                }

                @Override
                public void onAdClose() {
                    SGVivaLog.i(ViBannerAdAdapter.this.getClass().getSimpleName() + " onAdClose()");
                    callBannerAdClosed();
                }

                @Override
                public void onAdFailed(VivoAdError error) {
                    SGVivaLog.i(ViBannerAdAdapter.this.getClass().getSimpleName() + " onAdFailed:" + error.toString());
                    // Reported as a load failure whenever it arrives, using vivo's own code and
                    // message.
                    callLoadFail(new TBVivaAdapterError(error.getCode(), error.getMsg()));
                }

                @Override
                public void onAdClick() {
                    SGVivaLog.i(ViBannerAdAdapter.this.getClass().getSimpleName() + " onAdClick()");
                    callBannerAdClick();
                }
            });

            bannerAd.loadAd();

        } catch (Throwable e) {
            // A null localExtra map or an exception from the banner constructor ends here as a
            // generic adapter load error.
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }
}
