/*
 * Answers the pay part's calls to the game by appending price lists and saved order ids to a
 * shared list, with no China Mobile agent and empty user data.
 */
package com.ixvotec.pay;

import com.ixvotec.PaySdkHub;

import java.util.List;

/**
 * The game's side of the pay part, recording what it hears.
 */
class RecordingPublicMethod implements PaySdkHub.IPublicMethod {
    private final List<String> heard;

    RecordingPublicMethod(List<String> heard) {
        this.heard = heard;
    }

    public PayAgent getChinaMobileAgent() {
        return null;
    }

    public void setPriceCallback(String productsJson) {
        heard.add("prices " + productsJson);
    }

    public String getUserData() {
        return "";
    }

    public void saveOrderId(String orderId) {
        heard.add("saved " + orderId);
    }

    /**
     * The product id is ignored: every callback returned here records into the same list as this
     * object.
     */
    public PayCallback newPayCallbackImpl(String productId) {
        return new RecordingCallback(heard);
    }
}
