/*
 * Stand-in for vivo's union SDK com.vivo.unionsdk.open (a sign-in and billing service, not rebuilt): hears
 * how a payment ended: 0 paid, -1 not paid.
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
