/*
 * Turns a user id and an OrderBean into a VivoPayInfo carrying an MD5 signature. It uses the app
 * id, cp id and pay key from PayConstans, and md5 as its lowercase hex helper.
 */
package com.ixvotec.pay.util;

import com.ixvotec.pay.PayConstans;
import com.vivo.unionsdk.open.VivoPayInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class VivoSign {
    /**
     * Builds the order to pay, signed with the MD5 of its fields sorted by name ("name=value" joined by
     * "&"), followed by "&" and the MD5 of the pay key.
     */
    public static VivoPayInfo createPayInfo(String uid, OrderBean order) {
        // A TreeMap keeps the keys in alphabetical order, which is the order the signed text
        // needs: appId, cpId, cpOrderNumber, and so on through productName.
        Map<String, String> fields = new TreeMap<>();
        fields.put("appId", PayConstans.appId);
        // cpId is part of the signed text, although the builder below is never given a cpId.
        fields.put("cpId", PayConstans.cp_id);
        fields.put("cpOrderNumber", order.cpOrderNumber);
        fields.put("extInfo", order.extInfo);
        fields.put("extUid", uid);
        fields.put("notifyUrl", order.notifyUrl);
        fields.put("orderAmount", order.orderAmount);
        fields.put("productDesc", order.productDesc);
        fields.put("productName", order.productName);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Each pair ends with '&', so the text ends as "…&productName=p&", and the key's hash
            // is appended straight after that trailing '&'.
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        text.append(md5(PayConstans.pay_key));
        return new VivoPayInfo.Builder()
                .setAppId(PayConstans.appId)
                .setCpOrderNo(order.cpOrderNumber)
                .setExtInfo(order.extInfo)
                .setExtUid(uid)
                .setNotifyUrl(order.notifyUrl)
                .setOrderAmount(order.orderAmount)
                .setProductDesc(order.productDesc)
                .setProductName(order.productName)
                .setVivoSignature(md5(text.toString()))
                .build();
    }

    /**
     * Gives two lowercase hex digits per byte, 32 characters in all. %02x on a byte prints its
     * unsigned value, so -1 becomes "ff".
     */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this catch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
