package com.ixvotec.policy.gdpr;

public enum CreativeOrientation {
    PORTRAIT,
    LANDSCAPE,
    /**
     * No orientation asked for: lockOrientation leaves the activity as it is.
     */
    UNDEFINED
}
