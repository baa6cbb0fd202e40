package com.ixvotec.util;

import android.app.Activity;

public class ProcessUtil {
    /**
     * Closes the game's activities before its process ends.
     */
    public static void exitGameProcess(Activity activity) {
        activity.finishAffinity();
    }
}
