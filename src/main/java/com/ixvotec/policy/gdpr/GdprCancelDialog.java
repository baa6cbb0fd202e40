/*
 * Shows a centered, untitled, transparent-background dialog with close, next and exit buttons, and
 * reports events through GdprReporter. Close and exit both dismiss the dialog and fire the
 * listener's negative callback. Next dismisses it and opens the policy and stay-informed dialog
 * through GdprDialogs, passing on the same listener and type. The attached flag follows the window
 * attach and detach callbacks and decides whether dismiss does anything. Callbacks only fire once
 * setDialogListener has been called.
 */
package com.ixvotec.policy.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvotec.commondialog.R;

public class GdprCancelDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private GdprDialogListener listener;
    /**
     * Set only by the window attach and detach callbacks; while false, dismiss is a no-op.
     */
    private boolean attached = false;
  /**
   * Not read by this dialog itself; it is only forwarded to the next dialog when next is clicked.
   */
  private int type = 100;

    private View rootView;
    private View closeButton;
    private View nextButton;
    private View exitButton;

    public GdprCancelDialog(@NonNull Activity activity,int type) {
        super(activity);
        this.activity = activity;
      this.type = type;
        // Views are built in the constructor, so the layout and listeners are ready before show.
        initViews();
    }

    private void adjustRootWidth() {
        int width = ScreenUtil.getScreenWidth(activity.getApplicationContext());
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        // Example: on a 1080px-wide screen where 48dp is 144px, the root becomes 936px wide.
        lp.width = width - ScreenUtil.dp2px(activity.getApplicationContext(), 48.0F);
        rootView.setLayoutParams(lp);
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sdkds_dialog_gdpr_cancel_main_layout);
        // Touches outside do nothing, so only the buttons or back can close the dialog.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }

        rootView = findViewById(R.id.root);
        closeButton = findViewById(R.id.close_btn);
        // The layout ids are replaced by 1, 2 and 3 so onClick can switch on them; after this,
        // lookups by the original R ids no longer find these views.
        closeButton.setId(1);
        nextButton = findViewById(R.id.next_btn);
        nextButton.setId(2);
        exitButton = findViewById(R.id.exit_btn);
        exitButton.setId(3);
        adjustRootWidth();
        closeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Calls made before the window is attached or after it is detached are ignored.
        if (attached) {
            super.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onBackPressed() {
        // Back cancels through the superclass, then fires the negative callback like close and
        // exit but sends no report.
        super.onBackPressed();
        if (null != listener) {
            listener.onNegativeClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // Close and exit fall through to the same handling.
            case 1:
            case 3:
                dismiss();
                if (null != listener) {
                    listener.onNegativeClick();
                }

                new GdprReporter().report(activity, 2, 4);
                break;
            case 2:
                // This dialog is dismissed before the follow-up dialog is shown.
                dismiss();
                GdprDialogs.showGDPRPolicyAndAdStayInformedDialog(activity, listener, type);
                new GdprReporter().report(activity, 2, 3);

                break;
            default:
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void setDialogListener(GdprDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Nothing is shown or reported when the activity is finishing.
        if (null != activity && activity.isFinishing()) return;
        super.show();

        // The report is sent only after super.show has returned.
        new GdprReporter().report(activity, 2, 10);
    }
}
