/*
 * Stand-in for the ad mediation SDK com.renberix.sdk (an ad service, not rebuilt): what the interstitial
 * and the rewarded video share. A load succeeds on the main looper once the SDK was started and fails with
 * an error when it was not. show opens a plain full-screen placeholder with a close button; the ad plays
 * for PLAY_MILLIS on the main looper, and closing it earlier stops it.
 */
package com.renberix.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renberix.sdk.models.AdInfo;

import java.util.Map;

public abstract class TBVivaFullScreenAd {
    public static final long PLAY_MILLIS = 15000;
    public static final int ERROR_NOT_STARTED = 300101;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private Runnable playing;

    protected TBVivaFullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    protected abstract void onLoadSuccess(String placementId);

    protected abstract void onLoadError(TBVivaError error, String placementId);

    protected abstract void onPlayStart(AdInfo adInfo);

    /**
     * The ad played to its end.
     */
    protected abstract void onPlayed(AdInfo adInfo);

    protected abstract void onClosed(AdInfo adInfo);

    public void loadAd() {
        handler.post(new Runnable() {
            public void run() {
                if (TBVivaAd.sharedAds().isStarted()) {
                    ready = true;
                    onLoadSuccess(placementId);
                } else {
                    onLoadError(new TBVivaError(ERROR_NOT_STARTED, "the SDK was not started"), placementId);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, Map<String, String> options) {
        if (!ready) {
            return;
        }
        ready = false;
        final AdInfo adInfo = new AdInfo();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout content = new FrameLayout(activity);
        content.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        content.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(v -> {
            handler.removeCallbacks(playing);
            dialog.dismiss();
            onClosed(adInfo);
        });
        content.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(content);
        dialog.setCancelable(false);
        dialog.show();
        onPlayStart(adInfo);
        playing = () -> onPlayed(adInfo);
        handler.postDelayed(playing, PLAY_MILLIS);
    }
}
