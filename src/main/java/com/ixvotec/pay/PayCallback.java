package com.ixvotec.pay;

/**
 * What the game hears of a purchase.
 */
public interface PayCallback {
    void onPayFailed(IProduct product, int payType);

    /**
     * The order was paid: the game delivers the product.
     */
    void onSendOrderInfo(IProduct product, int payType);
}
