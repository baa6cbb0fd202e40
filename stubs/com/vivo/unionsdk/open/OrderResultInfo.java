/*
 * Stand-in for vivo's union SDK com.vivo.unionsdk.open (a sign-in and billing service, not rebuilt): an
 * order as the billing side knows it.
 */
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    public static final String STATUS_PAID = "0002";
    public static final String STATUS_UNPAID = "0001";
    private final String cpOrderNumber;
    private final String transNo;
    private final String orderStatus;
    private final int resultCode;

    OrderResultInfo(String cpOrderNumber, String transNo, String orderStatus, int resultCode) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
        this.orderStatus = orderStatus;
        this.resultCode = resultCode;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String toString() {
        return "OrderResultInfo{" + cpOrderNumber + ", " + transNo + ", " + orderStatus + "}";
    }
}
