package com.ixvotec.policy.gdpr;

import android.app.Activity;

/**
 * Reports what the player does in the GDPR dialogs.
 */
public class GdprReporter {
    public void report(Activity activity, int category, int action) {
        GdprLogger.d("report " + activity.getClass().getSimpleName() + " category=" + category + " action=" + action);
    }
}
