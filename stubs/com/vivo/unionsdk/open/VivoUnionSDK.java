/*
 * Stand-in for vivo's union SDK com.vivo.unionsdk.open (a sign-in and billing service, not rebuilt), with
 * only the members the SDK layer calls. Callbacks come on the main looper.
 * - login answers this process's user id.
 * - getRealNameInfo answers from the system property unionsdk.realNameAge: absent, the player is not
 *   real-named; set, the player is real-named at that age.
 * - exit shows a dialog whose two buttons call the two callbacks.
 * - payV2 answers unpaid. Only code among the tests may install another answer (payAnswer, package-private).
 *   A paid order is told to the order's notify URL (the game's pay server) and is a missed order until it
 *   is reported complete.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    static final String UID = UUID.randomUUID().toString().replace("-", "").substring(0, 16);

    /**
     * Decides whether a payment goes through.
     */
    interface PayAnswer {
        boolean isPaid(VivoPayInfo info);
    }

    static PayAnswer payAnswer = info -> false;
    static final Map<String, OrderResultInfo> missOrders = new LinkedHashMap<>();
    private static final Map<String, String> missOrderUids = new LinkedHashMap<>();
    private static int transCount;
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderEventHandler;

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void initSdk(Context context, String appId, boolean isDebug) {
        Log.d(TAG, "initSdk " + appId);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void login(Activity activity) {
        post(() -> accountCallback.onVivoAccountLogin("vivo_" + UID, UID, "token_" + UID));
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        final String age = System.getProperty("unionsdk.realNameAge");
        post(() -> callback.onGetRealNameInfoSucc(age != null, age == null ? 0 : Integer.parseInt(age)));
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .setCancelable(false)
                .show();
    }

    public static synchronized void queryMissOrderResult(String uid) {
        final List<OrderResultInfo> list = new ArrayList<>();
        for (Map.Entry<String, OrderResultInfo> entry : missOrders.entrySet()) {
            if (uid.equals(missOrderUids.get(entry.getKey()))) {
                list.add(entry.getValue());
            }
        }
        if (missOrderEventHandler != null) {
            final MissOrderEventHandler handler = missOrderEventHandler;
            post(() -> handler.process(list));
        }
    }

    /**
     * The orders with these transaction numbers are delivered; isFromPay is not told apart here.
     */
    public static synchronized void reportOrderComplete(List<String> transNos, boolean isFromPay) {
        for (String transNo : transNos) {
            missOrders.remove(transNo);
            missOrderUids.remove(transNo);
        }
    }

    public static void payV2(Activity activity, final VivoPayInfo info, final VivoPayCallback callback) {
        new Thread(() -> {
            OrderResultInfo result;
            if (payAnswer.isPaid(info)) {
                result = paid(info);
                notifyServer(info, result);
            } else {
                result = new OrderResultInfo(info.cpOrderNo, "", OrderResultInfo.STATUS_UNPAID, -1);
            }
            final OrderResultInfo answer = result;
            post(() -> callback.onVivoPayResult(answer.getResultCode(), answer));
        }).start();
    }

    private static synchronized OrderResultInfo paid(VivoPayInfo info) {
        String transNo = "vivo_trans_" + (++transCount) + "_" + info.cpOrderNo;
        OrderResultInfo result = new OrderResultInfo(info.cpOrderNo, transNo, OrderResultInfo.STATUS_PAID, 0);
        missOrders.put(transNo, result);
        missOrderUids.put(transNo, info.extUid);
        return result;
    }

    private static void notifyServer(VivoPayInfo info, OrderResultInfo result) {
        try {
            URL url = new URL(info.notifyUrl + "?cpOrderNumber=" + URLEncoder.encode(info.cpOrderNo, "UTF-8")
                    + "&transNo=" + URLEncoder.encode(result.getTransNo(), "UTF-8")
                    + "&orderAmount=" + info.orderAmount);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            Log.d(TAG, "notify " + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            Log.w(TAG, "notify failed", e);
        }
    }
}
