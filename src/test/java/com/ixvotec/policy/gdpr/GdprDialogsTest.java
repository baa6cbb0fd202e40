/*
 * Checks the GDPR policy and cancel dialogs under Robolectric: which view answers the listener yes
 * or no, which dialog opens next, and what is logged under the tag Gdpr. Each test builds a fresh
 * game activity. The helpers show a cancel dialog, click a view by id and require the dialog to
 * have closed, and cut each log message down to its category and action part.
 */
package com.ixvotec.policy.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvotec.GameActivity;
import android.app.Dialog;

import com.ixvotec.commondialog.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GdprDialogsTest {
    private final List<String> heard = new ArrayList<>();
    private final GdprDialogListener listener = new GdprDialogListener() {
        public void onPositiveClick() {
            heard.add("yes");
        }

        public void onNegativeClick() {
            heard.add("no");
        }
    };
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private GdprCancelDialog showCancelDialog() {
        GdprCancelDialog dialog = new GdprCancelDialog(activity, 7);
        dialog.setDialogListener(listener);
        dialog.show();
        // Runs posted main-looper work so the dialog is fully shown before anything is clicked.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Gdpr")) {
            // Keeps each message from "category=" onward; a Gdpr message without that text would
            // make substring throw, because indexOf returns -1.
            reports.add(item.msg.substring(item.msg.indexOf("category=")));
        }
        return reports;
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelDialogCloseAndExitAnswerNoAndNextOpensThePolicyDialog() {
        // Views 1 and 3 each answer no. View 2 answers nothing and opens the policy dialog, which
        // is recognised by its agree button.
        click(showCancelDialog(), 1);
        click(showCancelDialog(), 3);
        assertEquals(List.of("no", "no"), heard);
        click(showCancelDialog(), 2);
        assertEquals(List.of("no", "no"), heard);
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertNotNull(policy.findViewById(R.id.agree_btn));
        // Each cancel dialog show logs category 2 action 10, and views 1 and 3 log action 4. View
        // 2's action 3 comes after the policy dialog has logged its own show as category 1.
        assertEquals(List.of("category=2 action=10", "category=2 action=4", "category=2 action=10",
                "category=2 action=4", "category=2 action=10", "category=1 action=10", "category=2 action=3"), reports());
    }

    @Test
    public void cancelDialogBackAnswersNoUnreportedAndNothingShowsWhileTheActivityFinishes() {
        GdprCancelDialog dialog = showCancelDialog();
        // Back closes the dialog and answers no, but logs nothing beyond the show.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("no"), heard);
        assertEquals(List.of("category=2 action=10"), reports());
        // Once the activity is finishing, a new cancel dialog neither shows nor logs, so the
        // report count stays at one.
        activity.finish();
        assertFalse(showCancelDialog().isShowing());
        assertEquals(1, reports().size());
    }

    @Test
    public void policyDialogAgreeAnswersYesAndDeclineOpensTheCancelDialog() {
        // Agree answers yes. Decline answers nothing itself and opens a cancel dialog, whose view
        // 1 then gives the no.
        GdprDialogs.showGDPRPolicyAndAdStayInformedDialog(activity, listener, 7);
        click(ShadowDialog.getLatestDialog(), R.id.agree_btn);
        assertEquals(List.of("yes"), heard);
        GdprDialogs.showGDPRPolicyAndAdStayInformedDialog(activity, listener, 7);
        click(ShadowDialog.getLatestDialog(), R.id.decline_btn);
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertTrue(cancel instanceof GdprCancelDialog);
        click(cancel, 1);
        assertEquals(List.of("yes", "no"), heard);
        // Policy reports are category 1, with agree as action 1 and decline as action 2; the
        // cancel dialog's show is logged before the decline's report.
        assertEquals(List.of("category=1 action=10", "category=1 action=1", "category=1 action=10",
                "category=2 action=10", "category=1 action=2", "category=2 action=4"), reports());
    }
}
