/*
 * Holds an order's fields, set once in the constructor. The fields are package-visible so that
 * VivoSign can read them when it builds and signs the pay info.
 */
package com.ixvotec.pay.util;

/**
 * An order as the pay server gave it, to be signed by VivoSign.
 */
public class OrderBean {
    /**
     * Sent as the order number and also signed.
     */
    final String cpOrderNumber;
    final String extInfo;
    final String notifyUrl;
    final String orderAmount;
    final String productName;
    final String productDesc;
    final RoleInfoBean roleInfoBean;

    public OrderBean(String cpOrderNumber, String extInfo, String notifyUrl, String orderAmount,
                     String productName, String productDesc, RoleInfoBean roleInfoBean) {
        this.cpOrderNumber = cpOrderNumber;
        this.extInfo = extInfo;
        this.notifyUrl = notifyUrl;
        this.orderAmount = orderAmount;
        this.productName = productName;
        this.productDesc = productDesc;
        this.roleInfoBean = roleInfoBean;
    }
}
