/*
 * Connects the game's payment layer to the vivo union SDK and the game's pay server. onCreate
 * initializes the SDK, registers a missed-order handler and an account callback, then starts
 * login; the uid from login is required by every later step. pay() fetches a server order id on a
 * worker thread, doPay launches the SDK payment on the main thread, saves the trans number, has
 * the server consume the order and reports completion through onConsume. Missed orders reach
 * checkOrder, which asks the server for pending items and consumes each, or reports all SDK trans
 * numbers complete when none are pending. The singleton's fields are written from SDK, network and
 * main-thread callbacks.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.PaySdkHub;
import com.ixvotec.pay.util.HttpUtil;
import com.ixvotec.pay.util.OrderBean;
import com.ixvotec.pay.util.RoleInfoBean;
import com.ixvotec.pay.util.VivoSign;
import com.ixvotec.pay.util.VivoUnionHelper;
import com.ixvotec.util.HandlerUtil;
import com.ixvotec.util.DataConfigUtil;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.ProcessUtil;
import com.ixvotec.util.AgeDialogHelper;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton payment agent; all SDK callbacks route back into the one instance returned by
 * getInstance.
 */
public class VivoPay extends PayAgent {
    private static VivoPay sInstance;
    private static String TAG = "vivo_pay";
    /**
     * Weak reference to the activity given to onCreate, so payment and relogin calls can reach it
     * without keeping it alive; getRef returns null once it is collected.
     */
    private static WeakReference<Activity> mActRef;

    /**
     * Lazily creates the instance with a double null check around the class lock, so concurrent
     * first calls build only one object.
     */
    public static VivoPay getInstance() {
        if (sInstance == null) {
            synchronized (VivoPay.class) {
                if (sInstance == null) {
                    sInstance = new VivoPay();
                }
            }
        }

        return sInstance;
    }

    /**
     * Token delivered by the most recent successful account login.
     */
    private String mAuthToken;
    /**
     * Callback for the purchase in progress, set by pay; SendOrderInfo builds one from PaySdkHub
     * when it is null, as for missed orders after a restart.
     */
    private PayCallback mCallback;

    private String mCpOrderId;
    /**
     * Snapshot of the latest missed-order list from the SDK, replaced whole by checkOrder,
     * searched by getOrderResultInfo and reported by reportAllMissOrder.
     */
    private List<OrderResultInfo> orderResultInfos = new ArrayList<OrderResultInfo>();
    private ProductInfo mProductInfo;
    /**
     * Empty until login succeeds; pay treats an empty value as not logged in and server queries
     * send it as the user id.
     */
    private static String mUid = "";
    /**
     * Forwards each missed-order batch from the SDK to the singleton's checkOrder; the raw list is
     * passed through unchecked.
     */
    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {

        @Override
        public void process(List list) {
            VivoPay.getInstance().LogInfo("registerOrderResultEventHandler: orderResultInfos = " + list);
            VivoPay.getInstance().checkOrder(list);
        }
    };
    /**
     * Preference key whose value accumulates "transNo&cpOrderId|" entries, newest first, written
     * by saveOrderInfo and read by getTransNoByOrderId.
     */
    private static final String KEY_TRANS_NO_OF_BUY = "key_trans_no_of_buy";
    /**
     * Trans number of the latest successful live payment, reported to the SDK when onConsume
     * receives status 100.
     */
    private String m_TransNoOfBuy = "";

