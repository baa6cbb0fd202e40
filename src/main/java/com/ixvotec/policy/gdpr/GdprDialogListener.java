package com.ixvotec.policy.gdpr;

/**
 * Hears the player's answer to the GDPR dialogs.
 */
public interface GdprDialogListener {
    /**
     * The player agreed.
     */
    void onPositiveClick();

    /**
     * The player did not agree.
     */
    void onNegativeClick();
}
