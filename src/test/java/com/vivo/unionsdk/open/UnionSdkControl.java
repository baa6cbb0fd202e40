package com.vivo.unionsdk.open;

import android.app.Activity;

import com.ixvotec.pay.util.OrderBean;
import com.ixvotec.pay.util.VivoSign;
import com.ixvotec.util.DataConfigUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * Test code only: makes the billing stand-in answer paid, and reads the orders it knows as missed.
 */
public class UnionSdkControl {
    public static void answer(Predicate<VivoPayInfo> paid) {
        VivoUnionSDK.payAnswer = paid::test;
    }

    public static void answerPaid(boolean paid) {
        answer(info -> paid);
    }

    public static String uid() {
        return VivoUnionSDK.UID;
    }

    public static List<String> missedCpOrders() {
        synchronized (VivoUnionSDK.class) {
            List<String> orders = new ArrayList<>();
            for (OrderResultInfo info : VivoUnionSDK.missOrders.values()) {
                orders.add(info.getCpOrderNumber());
            }
            return orders;
        }
    }

    public static String get(String path) throws Exception {
        try (InputStream in = new URL(DataConfigUtil.getPayHost() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A payment that the game's pay part never heard of, as when the game ended while paying: the pay server
     * and the billing side know the order as paid. Returns the order id.
     */
    public static String payOutsideTheGame(Activity activity, String productCode) throws Exception {
        String orderId = new JSONObject(get("/pay/vivo/getOrderId?userId=" + uid() + "&productCode=" + productCode
                + "&orderAmount=600")).getString("orderId");
        VivoPayInfo info = VivoSign.createPayInfo(uid(), new OrderBean(orderId, "", DataConfigUtil.getPayHost()
                + "/pay/vivo/callback", "600", productCode, productCode, null));
        answerPaid(true);
        final int[] result = {1};
        VivoUnionSDK.payV2(activity, info, (code, orderResultInfo) -> result[0] = code);
        long end = System.currentTimeMillis() + 10000;
        while (result[0] != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        answerPaid(false);
        return orderId;
    }
}
