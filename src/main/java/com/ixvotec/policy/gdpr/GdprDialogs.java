/*
 * Shows the GDPR policy dialog on the given activity and reports each step through GdprReporter
 * with category 1: action 10 when the dialog is shown, 1 on agree and 2 on decline.
 */
package com.ixvotec.policy.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.ixvotec.commondialog.R;

public class GdprDialogs {
    /**
     * The policy dialog: agreeing gives the listener its positive answer, declining opens GdprCancelDialog
     * with the same listener and type. Each action is reported.
     */
    public static void showGDPRPolicyAndAdStayInformedDialog(final Activity activity,
                                                             final GdprDialogListener listener, final int type) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sdkds_dialog_gdpr_policy_layout);
        // With cancelling turned off, neither back nor a touch outside the dialog closes it, so
        // the player has to press one of the two buttons.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The listener may be null. The agreement is still reported either way.
                if (null != listener) {
                    listener.onPositiveClick();
                }
                new GdprReporter().report(activity, 1, 1);
            }
        });
        dialog.findViewById(R.id.decline_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing first means the policy dialog and the cancel dialog are never on
                // screen together.
                dialog.dismiss();
                // The cancel dialog receives the same listener, even when it is null.
                GdprCancelDialog cancelDialog = new GdprCancelDialog(activity, type);
                cancelDialog.setDialogListener(listener);
                cancelDialog.show();
                new GdprReporter().report(activity, 1, 2);
            }
        });
        dialog.show();
        new GdprReporter().report(activity, 1, 10);
    }
}
