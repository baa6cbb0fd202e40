/*
 * Supplies the concrete agents: no SMS agent, VivoPay as the third-party agent and the inherited
 * empty WeChat slot. A single instance is built on the first createInstance call, when the nested
 * Holder class is initialised.
 */
package com.ixvotec.pay;

public class PayAgentHolder extends AbsPayAgentHolder {
    static final class Holder {
        public static final AbsPayAgentHolder Instance = new PayAgentHolder();
    }

    public static AbsPayAgentHolder createInstance() {
        return Holder.Instance;
    }


    @Override
    public void generateProductInfo() {
        // Always runs, because isSupportThirdPartyPay returns true. The returned JSON string is
        // discarded.
        if (isSupportThirdPartyPay())
            ProductInfoGenerator.generateProductInfo();
    }

    public static boolean isSupportMobilePay() {
        return false;
    }

    public static boolean isSupportThirdPartyPay() {
        return true;
    }

    @Override
    public PayAgent getSMSPay() {
        return null;
    }

    @Override
    public PayAgent getThirdPartyPay() {
        return VivoPay.getInstance();
    }
}
