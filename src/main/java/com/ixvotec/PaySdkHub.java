package com.ixvotec;

import com.ixvotec.pay.PayAgent;
import com.ixvotec.pay.PayCallback;

/**
 * Holds what the game hands in to the pay part.
 */
public class PaySdkHub {
    private static final PaySdkHub inst = new PaySdkHub();
    private IPublicMethod iPublicMethod;

    /**
     * The game's side of the pay part.
     */
    public interface IPublicMethod {
        /**
         * The China Mobile agent, or null when the game has none.
         */
        PayAgent getChinaMobileAgent();

        /**
         * The product list as a JSON array.
         */
        void setPriceCallback(String productsJson);

        /**
         * Comma-separated user data: id, platform type, agent id, first-purchase flag.
         */
        String getUserData();

        void saveOrderId(String orderId);

        PayCallback newPayCallbackImpl(String productId);
    }

    public static PaySdkHub getInst() {
        return inst;
    }

    public IPublicMethod getiPublicMethod() {
        return iPublicMethod;
    }

    public void setiPublicMethod(IPublicMethod iPublicMethod) {
        this.iPublicMethod = iPublicMethod;
    }
}