    @Override
    public void onCreate(final Activity activity) {
        // The SDK is initialized and the missed-order handler registered before login is started,
        // so missed orders found after login reach checkOrder.
        LogInfo("VivoPay onCreate");
        VivoUnionHelper.initSdk(activity, false);
        VivoUnionHelper.registerMissOrderEventHandler(activity, mMissOrderEventHandler);
        mActRef = new WeakReference<Activity>(activity);
        ProductInfoGenerator.setInfodataFromAsset(activity, 5);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The account callback is registered on the UI thread just before login is called,
                // so the login result has a listener when it arrives.
                VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
                    @Override
                    public void onVivoAccountLogin(String userName, String uid, String token) {
                        // Stores the uid that pay and the server requests depend on, then asks the
                        // SDK for missed orders for this user, which later arrive through the
                        // missed-order handler.
                        mUid = uid;
                        mAuthToken = token;
                        LogInfo("VivoPay  vivoLogin success  mUid:" + mUid);
                        VivoUnionHelper.queryMissOrderResult(uid);

                        //防沉迷
                        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
                            @Override
                            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                                LogInfo("  onGetRealNameInfoSucc  isRealName:" + isRealName + " age:" + age);
                                // The age dialog is shown only for verified users under 18;
                                // unverified users and a failed lookup get nothing.
                                if (isRealName && age < 18) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AgeDialogHelper.showOnlyForSpecificUserDialog(activity, 18);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onGetRealNameInfoFailed() {
                                //获取防沉迷信息失败
                            }
                        });
                    }

                    @Override
                    public void onVivoAccountLoginCancel() {
                        //引导用户登录渠道
                        LogInfo("VivoPay vivoLogin onVivoAccountLoginCancel call VivoUnionHelper.login again ");
                        // Cancelling login starts login again, so the user is prompted until they
                        // sign in.
                        VivoUnionHelper.login(activity);
                    }

                    @Override
                    public void onVivoAccountLogout(int i) {
                    }
                });
                VivoUnionHelper.login(activity);
            }
        });
    }

    /**
     * Ignores a null or empty batch, leaving the previous snapshot in place; otherwise copies the
     * list into orderResultInfos before querying the server, so later lookups by cp order number
     * use this batch.
     */
    public void checkOrder(List<OrderResultInfo> list) {
        LogInfo("checkOrder   list = " + list);
        if (list == null || list.isEmpty()) {

            return;
        }
        orderResultInfos.clear();
        orderResultInfos.addAll(list);
        LogInfo("checkOrder   orderResultInfos = " + orderResultInfos);
        queryInventoryAsyncOnVivoMissOrderCallback();

    }

    @Override
    public ProductInfo getByProductId(String productId) {
        return ProductInfoGenerator.getProductInfo(productId);
    }

    @Override
    public void pay(String productId, int gameMoney, PayCallback callback) {
        mCallback = callback;
        setPayCallBack(mCallback);
        mProductInfo = ProductInfoGenerator.getProductInfo(productId);
        LogInfo("VivoPay pay productId:" + productId);
        if (TextUtils.isEmpty(mUid)) {
            LogInfo("VivoPay into pay 未登录 call VivoUnionHelper.login again");
            VivoUnionHelper.login(getRef());
        } else {
            requestOrderId();
        }
    }


    @Override
    public void onConsume(boolean success, String cpOrderNum, int status) {
        super.onConsume(success, cpOrderNum, status);
        LogInfo("onConsume   success = " + success + "   cpOrderNum：" + cpOrderNum + "   status:" + status);
        if (success) {
            if (status == 100) {
                //实际支付成功走这里，要通知sdk

                LogInfo("onConsume   支付成功的 reportOrderComplete");
                // Reports the trans number saved by doPay when the SDK returned success for this
                // payment.
                VivoUnionHelper.reportOrderComplete(m_TransNoOfBuy);

            } else if (status == 101) {
                // For a missed order the trans number is taken first from the SDK's missed-order
                // snapshot and, if not there, from the saved preference string, so orders paid
                // before a restart can still be reported.
                OrderResultInfo orderResultInfo = getOrderResultInfo(cpOrderNum);
                String transNo;
                if (orderResultInfo != null) {
                    transNo = orderResultInfo.getTransNo();
                } else {
                    transNo = getTransNoByOrderId(cpOrderNum);
                }
                LogInfo("onConsume   orderResultInfo = " + orderResultInfo + "   transNo:" + transNo);
                if (!TextUtils.isEmpty(transNo)) {
                    LogInfo("onConsume   补单成功的 reportOrderComplete");
                    VivoUnionHelper.reportOrderComplete(transNo, false);
                }
            }
        }

    }

    /**
     * 退出界面
     *
     * @param activity
     */
    @Override
    public void exitGame(final Activity activity) {
        // Shows the SDK exit dialog on the UI thread; cancelling starts login again, confirming
        // ends the game process and then kills it and calls System.exit.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //调用VivoUnionSDK.exit()
                LogInfo(" exitGame");
                VivoUnionSDK.exit(activity, new VivoExitCallback() {
                    @Override
                    public void onExitCancel() {
                        LogInfo("exitGame onExitCancel call VivoUnionHelper.login again");
                        VivoUnionHelper.login(activity);
                        LogInfo("exitGame onExitCancel call VivoUnionHelper.login again finish");
                    }

                    @Override
                    public void onExitConfirm() {
                        //在确认退出回调中退出游戏
                        ProcessUtil.exitGameProcess(activity);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart(Activity act) {

    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onResume(Activity act) {

    }

    @Override
    public void onRestart(Activity act) {

    }

    @Override
    public void onStop(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {
    }

    /**
     * Writes to the debug log only while DataConfigUtil reports logging as enabled.
     */
    public void LogInfo(String message) {
        if (DataConfigUtil.isLogOpen()) {
            Log.d(TAG, message);
        }
    }

    /**
     * Reports failure with a null product and code 18; does nothing when no purchase callback has
     * been set.
     */
    public void callbackFaile() {
        if (mCallback != null) {
            mCallback.onPayFailed(null, 18);
        }
    }

    /**
     * Returns the activity stored by onCreate, or null if onCreate never ran or it has been
     * collected.
     */
    private Activity getRef() {
        if (mActRef == null || mActRef.get() == null) {
            return null;
        }
        return mActRef.get();
    }


    /**
     * Asks the pay server which of this user's orders are still pending, using the uid and the
     * configured ChannelId and GameCode.
     */
    private void queryInventoryAsyncOnVivoMissOrderCallback() {
        LogInfo("queryInventoryAsyncOnVivoMissOrderCallback   by vivo query order callback");
        HttpUtil.queryInventoryAsync(mUid, DataConfigUtil.getStringByKey("ChannelId"), DataConfigUtil.getStringByKey("GameCode"), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogInfo("queryInventoryAsyncOnVivoMissOrderCallback onFailure  msg:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A non-success HTTP response is only logged; a JSON error in the body is
                // swallowed, so neither case consumes or reports anything.
                if (response.isSuccessful()) {
                    final String responseBody = response.body().string();
                    LogInfo("queryInventoryAsyncOnVivoMissOrderCallback response.isSuccessful()" + responseBody);
                    try {
                        JSONObject jObject = new JSONObject(responseBody);
                        final int status_code = jObject.getInt("code");
                        if (status_code == 0) {
                            //服务器没有补发过的时候没有 data
                            JSONArray array = jObject.optJSONArray("data");

                            // With code 0 and no pending items, every trans number in the SDK
                            // snapshot is reported complete in one call.
                            if (array == null || array.length() <= 0) {
                                LogInfo("queryInventoryAsyncOnVivoMissOrderCallback reportAllMissOrder()");
                                reportAllMissOrder();
                                return;
                            }

                            // Each pending item is consumed with its own asynchronous request, so
                            // results may arrive in any order.
                            for (int i = 0; i < array.length(); ++i) {
                                JSONObject item = array.getJSONObject(i);
                                final String productID = item.getString("productCode");
                                final String orderId = item.getString("orderId");
                                LogInfo("queryInventoryAsyncOnVivoMissOrderCallback productID:" + productID + "  orderId:" + orderId);

                                LogInfo("queryInventoryAsyncOnVivoMissOrderCallback 执行 HttpUtil.AsyncConsume 消耗商品");
                                HttpUtil.AsyncConsume(mUid,
                                        DataConfigUtil.getStringByKey("ChannelId"),
                                        orderId,
                                        DataConfigUtil.getStringByKey("GameCode"), new Callback() {

                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                LogInfo("AsyncConsume onFailure 消耗失败  msg:" + e.getMessage());
                                                callbackFaile();
                                            }

                                            @Override
                                            public void onResponse(Call call, final Response response) throws IOException {
                                                final String responseBody = response.body().string();
                                                LogInfo("into onPayCallBack AsyncConsume onResponse" + response.message()
                                                        + "/" + responseBody);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(responseBody);
                                                    int status_code = jsonObject.getInt("code");
                                                    // A consumed missed order goes through onConsume
                                                    // with status 101, which looks up its trans number
                                                    // and reports it to the SDK.
                                                    if (status_code == 0) {

                                                        LogInfo("into onPayCallBack AsyncConsume onResponse 消耗成功   status:" + 101);
                                                        onConsume(true, orderId, 101);
                                                    } else {
                                                        LogInfo("into onPayCallBack AsyncConsume onResponse 111 消耗失败   status:" +
                                                                200);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    LogInfo("AsyncConsume onResponse 2222 消耗失败   status:" +
                                                            200);
                                                }
                                                // Runs after the consume reply whatever its code or
                                                // parsing result, and passes needDelay true so the
                                                // game is notified 4000 ms later; a network failure
                                                // skips it and reports failure instead.
                                                SendOrderInfo(true,orderId, productID);
                                            }
                                        });
                            }
                        }

                    } catch (JSONException e) {

                    }
                } else {
                    LogInfo(response.body().string());
                }

            }
        });
    }

    private void reportAllMissOrder() {
        // Collects every trans number in the snapshot in list order and reports them together.
        List<String> transNos = new ArrayList<String>();
        for (int i = 0; i < orderResultInfos.size(); i++) {
            transNos.add(orderResultInfos.get(i).getTransNo());
            LogInfo("reportAllMissOrder  orderResultInfos.get(i).getTransNo():" + orderResultInfos.get(i).getTransNo());
        }
        LogInfo("reportAllMissOrder  补单成功的 reportOrderComplete ");
        VivoUnionHelper.reportOrderComplete(transNos);
    }

    private void requestOrderId() {
        LogInfo("requestOrderId");
        // The handler is bound to the main looper so doPay, which opens SDK UI, runs on the main
        // thread while the HTTP work stays on the new thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                try {
                    PaySdkHub.IPublicMethod iPublicMethod = PaySdkHub.getInst().getiPublicMethod();
                    // Without the game's public method bridge there is no user data, so the
                    // purchase fails at once.
                    if (iPublicMethod == null) {
                        callbackFaile();
                        return;
                    }
                    String extra = iPublicMethod.getUserData();
                    String agentId = "";
                    String platType = "";
                    String isFirst = "";
                    // User data is comma-separated and is read only when split yields at least
                    // three fields; for "a,b,,1" agentId falls back to "a", platType is "b" and
                    // isFirst "1". Trailing empty fields are dropped by split, so "a,b," yields
                    // two fields and leaves all three values empty.
                    if (!TextUtils.isEmpty(extra)) {
                        String[] tInfo = extra.split(",");
                        if (tInfo.length > 2) {
                            agentId = tInfo[2];
                            if (TextUtils.isEmpty(agentId)) {
                                agentId = tInfo[0];
                            }
                            platType = tInfo[1];
                            if (tInfo.length > 3) {
                                isFirst = tInfo[3];
                            }
                        }
                    }

                    // The amount sent is the product price times 100, e.g. "6" gives 600; a price
                    // that does not parse as an integer throws and ends in callbackFaile. The
                    // title is URL-encoded and sent as both title and description.
                    String url = DataConfigUtil.getPayHost() + "/pay/vivo/getOrderId?userId=" + mUid + "&productCode="
                            + mProductInfo.getProductId() + "&orderTitle="
                            + URLEncoder.encode(mProductInfo.getTitle(), "utf-8") + "&orderDesc="
                            + URLEncoder.encode(mProductInfo.getTitle(), "utf-8") + "&orderAmount="
                            + (Integer.parseInt(mProductInfo.getPriceAmount()) * 100) + "&platformType=" + platType
                            + "&isFirst=" + isFirst + "&gameCode=" + DataConfigUtil.getStringByKey("GameCode");
                    LogInfo("requestOrderId path-" + url);
                    System.out.println(" DataConfigUtil.getStringByKey(\"GameCode\")===============================" +
                            DataConfigUtil.getStringByKey("GameCode"));
                    URL realUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection)realUrl.openConnection();
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    conn.setRequestMethod("GET");
                    // 设置不自动跳转
                    conn.setInstanceFollowRedirects(false);
                    // 设置不自动跳转
                    HttpURLConnection.setFollowRedirects(false);
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    // Only a 302 response is followed, and only once; any other redirect status
                    // falls through to the non-200 branch and fails the purchase.
                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        String location = conn.getHeaderField("Location");
                        // 重新连接一下
                        realUrl = new URL(location);
                        conn = (HttpURLConnection)realUrl.openConnection();
                        conn.setUseCaches(false);
                        conn.setConnectTimeout(20000);
                        conn.setReadTimeout(20000);
                        conn.setRequestMethod("GET");
                        conn.connect();
                    }
                    // 读取 HTTP 状态码
                    responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        StringBuffer sBuffer = new StringBuffer();
                        BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"),
                                8 * 1024);
                        String line = "";
                        // Reading stops at end of stream or at the first empty line, so the body
                        // is everything before a blank line, joined without line breaks.
                        while (!TextUtils.isEmpty((line = buffer.readLine()))) {
                            sBuffer.append(line);
                        }
                        buffer.close();
                        conn.disconnect();
                        final String responseBody = sBuffer.toString();
                        LogInfo(" getOrderId  onResponse:" + responseBody);
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // res_code 0 hands the server's orderId, price and accessKey to doPay on
                        // the main thread; any other code, or a missing field that makes the parse
                        // throw, fails the purchase.
                        int status_code = jsonObject.getInt("res_code");
                        if (status_code == 0) {
                            handler.post(new Runnable() {
                                public void run() {
                                    try {
                                        String price = jsonObject.getString("price");
                                        doPay(mProductInfo.getTitle(), mUid,
                                                jsonObject.getString("orderId"), price, jsonObject.getString("accessKey"));
                                    } catch (JSONException e) {
                                    }
                                }
                            });
                        } else {
                            callbackFaile();
                        }
                    } else {
                        callbackFaile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackFaile();
                }
            }
        }.start();
    }

    /**
     * Prepends the new entry, so with a stored "T1&O1|" saving T2 and O2 gives "T2&O2|T1&O1|".
     */
    private void saveOrderInfo(String cpOrderId, String transNo) {
        LogInfo("saveOrderInfo transNo:" + transNo + "        orderId:" + cpOrderId);
        String lastSave = PrefsUtil.getString(KEY_TRANS_NO_OF_BUY, "");
        String newSave = transNo + "&" + cpOrderId + "|" + lastSave;
        PrefsUtil.setString(KEY_TRANS_NO_OF_BUY, newSave);
        LogInfo("saveOrderInfo lastSave:" + lastSave + "        newSave:" + newSave);
    }

    /**
     * Returns the trans number part of the stored entry containing the order id, or an empty
     * string when nothing is stored or no entry matches.
     */
    private String getTransNoByOrderId(String orderId) {
        String lastSave = PrefsUtil.getString(KEY_TRANS_NO_OF_BUY, "");
        LogInfo("getTransNoByOrderId lastSave:" + lastSave + "     orderId:" + orderId);
        String transNo = "";
        if (TextUtils.isEmpty(lastSave)) {
            return transNo;
        }
        if (!lastSave.contains(orderId)) {
            return transNo;
        }

        // Matching is by substring on the whole entry, and every matching entry overwrites
        // transNo, so the last match wins; since entries are newest first this is the oldest
        // matching entry. For "T2&O2|T1&O1|" and O1, only the second entry matches and T1 is
        // returned.
        String[] array = lastSave.split("\\|");
        for (int i = 0; i < array.length; i++) {
            if (TextUtils.isEmpty(array[i]))
                continue;
            if (array[i].contains(orderId)) {
                String[] array1 = array[i].split("&");
                if (array1 != null && array1.length > 0) {
                    transNo = array1[0];
                    LogInfo("getTransNoByOrderId found transNo:" + transNo);
                }
            }
        }
        return transNo;
    }

    /**
     * Returns the app's version code as text, or an empty string when no activity is available or
     * the package lookup throws.
     */
    private String getVersionCode() {
        String version = "";
        if (getRef() == null) {
            return version;
        }
        try {
            PackageManager manager = getRef().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getRef().getPackageName(), 0);
            if (info != null) {
                version = Integer.toString(info.versionCode);
            }
        } catch (Exception e) {
        }

        return version;

    }

    /**
     * Builds the SDK order with the server's pay callback URL, the given price and the product
     * name as both name and description; extension text and role data are fixed strings.
     */
    public OrderBean getOrderBean(String cpOrderId, String price, String productName) {
        String callbackUrl = DataConfigUtil.getPayHost() + "/pay/vivo/callback";
        return new OrderBean(cpOrderId,
                "扩展参数扩展参数扩展参数扩展参数s",
                callbackUrl,
                price,
                productName,
                productName,
                getRoleInfoBean());
    }

    public RoleInfoBean getRoleInfoBean() {
        return new RoleInfoBean("用户余额",
                "用户vip等级",
                "用户角色等级",
                "工会",
                "角色ID",
                "角色名",
                "区服信息");
    }

    /**
     * Case-insensitive match on the cp order number across the snapshot; the last match wins and
     * null means none was found.
     */
    private OrderResultInfo getOrderResultInfo(String orderId) {
        OrderResultInfo info = null;
        if (orderResultInfos == null || orderResultInfos.isEmpty()) {
            return info;
        }
        for (int i = 0; i < orderResultInfos.size(); i++) {
            if (orderResultInfos.get(i) != null && orderResultInfos.get(i).getCpOrderNumber().equalsIgnoreCase(orderId)) {
                info = orderResultInfos.get(i);
            }
        }

        return info;
    }

    private void doPay(String productName, String uid, String orderId, String price, String accessKey) {
        LogInfo("doPay userID " + uid + "orderId " + orderId + "price " +
                price + "vivoSignature " + accessKey + "    vivo mUid(openid):" + mUid);
        // The pay info is signed for the stored mUid rather than the uid argument; accessKey is
        // only logged here.
        VivoPayInfo vInfo = VivoSign.createPayInfo(mUid, getOrderBean(orderId, price, productName));
        VivoUnionHelper.payV2(getRef(), vInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                LogInfo("onVivoPayResult resultCode " + resultCode +
                        " orderStatus " + orderResultInfo.getOrderStatus() +
                        " orderResultInfo " + orderResultInfo.getResultCode()
                        + "    TransNo:" + orderResultInfo.getTransNo());
                // Result 0 saves the trans number in memory and in preferences before consuming,
                // so onConsume can report it now and getTransNoByOrderId can find it after a
                // restart.
                if (resultCode == 0) {
                    //充值成功
                    m_TransNoOfBuy = orderResultInfo.getTransNo();
                    saveOrderInfo(orderResultInfo.getCpOrderNumber(), orderResultInfo.getTransNo());
                    PaySdkHub.IPublicMethod iPublicMethod = PaySdkHub.getInst().getiPublicMethod();
                    if (iPublicMethod != null) {
                        LogInfo("doPay iPublicMethod.saveOrderId   orderId：" + orderId);
                        iPublicMethod.saveOrderId(orderId);
                    }

                    // The server is asked to consume the order; success calls onConsume with
                    // status 100, any other code or a parse error is only logged.
                    HttpUtil.AsyncConsume(uid,
                            DataConfigUtil.getStringByKey("ChannelId"),
                            orderId,
                            DataConfigUtil.getStringByKey("GameCode"), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogInfo("AsyncConsume onFailure 消耗失败  msg:" + e.getMessage());
                            callbackFaile();
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            final String responseBody = response.body().string();
                            LogInfo("into onPayCallBack AsyncConsume onResponse" + response.message()
                                    + "/" + responseBody);
                            try {
                                JSONObject jsonObject = new JSONObject(responseBody);
                                int status_code = jsonObject.getInt("code");
                                if (status_code == 0) {

                                    LogInfo("into onPayCallBack AsyncConsume onResponse 消耗成功   status:" + 100);
                                    onConsume(true, orderId, 100);
                                } else {
                                    LogInfo("into onPayCallBack AsyncConsume onResponse 111 消耗失败   status:" +
                                            200);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogInfo("AsyncConsume onResponse 2222 消耗失败   status:" +
                                        200);
                            }
                            // Notifies the game right after the consume reply, whatever its code
                            // or parsing result, with no delay; a network failure reports failure
                            // instead and skips this.
                            SendOrderInfo(false,orderId, mProductInfo.getProductId());
                        }
                    });
                } else if (resultCode == -1) {
                    //充值失败
                    callbackFaile();
                } else if (resultCode == -100) {
                    //取消
                    callbackFaile();
                } else {
                    callbackFaile();
                }
            }

        });
    }

    /**
     * Tells the game about a delivered product with code 18; needDelay is true on the missed-order
     * path and false on the live-payment path.
     */
    private void SendOrderInfo(boolean needDelay,final String orderId,final String productID) {
        if (mCallback == null) {
            // Missed orders can arrive without a prior pay call, so a callback for the product is
            // created through the game's public method bridge.
            mCallback = PaySdkHub.getInst().getiPublicMethod().newPayCallbackImpl(productID);
            LogInfo("paySuccess  mPayCallback == null  补充实例化");
        }
        //延迟4s发消息，等消耗结果更新的服务器
        if (needDelay){
            HandlerUtil.postDelay(new Runnable() {
                @Override
                public void run() {
                    mCallback.onSendOrderInfo(new IProduct() {
                        @Override
                        public String getProductId() {
                            return productID;
                        }
                    }, 18);
                }
            }, 4000);
        }else{
            mCallback.onSendOrderInfo(new IProduct() {
                @Override
                public String getProductId() {
                    return productID;
                }
            }, 18);
        }
    }



}
