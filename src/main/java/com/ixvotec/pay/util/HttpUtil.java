package com.ixvotec.pay.util;

import com.ixvotec.util.DataConfigUtil;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Calls to the game's pay server at DataConfigUtil.getPayHost(). Each answers a JSON object whose code is 0 on
 * success.
 */
public class HttpUtil {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The user's paid orders not yet consumed, as data: [{orderId, productCode}].
     */
    public static void queryInventoryAsync(String uid, String channelId, String gameCode, Callback callback) {
        get("/pay/inventory", callback, "userId", uid, "channelId", channelId, "gameCode", gameCode);
    }

    /**
     * Marks the paid order as delivered.
     */
    public static void AsyncConsume(String uid, String channelId, String orderId, String gameCode, Callback callback) {
        get("/pay/consume", callback, "userId", uid, "channelId", channelId, "orderId", orderId, "gameCode", gameCode);
    }

    private static void get(String path, Callback callback, String... params) {
        HttpUrl.Builder url = HttpUrl.parse(DataConfigUtil.getPayHost() + path).newBuilder();
        for (int i = 0; i < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1]);
        }
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(callback);
    }
}
