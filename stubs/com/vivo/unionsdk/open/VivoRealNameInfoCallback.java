/*
 * Stand-in for vivo's union SDK com.vivo.unionsdk.open (a sign-in and billing service, not rebuilt): hears
 * the player's real-name state and age.
 */
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
