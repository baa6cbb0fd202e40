/*
 * Static pass-throughs to VivoUnionSDK. At init they add the configured app id, and they wrap a
 * single transaction number in a list.
 */
package com.ixvotec.pay.util;

import android.app.Activity;
import android.content.Context;

import com.ixvotec.pay.PayConstans;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Collections;
import java.util.List;

/**
 * Hands the pay part's calls on to vivo's union SDK.
 */
public class VivoUnionHelper {
    public static void initSdk(Context context, boolean isDebug) {
        // The app id always comes from PayConstans, so callers pass only the context and the debug
        // flag.
        VivoUnionSDK.initSdk(context, PayConstans.appId, isDebug);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        VivoUnionSDK.registerMissOrderEventHandler(context, handler);
    }

    public static void queryMissOrderResult(String uid) {
        VivoUnionSDK.queryMissOrderResult(uid);
    }

    public static void login(Activity activity) {
        VivoUnionSDK.login(activity);
    }

    /**
     * A purchase just paid.
     */
    public static void reportOrderComplete(String transNo) {
        // Marks the report with isFromPay set to true, unlike the list overload below, which sends
        // false.
        reportOrderComplete(transNo, true);
    }

    public static void reportOrderComplete(String transNo, boolean isFromPay) {
        // The list holds exactly this one transaction number and cannot be changed.
        VivoUnionSDK.reportOrderComplete(Collections.singletonList(transNo), isFromPay);
    }

    /**
     * Missed orders.
     */
    public static void reportOrderComplete(List<String> transNos) {
        // Missed orders are always reported with isFromPay set to false.
        VivoUnionSDK.reportOrderComplete(transNos, false);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        VivoUnionSDK.payV2(activity, payInfo, callback);
    }
}
