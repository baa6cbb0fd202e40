/*
 * Stand-in for the ad mediation SDK com.renberix.sdk (an ad service, not rebuilt): an ad error.
 */
package com.renberix.sdk;

public class TBVivaError {
    private final int errorCode;
    private final String message;

    public TBVivaError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
