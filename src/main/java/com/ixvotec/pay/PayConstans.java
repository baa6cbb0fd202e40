/*
 * Holds the app id, cp id and pay key strings as constants.
 */
package com.ixvotec.pay;

public class PayConstans {
    public static final String appId = "YOUR_APP_ID";
    public static final String cp_id = "YOUR_CP_ID";
    public static final String pay_key = "YOUR_PAY_KEY";
}
