package com.ixvotec.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixvotec.ad.R$string;

public class AgeDialogHelper {
    /**
     * Tells the player that the game is only for users of at least the given age.
     */
    public static void showOnlyForSpecificUserDialog(Activity activity, int age) {
        new AlertDialog.Builder(activity)
                .setTitle(R$string.app_name)
                .setMessage(activity.getString(R$string.only_for_specific_user, age))
                .setPositiveButton(R$string.ok, null)
                .setCancelable(false)
                .show();
    }
}
