/*
 * Base ad instance whose lifecycle, listener, show and back-press hooks do nothing, report not
 * ready and return false. Subclasses override the hooks they need. reduceVolume and recoverVolume
 * form a pair around the music stream, sharing the volume saved in an instance field. reportId
 * turns a mediation-type constant into a compact report number.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

public class AdInstanceBase implements AdInstance {
    private boolean logEnabled = false;
    public static final int TYPE_AD_VIDEO = 1;
    public static final int TYPE_AD_IMAGE = 2;
    public static final int MEDIATION_TYPE_GDT = 2001;
    public static final int MEDIATION_TYPE_PICKS = 2002;
    public static final int MEDIATION_TYPE_BAIDU = 2003;
    public static final int MEDIATION_TYPE_XIAOMI = 2004;
    public static final int MEDIATION_TYPE_GIONEE = 2005;
    public static final int MEDIATION_TYPE_MEIZU = 2006;
    public static final int MEDIATION_TYPE_OPPO = 2007;
    public static final int MEDIATION_TYPE_ZHANG_YOU = 2008;
    public static final int MEDIATION_TYPE_Tencent = 2009;
    public static final int MEDIATION_TYPE_XIAOMI_VIDEO = 2010;
    public static final int MEDIATION_TYPE_UC = 2011;
    public static final String GDT_MEDIATION_ADAPTER_CLASS_NAME = "com.qq.e.mediation.AdmobAdapter";
    /**
     * Starts at -1, which reportId maps to 0.
     */
    public static int sMediationType = -1;
    /**
     * Written by reduceVolume and read by recoverVolume. It stays 0 until reduceVolume has run.
     */
    private int savedVolume;

    public AdInstanceBase() {
    }

    public void setListener(AdListener adListener) {
    }

    public boolean canShow() {
        return false;
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onPaused(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void prepare() {
    }

    /**
     * Returns false by default; subclasses decide their own return value.
     */
    public boolean show(Activity activity) {
        return false;
    }

    /**
     * Restores the saved music volume and drops any exception. Called before reduceVolume, it sets
     * the volume to 0.
     */
    public void recoverVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
        }

    }

    /**
     * Lowers music volume by two steps but never below 1: a volume of 7 becomes 5, 2 becomes 1 and
     * 1 stays 1.
     */
    public void reduceVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // The music stream, the same one recoverVolume restores.
            this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // A muted stream stays at 0, yet 0 is still saved, so recoverVolume later writes 0
            // back.
            if(this.savedVolume > 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(this.savedVolume - 2, 1),
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * False by default, meaning the back press was not handled here.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void showLog(String msg) {
        if(this.logEnabled) {
            System.out.println(this.getClass().getName() + "    " + msg);
        }

    }

    /**
     * Maps 2001 to 2007 to report ids 1 to 7. Any other value, including 2008 to 2011 and -1,
     * gives 0.
     */
    public static int reportId(int mediationType) {
        switch(mediationType) {
            case MEDIATION_TYPE_GDT:
                return 1;
            case MEDIATION_TYPE_PICKS:
                return 2;
            case MEDIATION_TYPE_BAIDU:
                return 3;
            case MEDIATION_TYPE_XIAOMI:
                return 4;
            case MEDIATION_TYPE_GIONEE:
                return 5;
            case MEDIATION_TYPE_MEIZU:
                return 6;
            case MEDIATION_TYPE_OPPO:
                return 7;
            default:
                return 0;
        }
    }
}
