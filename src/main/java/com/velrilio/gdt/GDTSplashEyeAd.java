/*
 * Wraps a loaded SplashAD and its view for the splash-eye flow. show records the listener and
 * reports the start of the animation with the view, and onFinished tells the SplashAD that the
 * zoom-out animation has ended. destroy detaches the view and drops every reference, after which
 * onFinished does nothing.
 */
package com.velrilio.gdt;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qq.e.ads.splash.SplashAD;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.splash.WMSplashEyeAdListener;

public class GDTSplashEyeAd implements IWMSplashEyeAd {
    private SplashAD splashAD;
    private View splashView;
    protected WMSplashEyeAdListener mSplashEyeAdListener;

    public GDTSplashEyeAd(SplashAD ad,View splashView) {
        splashAD =ad;
        this.splashView=splashView;
    }

    @Override
    public void destroy() {
        try {
            mSplashEyeAdListener = null;
            // The view is removed from its parent before the reference is dropped; the Throwable
            // catch also covers a parent that is not a ViewGroup.
            if (splashView != null) {
                ViewParent parent = splashView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(splashView);
                }
                splashView = null;
            }
            splashAD=null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public View getSplashView() {
        return splashView;
    }

    public WMSplashEyeAdListener getSplashEyeAdListener() {
        return mSplashEyeAdListener;
    }

    @Override
    public void onFinished() {
        if(splashAD !=null) {
            splashAD.zoomOutAnimationFinish();
        }

    }


    @Override
    public void show(Context context, Rect rect, WMSplashEyeAdListener listener) {
        try {
            mSplashEyeAdListener = listener;
            if (listener != null) {
                // After destroy, the view passed here is null.
                listener.onAnimationStart(splashView);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public int[] getSuggestedSize(Context context) {
        // No suggested size is given.
        return null;
    }
}
