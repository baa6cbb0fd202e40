/*
 * Records each pay result into a shared list of strings: a failure as "failed", a sent order as
 * "sent " followed by the product id.
 */
package com.ixvotec.pay;

import java.util.List;

class RecordingCallback implements PayCallback {
    private final List<String> heard;

    RecordingCallback(List<String> heard) {
        this.heard = heard;
    }

    public void onPayFailed(IProduct product, int payType) {
        heard.add("failed");
    }

    public void onSendOrderInfo(IProduct product, int payType) {
        heard.add("sent " + product.getProductId());
    }
}
