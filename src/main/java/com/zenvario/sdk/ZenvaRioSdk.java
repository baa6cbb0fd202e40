/*
 * Static facade for an anti-addiction SDK. It keeps the logged-in user, the game and device
 * identity, server-time and holiday data, and dialog and receiver handles in static fields. Every
 * outcome goes to the host's ResultListener through getCallBack and a main-looper Handler. Limit
 * rules come from the SerAntiAddjni native layer and from service helpers. Calls need an order:
 * init first (ensureInitialized throws otherwise), then serAntiAddinit to start the native side
 * and load server limits, then setCurrentUser to log in, with logout clearing the session so the
 * next login can load a user again.
 */
package com.zenvario.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenvario.sdk.SerAntiAdd.IdentifyInfo;
import com.zenvario.sdk.SerAntiAdd.LimitArgment;
import com.zenvario.sdk.SerAntiAdd.SerAntiAddjni;
import com.zenvario.sdk.entity.User;
import com.zenvario.sdk.net.HttpUtil;
import com.zenvario.sdk.net.NetworkUtil;
import com.zenvario.sdk.service.AccountTypeUtil;
import com.zenvario.sdk.service.NightStrictTimer;
import com.zenvario.sdk.service.OnlineTimeMonitor;
import com.zenvario.sdk.service.PayLimitService;
import com.zenvario.sdk.service.ServerTimeCounter;
import com.zenvario.sdk.service.SyncTimer;
import com.zenvario.sdk.service.UserStateService;
import com.zenvario.sdk.storage.UserStorage;
import com.zenvario.sdk.utils.EncryptUtil;
import com.zenvario.sdk.utils.IdentifyUtil;
import com.zenvario.sdk.utils.LogUtil;
import com.zenvario.sdk.utils.SpManager;
import com.zenvario.sdk.utils.ThreadUtil;
import com.zenvario.sdk.utils.TimeUtil;
import com.zenvario.sdk.view.AccountLimitDialog;
import com.zenvario.sdk.view.RealNameDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenvaRioSdk {
    /**
     * Host activity stored by init and reused as the context for user storage, the network
     * receiver, dialogs and the time check; it stays null until init runs.
     */
    public static Activity activity;
    private static String serverUrl;
    private static String gameId;
    private static String deviceId;
    /**
     * Set by serAntiAddinit together with deviceId and passed back to the native layer by
     * isSyncAndCheckingUserInfo.
     */
    private static int deviceIdType;
    private static User currentUser;
    /**
     * Written at the start of every checkUser call. It is cleared only inside checkUser's success
     * handler when remainTime is positive, so other paths leave the last value in place.
     */
    private static boolean fromRestrictCheck;
    /**
     * Set once by init and never cleared in this class. ensureInitialized throws while it is
     * false, so most entry points fail before init.
     */
    private static boolean initialized;
    /**
     * Snapshot of the function config's auto-show setting taken in serAntiAddinit. checkUser
     * writes it back into the config after a restrict check, so that check can change the live
     * setting only for a while.
     */
    private static boolean autoShowTimeLimitDialog;
    /**
     * True between serAntiAddinit and logout. getGameLimitArgmentFromSer does nothing while it is
     * false, so limits are refreshed from the native layer only in that window.
     */
    private static boolean serverInitialized;
    static Config.ResultListener resultListener;
    /**
     * Server-time baseline set by setSystemTimeSer. The current server time is this value plus
     * ServerTimeCounter.m_countTime, so the baseline alone goes stale.
     */
    private static long systemTime;
    /**
     * In-memory holiday lists, empty until RequestHolidayFromServer succeeds. The getters below
     * fall back to the SpManager cache while these stay empty.
     */
    private static String offDays = "";
    private static String workDays = "";

    /**
     * Turns a result code into a listener call on the main thread. Each case posts a second
     * runnable and reads resultListener only when that runnable runs, so a listener swapped in by
     * setResultListener in the meantime gets the result, and a null listener drops it. Codes not
     * listed in the switch fall to default and never reach the host.
     */
    private static Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(500, "");
                            }
                        }
                    }, 0L);
                    // The listener is notified later through the post, but the time limit starts
                    // right away for every logged-in account type except 4.
                    if (getCurrentUser() != null) {
                        if (getCurrentUser().getAccountType() != 4) {
                            startOnlineTimeLimit();
                        }
                    }
                    break;
                case 1000:
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(1000, "");
                            }
                        }
                    }, 0L);
                    // Besides reporting 1000, this stops online-time tracking; logout reaches this
                    // case after currentUser has already been set to null.
                    OnlineTimeMonitor.changeLoginState(false);
                    break;
                case 1010:
                    // The countdown popup is dismissed before the host hears of the login-state
                    // change.
                    CountTimePopHelper.dismissCountTimePopByLoginStateChange();
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(1010, "");
                            }
                        }
                    }, 0L);
                    break;
                case 1015:
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(1015, "");
                            }
                        }
                    }, 0L);
                    break;
                case 1020: {
                    // Only codes 1020, 1025 and 1060 pass msg.obj on to the host; the other cases
                    // send an empty string whatever data was given.
                    final String data = (String) msg.obj;
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(1020, data);
                            }
                        }
                    }, 0L);
                    break;
                }
                case 1025: {
                    final String data = (String) msg.obj;
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(1025, data);
                            }
                        }
                    }, 0L);
                    break;
                }
                case 1030:
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(1030, "");
                            }
                        }
                    }, 0L);
                    break;
                case 1060: {
                    final String data = (String) msg.obj;
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(1060, data);
                            }
                        }
                    }, 0L);
                    break;
                }
                case 1080:
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(1080, "");
                            }
                        }
                    }, 0L);
                    break;
                case 1090:
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(1090, "");
                            }
                        }
                    }, 0L);
                    break;
                case 1500:
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(1500, "");
                            }
                        }
                    }, 0L);
                    break;
                case 2000:
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(2000, "");
                            }
                        }
                    }, 0L);
                    break;
                case 2500:
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Config.ResultListener listener = resultListener;
                            if (listener != null) {
                                listener.onZenvaRioResult(2500, "");
                            }
                        }
                    }, 0L);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each call returns a new callback, and onResult only enqueues a Message, so any thread may
     * report a code. Codes sent from one thread reach the listener in send order; for example,
     * openRealNameCheck sends 1500 then 1010, and the host sees 1500 first.
     */
    public static ResultCallback getCallBack() {
        return new ResultCallback() {
            @Override
            public void onResult(int code, String data) {
                Message message = messageHandler.obtainMessage();
                message.what = code;
                message.obj = data;
                messageHandler.sendMessage(message);
            }
        };
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static int getDeviceIdType() {
        return deviceIdType;
    }

    public static String getGameId() {
        return gameId;
    }

    /**
     * Guard called at the top of most public and package entry points; before init it logs and
     * throws IllegalStateException instead of working on null state.
     */
    private static void ensureInitialized() {
        if (!initialized) {
            LogUtil.loge("sdk not init");
            throw new IllegalStateException("sdk not initial");
        }
    }

    /**
     * Zeroes online time and monthly pay, stops online monitoring, then starts it again if the
     * config allows. The stop comes first so the restart starts from the zeroed values.
     */
    private static void refreshLoginState() {
        if (getCurrentUser() != null) {
            resetOnlineStats();
            OnlineTimeMonitor.changeLoginState(false);
            startOnlineTimeLimit();
        }
    }

    private static void resetOnlineStats() {
        if (getCurrentUser() != null) {
            User user = getCurrentUser();
            user.setOnlineTime(0);
            user.setPayMonthNum(0);
        }
    }

    /**
     * When the SDK's own online-time limit is disabled this returns without starting the monitor;
     * the monitor's state is then left as the caller set it.
     */
    private static void startOnlineTimeLimit() {
        boolean config = Config.getFunctionConfig().getUseSdkOnlineTimeLimit();
        if (!config) {
            return;
        }

        OnlineTimeMonitor.changeLoginState(true);
    }

    /**
     * Mutates and returns the same User; null comes back as null. When not in offline mode it asks
     * the native layer for the record stored under the user's game id, device id and device-id
     * type. Only a record with isExist == 1 changes the user, and a null native result leaves it
     * as it was.
     */
    public static User updateUserInfoFromServer(User user) {
        ensureInitialized();
        if (user == null) return user;

        if (!Config.getFunctionConfig().isOfflineMode()) {
            IdentifyInfo identifyInfo = new IdentifyInfo();
            String gameId = user.getGameId();
            String deviceId = user.getDeviceId();
            int deviceIdType = user.getDeviceIdType();
            LogUtil.logd("updateUserInfoFromServer SerAntiAddJni.getIdentifyInfo @@@ "+
                "updateUserInfoFromServer  1111"+
                "   gameId:" + gameId +
                "   DeviceId:" + deviceId +
                "   DeviceIdType:" + deviceIdType);
            // The native call may return a different object than the one passed in, so the
            // returned reference is used and checked for null.
            identifyInfo = SerAntiAddjni.getIdentifyInfo(identifyInfo,
                    gameId,
                    deviceId,
                    deviceIdType);
            if (null != identifyInfo){
                if (1 == identifyInfo.isExist) {
                    LogUtil.logd("updateUserInfoFromServer SerAntiAddJni.getIdentifyInfo @@@ "+
                            "updateUserInfoFromServer 2222"+
                            "   返回值 getIdentifyInfo " +
                            " isExist:" + (1 == identifyInfo.isExist) +
                            "   identify:" + identifyInfo.identify +
                            "  accountType:" + identifyInfo.accountType +
                            "    onlineTime:" + identifyInfo.onlineTime +
                            "  payMonthNum:" + identifyInfo.payMonthNum +
                            "  birthday:" + identifyInfo.birthday +
                            "   saveTimeStamp:" + identifyInfo.saveTimeStamp
                    );
                    // Server values for online time, monthly pay and save time overwrite the local
                    // ones before the identity number is looked at.
                    user.setOnlineTime(identifyInfo.onlineTime);
                    user.setPayMonthNum(identifyInfo.payMonthNum);
                    user.setSaveTimeStamp(identifyInfo.saveTimeStamp);
                    // A non-empty identity shorter than 15 characters changes nothing further:
                    // identify, account type and birthday keep their local values.
                    if (!TextUtils.isEmpty(identifyInfo.identify)){
                        if (identifyInfo.identify.length() >= 15) {
                            user.setIdentify(identifyInfo.identify);
                            // Account type comes from the age computed from the identity. For
                            // example, an identity whose birth date gives age 17 gets whatever
                            // AccountTypeUtil.getUserTypeByAge returns for 17.
                            int age = IdentifyUtil.getAgeFromIdentify(identifyInfo.identify);
                            int accountType = AccountTypeUtil.getUserTypeByAge(age);
                            user = updateUserAccountType(user, accountType);
                            user.setBirthday(IdentifyUtil.getBirthdayFromIdentify(identifyInfo.identify));
                            LogUtil.logd("updateUserInfoFromServer SerAntiAddJni  "+
                                "updateUserInfoFromServer " +
                                "  更新身份证信息 1");
                        }
                    } else {
                        // An empty server identity clears the local one and resets the account
                        // type to 0, which the checks below treat as not verified.
                        user.setIdentify(identifyInfo.identify);
                        user = updateUserAccountType(user, 0);
                        user.setBirthday(IdentifyUtil.getBirthdayFromIdentify(identifyInfo.identify));
                        LogUtil.logd("SerAntiAddJni  "+
                                "updateUserInfoFromServer " +
                                "  更新身份证信息 2");
                    }
                    LogUtil.logd("SerAntiAddJni  "+
                            "updateUserInfoFromServer " +
                            "  从服务端更新之后， 用户信息为： " + user.toJsonString());
                }
            }

        }

        return user;
    }

    /**
     * Order matters here. The type is set first. Code 1500 is reported only for a positive type
     * while the SDK runs its own real-name flow. Stats are then zeroed and monitoring restarted.
     * Saving comes last, so the stored record holds the new type and the zeroed stats.
     */
    private static void updateAccountType(int type) {
        if (getCurrentUser() != null) {
            updateUserAccountType(getCurrentUser(), type);
            if (type > 0 && Config.getFunctionConfig().getUseSdkRealName()) {
                getCallBack().onResult(1500, "");
            }
            refreshLoginState();
            saveUserInfo();
        }
    }

    /**
     * Host-driven type change. It applies only with a user logged in, only while the SDK's own
     * real-name flow is off, and only if the type really changes; the same type again is ignored.
     */
    static void updateCurrentAccountType(int type) {
        ensureInitialized();
        if (currentUser != null && !Config.getFunctionConfig().getUseSdkRealName()
                && getCurrentUser().getAccountType() != type) {
            updateAccountType(type);
        }
    }

    /**
     * With no user logged in, the user is loaded from storage by userId or created new, the native
     * timer is started or stopped, and checkUser runs. With a user already logged in, only the
     * same userId with a new type changes anything, and then 500 is reported; a different userId
     * is ignored until logout. An empty userId returns after the init check.
     */
    public static void setCurrentUser(String userId, final int accountType, int  deviceIdType) {
        LogUtil.logd("login setCurrentUser = " + userId + " type = " + accountType);
        ensureInitialized();

        if (TextUtils.isEmpty(userId)) return;
        if (currentUser == null) {
            currentUser = UserStorage.getUser(activity, userId);
            if (currentUser == null) {
                LogUtil.loge("login new user");
                currentUser = new User(userId);
                currentUser = updateUserAccountType(currentUser, accountType);
            } else {
                LogUtil.loge("login old user");
                if (!Config.getFunctionConfig().getUseSdkRealName()) {
                    // A stored user takes the host's account type only when the SDK's own
                    // real-name flow is off. In that case online time and monthly pay are also
                    // zeroed, because they were counted under the old type.
                    if (currentUser.getAccountType() != accountType) {
                        currentUser = updateUserAccountType(currentUser, accountType);
                        resetOnlineStats();
                    }
                }
            }

            // Looked at case by case, the native timer starts whenever anti-addiction is open, for
            // type 4 and for every other type; it stops only when anti-addiction is closed.
            if (Config.getFunctionConfig().isOpenZenvaRio() && 4 != currentUser.getAccountType()) {
                LogUtil.loge("login setCurrentUser "
                    + " accountType=" + currentUser.getAccountType()
                    + "   未成年人，开始服务端的计时器");
                SerAntiAddjni.startTimeCount();
            } else if (!Config.getFunctionConfig().isOpenZenvaRio()){
                LogUtil.loge("login setCurrentUser "
                    + " 防沉迷关闭"
                    + "   isOpenZenvaRio: " + Config.getFunctionConfig().isOpenZenvaRio()
                    + "    停止服务端的计时器");
                SerAntiAddjni.stopTimeCount();
            } else {
                LogUtil.loge("login setCurrentUser "
                    + " accountType=" + currentUser.getAccountType()
                    + "   成年人，开始服务端的计时器");
                SerAntiAddjni.startTimeCount();
            }
            // The user's device id is filled with userId here, not with the deviceId field set by
            // serAntiAddinit; updateUserInfoFromServer and onPaySuccess later pass this value to
            // the native layer.
            currentUser.setGameId(getGameId());
            currentUser.setDeviceId(userId);
            currentUser.setDeviceIdType(deviceIdType);
            LogUtil.logd("login setCurrentUser "+
                " getUser info = " + getCurrentUser().toJsonString());
            // Runs the state check as a plain login (false), so in the restrict-type-2 branch an
            // unverified user with time left can still be shown the limit tip.
            checkUser(false);
        } else {
            LogUtil.logw("login currentUser != null  login 之前请先调用 logout");
            if (!Config.getFunctionConfig().getUseSdkRealName()) {
                if (getCurrentUser().getUserId().equals(userId)) {
                    if (getCurrentUser().getAccountType() != accountType) {
                        updateAccountType(accountType);
                        getCallBack().onResult(500, "");
                    }
                }
            }
        }
    }

    /**
     * Returns the same instance so calls can be chained; a null user comes back as null, and the
     * setter runs only when the value really changes.
     */
    public static User updateUserAccountType(User user, int accountType) {
        if (user == null) return user;

        if (user.getAccountType() != accountType) {
            user.setAccountType(accountType);
        }
        return user;
    }

    /**
     * When someone is logged in this returns the current user's type whatever userId is passed.
     * Otherwise it reads the stored user for userId and returns -1 when no record exists.
     */
    static int getAccountTypeOf(String userId) {
        ensureInitialized();
        User user = currentUser;
        if (user == null) {
            user = UserStorage.getUser(activity, userId);
            if (user == null) {
                return -1;
            } else {
                return user.getAccountType();
            }

        } else {
            return user.getAccountType();
        }
    }

    /**
     * The flag is saved before the null check, so it changes even when no user is logged in. The
     * success handler acts on the restrict type from UserStateService, and onFail reports nothing,
     * so the host gets no code on failure.
     */
    public static void checkUser(final boolean isFromRestrictCheck) {
        ensureInitialized();
        setIsFromRestrictCheck(isFromRestrictCheck);
        if(getCurrentUser() == null){
            LogUtil.logd("checkUser getCurrentUser() == null return");
            return;
        }
        UserStateService.checkUserStateSync(0L, 0L,
            getCurrentUser(),new JsonCallback() {
                @Override
                public void onSuccess(JSONObject obj) {
                    boolean isUseSdkRealName = Config.getFunctionConfig().getUseSdkRealName();
                    if (null != obj) {
                        try {
                            int strictType = UserStateService.getRestrictTypeFromCheckUserResult(obj);
                            final String title = obj.optString("title");
                            final String desc = obj.optString("description");
                            // getInt throws when remainTime is missing, and the catch below then
                            // reports 500 as if there were no limit; title and description fall
                            // back to empty strings through optString.
                            final int remainTime = obj.getInt("remainTime");
                            // Restrict type 0 means no limit: any open limit or real-name dialog
                            // is closed before 500 is reported.
                            if (strictType == 0) {
                                LogUtil.logd("checkUser checkUserStateSync  不受限类型RESTRICT_TYPE_NONE  关闭之前弹窗");
                                AccountLimitDialog.forceClose();
                                RealNameDialog.forceClose();
                                getCallBack().onResult(500, "");
                            } else if (strictType == 1) {
                                // Type 0 or below gets the enter-limit dialog, types 1 to 4 get
                                // the limit tip, whose close code 1000 logs out, and any higher
                                // type gets no dialog and no code.
                                if (getCurrentUser().getAccountType() <= 0) {
                                    // 未实名
                                    AccountLimitDialog.unknowUserStateEnterLimit(title, desc, isUseSdkRealName);
                                } else if (getCurrentUser().getAccountType() <= 4) {
                                    AccountLimitDialog.showAccountLimitTip(4, title, desc,
                                            1,
                                            new ResultCallback() {
                                                @Override
                                                public void onResult(int code, String data) {
                                                    if (code == 1000) {
                                                        logout();
                                                    }
                                                }
                                            });
                                }
                            } else if (strictType == 2) {
                                // For a verified user under type 2, remaining time decides it: for
                                // example, remainTime 0 shows the limit tip, and remainTime 120
                                // reports 500 straight away.
                                if (getCurrentUser().getAccountType() > 0) {
                                    if (remainTime <= 0) {
                                        AccountLimitDialog.showAccountLimitTip(4, title, desc,
                                                1,
                                                new ResultCallback() {
                                                    @Override
                                                    public void onResult(int code, String data) {
                                                        if (code == 1000) {
                                                            logout();
                                                        }
                                                    }
                                                });
                                    } else {
                                        getCallBack().onResult(500, "");
                                    }
                                } else {
                                    if (remainTime <= 0) {
                                        // 未实名
                                        AccountLimitDialog.unknowUserStateEnterLimit(title, desc, isUseSdkRealName);
                                    } else {
                                        // Inside a restrict check no tip is shown for an
                                        // unverified user with time left, and no code is reported
                                        // either.
                                        if (!isFromRestrictCheck) {
                                            AccountLimitDialog.showAccountLimitTip(0, title, desc,
                                                    2,
                                                    new ResultCallback() {
                                                        @Override
                                                        public void onResult(int code, String data) {
                                                            // From the tip, 1000 logs out. Any other non-zero
                                                            // code is passed on to the host before 500, and 0
                                                            // sends only 500; codes not handled by
                                                            // messageHandler are dropped there.
                                                            if (code == 1000) {
                                                                logout();
                                                            } else {
                                                                if (code != 0) {
                                                                   getCallBack().onResult(code, data);
                                                                }
                                                                getCallBack().onResult(500, "");
                                                            }
                                                        }
                                                    }, isUseSdkRealName);
                                        }
                                    }
                                }
                            }

                            // 恢复初始化时的自动弹窗设置
                            if (remainTime > 0 && isFromRestrictCheck) {
                                // The auto-show setting is restored only when time remains after a
                                // restrict check; with remainTime 0 or below the live config and
                                // the flag keep their restrict-check values.
                                Config.getFunctionConfig().autoShowTimeLimitDialog(isAutoShowTimeLimitDialogOriginalInit());
                                setIsFromRestrictCheck(false);
                                LogUtil.logd("恢复  autoShowTimeLimitDialog 3  未符合弹窗条件");
                            }
                        } catch (Exception e) {
                            getCallBack().onResult(500, "");
                        }
                    }
                }
                @Override
                public void onFail() {
                }
            });
    }


    /**
     * Refreshes limits from the native layer and the user's server record before reading the
     * config, so the two flags checked next reflect the latest server settings. If either flag is
     * off it reports 1020 (no limit); with no user it returns without reporting anything.
     */
    static void checkPayLimit(final int payAmount) {
        LogUtil.logd("checkPayLimit  num:" + payAmount);
        ensureInitialized();

        getGameLimitArgmentFromSer();
        updateUserInfoFromServer(getCurrentUser());
        if (!Config.getFunctionConfig().getUseSdkPaymentLimit() ||
                !Config.getFunctionConfig().isOpenZenvaRio()) {
            LogUtil.logw("checkPayLimit  支付无限制  isOpenZenvaRio: " + Config.getFunctionConfig().isOpenZenvaRio() +
                    "    useSdkPaymentLimit: " + Config.getFunctionConfig().getUseSdkPaymentLimit());
            getCallBack().onResult(1020, "");
            return;
        }
        LogUtil.logd("checkPayLimit    getCurrentUser():" + getCurrentUser());
        if (getCurrentUser() == null) return;

        checkPayLimitAsync(payAmount);
    }


    /**
     * Runs the check on the UI thread of CountTimePopHelper's activity; with no user or no such
     * activity it does nothing and reports nothing. A null result object also reports nothing,
     * while onFail and missing JSON keys both report 1020.
     */
    private static void checkPayLimitAsync(final int payAmount) {
        if (getCurrentUser() != null && CountTimePopHelper.getActivity() != null) {
            CountTimePopHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayLimitService.checkPayLimit(payAmount, getCurrentUser(), new JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            if (null != obj) {
                                try {
                                    int strictType = obj.getInt("strictType");
                                    String title = obj.getString("title");
                                    String desc = obj.getString("desc");

                                    // An unverified user (type 0 or below) is stopped here
                                    // whatever strictType says, and the host must finish real-name
                                    // checking before paying.
                                    if (getCurrentUser().getAccountType() <= 0) {
                                        if (Config.getFunctionConfig().getUseSdkRealName()) {
                                            AccountLimitDialog.showAccountLimitTip(3,
                                                    title, desc,
                                                    1,
                                                    new ResultCallback() {
                                                        @Override
                                                        public void onResult(int code, String data) {
                                                            // If the tip returns 1060 the real-name dialog
                                                            // opens. Success reports 1500 and runs this check
                                                            // again, so the user is checked once more with the
                                                            // new account type; any other outcome reports 1025.
                                                            if (code == 1060) {
                                                                RealNameDialog.openRealNameAndPhoneDialog(2,
                                                                    new ResultCallback() {
                                                                        @Override
                                                                        public void onResult(int code, String data) {
                                                                            if (code == 1010) {
                                                                                getCallBack().onResult(1500, "");
                                                                                checkPayLimitAsync(payAmount);
                                                                            } else {
                                                                                getCallBack().onResult(1025, "not real name");
                                                                            }
                                                                        }
                                                                    });
                                                            } else if (code == 1010) {
                                                                getCallBack().onResult(1500, data);
                                                                checkPayLimitAsync(payAmount);
                                                            } else {
                                                                getCallBack().onResult(1025, "not real name");
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // Without the SDK's own real-name flow, 1060 with
                                            // PAY_LIMIT asks the host to run its own verification.
                                            getCallBack().onResult(1060, "PAY_LIMIT");
                                        }
                                    } else {
                                        // For a verified user only strictType 1 blocks: the tip is
                                        // shown and 1025 is reported whatever code the dialog
                                        // returns; any other value reports 1020.
                                        if (strictType == 1) {
                                            AccountLimitDialog.showAccountLimitTip(6,
                                                    title, desc,
                                                    1,
                                                    new ResultCallback() {
                                                        @Override
                                                        public void onResult(int code, String data) {
                                                            getCallBack().onResult(1025, "child or teen pay limit");
                                                        }
                                                    });
                                        } else {
                                            getCallBack().onResult(1020, "");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    getCallBack().onResult(1020, "");
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            getCallBack().onResult(1020, "");
                        }
                    });
                }
            });
        }

    }

    /**
     * With no user, or with anti-addiction closed, nothing is reported. The SDK dialog reports
     * 1500 then 1010 on success and 1015 otherwise. Without the SDK's own flow it reports 1060 so
     * the host verifies.
     */
    static void openRealNameCheck() {
        if (currentUser == null) return;

        if (!Config.getFunctionConfig().isOpenZenvaRio()){
            return;
        }

        if (Config.getFunctionConfig().getUseSdkRealName()) {

            RealNameDialog.openRealNameAndPhoneDialog(2,
                new ResultCallback() {
                    @Override
                    public void onResult(int code, String data) {
                        if (code == 1010) {
                            getCallBack().onResult(1500, "");
                            getCallBack().onResult(1010, "");
                        } else {
                            getCallBack().onResult(1015, "");
                        }
                    }
                });
        } else {
            getCallBack().onResult(1060, "");
        }

    }

    /**
     * 支付之前本地限制检查
     * @return 1020 充值没有限制，1025 需要限制充值
     */
    static int checkCurrentPayLimit(int payAmount){
        LogUtil.logd("checkCurrentPayLimit  num:" + payAmount);
        ensureInitialized();

        getGameLimitArgmentFromSer();
        updateUserInfoFromServer(getCurrentUser());

        if (!Config.getFunctionConfig().getUseSdkPaymentLimit() ||
            !Config.getFunctionConfig().isOpenZenvaRio()) {
            LogUtil.logw("checkCurrentPayLimit  支付无限制  isOpenZenvaRio: " + Config.getFunctionConfig().isOpenZenvaRio() +
                "    useSdkPaymentLimit: " + Config.getFunctionConfig().getUseSdkPaymentLimit());
            return 1020;
        }
        if (getCurrentUser() == null) {
            return 1025;
        }

        if (getCurrentUser().getAccountType() <= 0) {
            return 1025;
        }

        JSONObject obj = PayLimitService.checkPayLimitSync(payAmount, getCurrentUser());
        if (null != obj) {
            try {
                int strictType = obj.getInt("strictType");
                String title = obj.getString("title");
                String desc = obj.getString("desc");

                if (strictType == 1) {
                    AccountLimitDialog.showAccountLimitTip(6,
                        title, desc,
                        1, null);

                    return 1025;
                }
            } catch (JSONException e) {
            }
        }

        return 1020;
    }

    /**
     * 1080 means chat is allowed. A verified user always gets 1080. An unverified user gets the
     * SDK dialog (1500 then 1080 on success, 1090 otherwise) or 1060 with CHAT_LIMIT. With no user
     * nothing is reported.
     */
    static void checkChatLimit() {
        ensureInitialized();
        getGameLimitArgmentFromSer();
        updateUserInfoFromServer(getCurrentUser());
        if (!Config.getFunctionConfig().isOpenZenvaRio()) {
            LogUtil.logw("checkChatLimit  聊天无限制  isOpenZenvaRio: " + Config.getFunctionConfig().isOpenZenvaRio());
            getCallBack().onResult(1080, "");
            return;
        }
        if (getCurrentUser() == null) {
            return;
        }

        if (getCurrentUser().getAccountType() <= 0) {
            if (Config.getFunctionConfig().getUseSdkRealName()) {
                RealNameDialog.openRealNameAndPhoneDialog(2,
                    new ResultCallback() {
                        @Override
                        public void onResult(int code, String data) {
                            if (code == 1010) {
                                getCallBack().onResult(1500, "");
                                getCallBack().onResult(1080, "");
                            } else {
                                getCallBack().onResult(1090, "not real name");
                            }
                        }
                    });
            } else {
                getCallBack().onResult(1060, "CHAT_LIMIT");
            }
        } else {
            getCallBack().onResult(1080, "");
        }
    }

    /**
     * The monitor and native timer resume only for a logged-in user with anti-addiction open. The
     * receiver is registered in every case, and a second registration does nothing because
     * initNetWorkReceiver checks for an existing one.
     */
    static void handleResume() {
        LogUtil.logd("onResume");
        if (getCurrentUser() != null) {
            boolean isOpen = Config.getFunctionConfig().isOpenZenvaRio();
            if (isOpen) {
                OnlineTimeMonitor.onResume();
                SerAntiAddjni.startTimeCount();
            }

        }
        initNetWorkReceiver(activity);
    }

    /**
     * Unlike handleResume this stops timing without checking the open flag, and it always
     * unregisters the network receiver, so broadcasts are not handled while stopped.
     */
    static void handleStop() {
        LogUtil.logd("onStop");
        if (getCurrentUser() != null) {
            OnlineTimeMonitor.onStop();
            CountTimePopHelper.dismissCountTimePop(false);
            SerAntiAddjni.stopTimeCount();
        }
        unInitNetWorkReceiver(activity);
    }

    /**
     * The fields are set before the holiday request, because that request builds its URL and body
     * from serverUrl and gameId. The monitor period is set to 30 seconds. Server time is requested
     * through Config.updateServerTime at serverUrl plus "/timezone".
     */
    static void init(Activity activity, String serverUrl, String gameId, Config.ResultListener resultListener) {
        ZenvaRioSdk.activity = activity;
        ZenvaRioSdk.serverUrl = serverUrl;
        ZenvaRioSdk.gameId = gameId;
        ZenvaRioSdk.resultListener = resultListener;
        CountTimePopHelper.init(activity);
        ThreadUtil.init(activity);
        initialized = true;
        SpManager.init(activity);

        RequestHolidayFromServer();

        NetworkUtil.networkCheck(activity);
        initNetWorkReceiver(ZenvaRioSdk.activity);

        OnlineTimeMonitor.setTimerTaskPeriodSecond(30L);
        ServerTimeCounter.doCheckWork(true);

        Config.updateServerTime(activity, serverUrl+"/timezone");

        LogUtil.logd("sdk init success");
    }

    static void setResultListener(Config.ResultListener resultListener) {
        ZenvaRioSdk.resultListener = resultListener;
    }

    /**
     * The user is saved before currentUser is cleared, since saveUserInfo does nothing once it is
     * null. Code 1000 goes through the handler queue, so on the main thread the host hears it
     * after logout has returned. Clearing serverInitialized stops limit refreshes until
     * serAntiAddinit runs again.
     */
    public static void logout() {
        ensureInitialized();
        saveUserInfo();
        CountTimePopHelper.dismissCountTimePop(true); // 清除弹窗
        getCallBack().onResult(1000, "");
        currentUser = null;
        OnlineTimeMonitor.changeLoginState(false);
        SerAntiAddjni.logout();
        serverInitialized = false;

        LogUtil.logd("logout success");
    }

    /**
     * Adds the amount to the local monthly total and sends the same amount to the native layer
     * under the user's ids; the local change is not saved here, so it lasts only until the next
     * save.
     */
    static void onPaySuccess(int payAmount) {
        ensureInitialized();
        LogUtil.logd("PaySuccess  num:" + payAmount);
        if(getCurrentUser() != null) getCurrentUser().updatePayMonthNum(payAmount);
        if(getCurrentUser() != null){
            SerAntiAddjni.updatePayAmount(getCurrentUser().getGameId(),
                getCurrentUser().getDeviceId(),
                getCurrentUser().getDeviceIdType(),
                getCurrentUser().getUserId(),
                payAmount);
        }
    }

    /**
     * Must run after init, since it reads serverUrl, gameId and activity. The sync dialog is built
     * and shown on the calling thread and stays up until hideSyncAndCheckingUserInfoDialog. Config
     * flags go to the native layer as 1 or 0. Registering the timer callback, setting
     * serverInitialized and starting SyncTimer come after initanti.
     */
    public static void serAntiAddinit(String deviceId, int type, int deviceIdType) {
        LogUtil.logd("serAntiAddinit SerAntiAddJni ini start  gameId:" + gameId + "  deviceId：" + deviceId + "    deviceIdType:" + deviceIdType);
        LogUtil.logd("serAntiAddinit SerAntiAddJni CommonConfig:" + Config.getCommonConfig().toJsonString());
        LogUtil.logd("serAntiAddinit SerAntiAddJni FunctionConfig:" + Config.getFunctionConfig().toJsonString());

        ZenvaRioSdk.deviceId = deviceId;
        ZenvaRioSdk.deviceIdType = deviceIdType;

        ZenvaRioSdk.showSyncAndCheckingUserInfoDialog(activity);

        autoShowTimeLimitDialog = Config.getFunctionConfig().getAutoShowTimeLimitDialog();

        LogUtil.logd("serAntiAddinit SerAntiAddJni ini start 1");

        SerAntiAddjni.initanti(serverUrl,
            activity.getFilesDir().getAbsolutePath(),
            gameId,
            deviceId,
            deviceIdType,
            "",
            Config.getCommonConfig().getChildCommonTime(),
            Config.getCommonConfig().getChildHolidayTime(),
            Config.getCommonConfig().getNightStrictStart(),
            Config.getCommonConfig().getNightStrictEnd(),
            Config.getFunctionConfig().isLimitLessArg8() ? 1 : 0,
            Config.getCommonConfig().getTeenPayLimit(),
            Config.getCommonConfig().getTeenMonthPayLimit(),
            Config.getCommonConfig().getYoungPayLimit(),
            Config.getCommonConfig().getYoungMonthPayLimit(),
            Config.getFunctionConfig().isLimitCross() ? 1 : 0,
            Config.getFunctionConfig().isAllowModify() ? 1 : 0);

        LogUtil.logd("serAntiAddinit SerAntiAddJni ini start 2");

        // 注册计时器
        SerAntiAddjni.registerTimerCallBack();
        serverInitialized = true;
        SyncTimer.onStart();

        LogUtil.logd("serAntiAddinit SerAntiAddJni ini end ");
    }

    /**
     * Identity numbers of 15 or more characters set the type from age and the birthday. Shorter
     * ones set type 4 and leave the birthday alone. Identity and phone are then encrypted with the
     * configured key, or a fixed fallback when that key is empty; on an encryption exception the
     * trace is printed and the method carries on.
     */
    public static void resetUserInfo(String userName, String realId, String phone) {

        if (null != ZenvaRioSdk.getCurrentUser()) {
            User userInfo = ZenvaRioSdk.getCurrentUser();
            userInfo.setUserName(userName);
            userInfo.setIdentify(realId);
            userInfo.setPhone(phone);
            if (realId.length() >= 15) {
                int accountType =  AccountTypeUtil.getUserTypeByAge(IdentifyUtil.getAgeFromIdentify(realId));

                userInfo = ZenvaRioSdk.updateUserAccountType(userInfo, accountType);
                userInfo.setBirthday(IdentifyUtil.getBirthdayFromIdentify(realId));

            } else {
                userInfo = ZenvaRioSdk.updateUserAccountType(userInfo, 4);
            }

            String encodeString;
            try {
                if (Config.getCommonConfig().getEncodeString().length() > 0) {
                    encodeString = Config.getCommonConfig().getEncodeString();
                } else {
                    encodeString = "test";
                }

                userInfo.setIdentify(EncryptUtil.getEncrptStr(userInfo.getIdentify(),
                    encodeString));
                userInfo.setPhone(EncryptUtil.getEncrptStr(userInfo.getPhone(),
                    encodeString));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stats are zeroed before the server refresh, so the server's online time and pay
            // total replace the zeros, and the save comes last. updateUserInfoFromServer throws if
            // init has not run.
            ZenvaRioSdk.refreshLoginState();
            LogUtil.logd("resetUserInfo   从服务端更新之前， 用户信息为： " + userInfo.toJsonString());
            ZenvaRioSdk.updateUserInfoFromServer(userInfo);
            ZenvaRioSdk.saveUserInfo();
        }
    }

    /**
     * Overwrites the current user's online time and saves it; with no user it does nothing.
     */
    public static void updateCurUserOlineTime(int onLineTime) {
        if (null != ZenvaRioSdk.getCurrentUser()) {
            ZenvaRioSdk.getCurrentUser().setOnlineTime(onLineTime);
            ZenvaRioSdk.saveUserInfo();
        }
    }


    /**
     * The timestamp is in milliseconds, and zero or below is ignored. The birthday string uses
     * SimpleDateFormat's default time zone, so a timestamp near midnight can give a different
     * yyyyMMdd than another zone would. Exceptions are printed and leave the user unsaved.
     */
    public static void updateCurUserBirthday(final long birthdayTimeStamp) {
        if (null != ZenvaRioSdk.getCurrentUser()) {
            if (birthdayTimeStamp > 0) {
                try {
                    User userInfo = ZenvaRioSdk.getCurrentUser();
                    Date date = new Date(birthdayTimeStamp);
                    int age = IdentifyUtil.getAgeByDate(date);
                    int accountType = AccountTypeUtil.getUserTypeByAge(age);
                    String birthdayStr = new SimpleDateFormat("yyyyMMdd").format(date);
                    LogUtil.logd("updateCurUserBirthday  "+
                        " accountType:" + accountType +
                        "   birthday:" + birthdayStr +
                        "    birthdayTimeStamp:" + birthdayTimeStamp);
                    ZenvaRioSdk.updateUserAccountType(userInfo, accountType).setBirthday(birthdayStr);
                    ZenvaRioSdk.saveUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Uses CountTimePopHelper's activity as the storage context rather than the activity field set
     * by init.
     */
    public static void saveUserInfo() {
        if (null != ZenvaRioSdk.getCurrentUser()) {
            UserStorage.saveUser(CountTimePopHelper.getActivity(),
                ZenvaRioSdk.getCurrentUser());
        }
    }



    /**
     * Clearing the field lets showForceResetLoginDialog build a new dialog next time.
     */
    public static void hideForceResetLoginDialog() {
        if(forceResetDialog != null) {
            forceResetDialog.dismiss();
            forceResetDialog = null;
        }
    }

    public static void hideSyncAndCheckingUserInfoDialog() {
        if(syncDialog != null) {
            syncDialog.dismiss();
            syncDialog = null;
        }
    }

    /**
     * Keeps one receiver at a time: while one is registered, or when act is null, the call does
     * nothing. The same activity must be passed to unInitNetWorkReceiver.
     */
    public static void initNetWorkReceiver(Activity act) {
        if (networkReceiver == null && null != act) {
            LogUtil.logd("注册网络监听!");
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            act.registerReceiver(networkReceiver, intentFilter);
        }
    }

    /**
     * An unregister failure, such as a receiver never registered on this activity, is swallowed.
     * The field is cleared anyway so the next init registers a fresh receiver.
     */
    public static void unInitNetWorkReceiver(Activity act) {
        if (networkReceiver != null && null != act) {
            try {
                LogUtil.logd("取消注册网络监听!");
                act.unregisterReceiver(networkReceiver);
            } catch (Exception e) {

            }
            networkReceiver = null;
        }
    }

    /**
     * Repeats the last server-time request. It does nothing until the two-argument overload has
     * run once and stored the URL.
     */
    public static void updateServerTime(){
        if(activity!=null && serverTimeUrl!=null){
            updateServerTime(activity, serverTimeUrl);
        }
    }

    /**
     * The server time is pushed forward by half the round trip. For example, a request sent at
     * 1000 ms and answered at 1400 ms with a server time of 50000 gives 50000 + 400 / 2 = 50200.
     * On the main thread that value becomes the new baseline, and the night timer is restarted.
     */
    public static void updateServerTime(Activity act, final String url) {

        LogUtil.logd("call updateServerTime ");
        serverTimeUrl = url;
        ThreadUtil.init(act);
        final long requestTime = System.currentTimeMillis();
        HttpUtil.getAsync(url,new NetworkUtil.RequestCallback()
        {
            @Override
            public void onFail(int code, String message)
            {
                LogUtil.logd("updateServerTime  onFail");
            }
            @Override
            public void onSuccess(final String d)
            {
                final long responseTime = System.currentTimeMillis();
                Date date = TimeUtil.parseServerTime(d, null);
                final long c = date.getTime()  + (responseTime - requestTime)/2;

                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ZenvaRioSdk.setSystemTimeSer(c);
                        LogUtil.logd("updateServerTime"+
                            " serverTime（utc）:" + d +
                            "     更新保存服务端时间 setSystemTimeSer（GMT+8:00）:" + c);
                        NightStrictTimer.onStop();

                        // The result is multiplied by 1000 to get milliseconds. When the result is
                        // zero or below, the night timer stays stopped after the onStop above.
                        long interval = TimeUtil.getTimeToNightStrict(c) * 1000;
                        if (interval > 0) {
                            LogUtil.logd("updateServerTime "+
                                " 开启宵禁开始（晚上21点）检查定时器，延时:" + interval
                            );
                            NightStrictTimer.onStart(interval);
                        }
                    }
                }, 0L);
            }
        });
    }


    /**
     * The year is taken in GMT+8 so the holiday request uses that zone's calendar year. Both lists
     * go to SpManager only when non-empty, so an empty reply keeps the last cached lists. A failed
     * request only logs, and the in-memory lists stay as they were.
     */
    public static void RequestHolidayFromServer() {
        String url = serverUrl + "/zenvario/getHoliday";
        JSONObject req = new JSONObject();
        try {
            Calendar cale = Calendar.getInstance();
            cale.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            int year = cale.get(Calendar.YEAR);
            req.put("gameid", gameId);
            req.put("year", year);
        } catch (Exception e) {
        }
        LogUtil.logd("RequestHolidayFromServer url:" + url + "  body:" + req.toString());
        HttpUtil.postAsync(url, req.toString(), new NetworkUtil.RequestCallback() {
            @Override
            public void onFail(int code, String message) {
                LogUtil.logd("RequestHolidayFromServer onFail code:" + code + "   message:" + message);
            }
            @Override
            public void onSuccess(final String response) {
                LogUtil.logd("RequestHolidayFromServer onSuccess response:" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject rs = new JSONObject(response);
                        // The data field is read as text and parsed again as its own JSON object
                        // holding the off and work lists; if work is missing, offDays has already
                        // been updated in memory but is not cached.
                        String data = rs.getString("data");

                        JSONObject daysObj = new JSONObject(data);
                        if (!TextUtils.isEmpty(daysObj.toString())) {
                            offDays = daysObj.getString("off");
                            workDays = daysObj.getString("work");
                            if(!TextUtils.isEmpty(offDays)) {
                                SpManager.setString("Off_Day_Key", offDays);
                            }
                            if(!TextUtils.isEmpty(workDays)) {
                                SpManager.setString("Work_Day_Key", workDays);
                            }
                            LogUtil.logd("RequestHolidayFromServer onSuccess off:" + offDays);
                            LogUtil.logd("RequestHolidayFromServer onSuccess work:" + workDays);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Memory wins, then the cache; the result is an empty string when neither has a value.
     */
    public static String getOffDaysStr() {
        String rtStr = offDays;
        if(TextUtils.isEmpty(offDays)) {
            rtStr = SpManager.getString("Off_Day_Key", "");
            LogUtil.logd("getOffDaysStr 从本地缓存获取 rtStr:" + rtStr);
        }
        return rtStr;
    }

    public static String getWorkDaysStr() {
        String rtStr = workDays;
        if(TextUtils.isEmpty(workDays)) {
            rtStr = SpManager.getString("Work_Day_Key", "");
            LogUtil.logd("getWorkDaysStr 从本地缓存获取 rtStr:" + rtStr);
        }
        return rtStr;
    }

    public static boolean isAutoShowTimeLimitDialogOriginalInit() {
        return autoShowTimeLimitDialog;
    }

    public static void setIsFromRestrictCheck(boolean isFromRestrictCheck) {
        fromRestrictCheck = isFromRestrictCheck;
    }

    public static boolean isFromRestrictCheck() {
        return fromRestrictCheck;
    }

    /**
     * The counter is restarted with the new baseline, so elapsed time is counted from this moment
     * and not added twice.
     */
    public static void setSystemTimeSer(long systemTime) {
        ZenvaRioSdk.systemTime = systemTime;
        ServerTimeCounter.onStop();
        ServerTimeCounter.onStart();
    }

    public static long getSystemTimeSer() {
        // Combines the baseline with the counter's running total; the result follows whatever unit
        // ServerTimeCounter counts in.
        return systemTime + ServerTimeCounter.m_countTime;
    }

    public static boolean isInitedServer() {
        return serverInitialized;
    }

    /**
     * A non-zero native result means data for this game and device is still being synced.
     */
    public static boolean isSyncAndCheckingUserInfo() {
        boolean rt = SerAntiAddjni.isServerDataReturn(
            ZenvaRioSdk.getGameId(),
            ZenvaRioSdk.getDeviceId(),
            ZenvaRioSdk.getDeviceIdType()) != 0;
        LogUtil.logd("isSyncAndCheckingUserInfo : " +
            rt + ((rt) ? "   正在同步数据" : "   已经同步数据")
        );

        return rt;
    }

    /**
     * Does nothing before serAntiAddinit, after logout, or in offline mode. Otherwise it
     * overwrites the function and common config with the native game limits, which is why the pay
     * and chat checks call it before reading the config. When anti-addiction turns out closed, the
     * native timer is stopped here.
     */
    public static void getGameLimitArgmentFromSer() {
        if (!serverInitialized) {
            return;
        }
        if (Config.getFunctionConfig().isOfflineMode()) return;
        LimitArgment limitArgment = new LimitArgment();
        limitArgment = SerAntiAddjni.getGameLimitArgment(limitArgment, ZenvaRioSdk.getGameId());

        Config.getFunctionConfig()
            .setOpenZenvaRio(limitArgment.isOpen == 1)
            .setLimitLessArg8(limitArgment.isLimitLessArg8 == 1)
            .setLimitCross(limitArgment.isLimitCross ==1)
            .setAllowModify(limitArgment.isAllowModify == 1);

        Config.getCommonConfig().teenPayLimit(limitArgment.limitValueArg8To16)
            .teenMonthPayLimit(limitArgment.mothLimitValueArg8To16)
            .youngPayLimit(limitArgment.limitValueArg16To18)
            .youngMonthPayLimit(limitArgment.mothLimitValue16To18);

        LogUtil.logd("getGameLimitArgmentFromSer SerAntiAddjni.getGameLimitArgment "+
            "   limitArgment:" + limitArgment.toJsonString());
        LogUtil.logd("getGameLimitArgmentFromSer SerAntiAddJni CommonConfig:" +
            Config.getCommonConfig().toJsonString());
        LogUtil.logd("getGameLimitArgmentFromSer SerAntiAddJni FunctionConfig:" +
            Config.getFunctionConfig().toJsonString());

        if (!Config.getFunctionConfig().isOpenZenvaRio()) {
            LogUtil.loge("getGameLimitArgmentFromSer "+
                " 防沉迷关闭"+
                "   isOpenZenvaRio: " +
                Config.getFunctionConfig().isOpenZenvaRio() +
                "    停止服务端的计时器");
            SerAntiAddjni.stopTimeCount();
        }
    }

    static String getSdkVersion() {
        return "1.2.0";
    }

    /**
     * Built on the main thread, and only one at a time. Outside touches and the back key are
     * ignored, so the only way to close it is OK, which ends the process through System.exit.
     */
    public static void showForceResetLoginDialog(final Activity activity) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(forceResetDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(activity.getString(R.string.real_name_data_reset));
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                            LogUtil.logd("showForceResetLoginDialog 执行退出");
                        }
                    });
                    forceResetDialog = builder.create();
                    forceResetDialog.setCanceledOnTouchOutside(false);
                    forceResetDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                    {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                        {
                            switch(keyCode){
                                case KeyEvent.KEYCODE_BACK:
                                    LogUtil.logd("KEYCODE_BACK");
                                    return true;
                            }
                            return false;
                        }

                    });
                    forceResetDialog.show();
                    LogUtil.logd("showForceResetLoginDialog 提示 检测到数据发生变化，请重新进入游戏");
                }
            }
        },0L);

    }

    /**
     * Has no buttons, and back and outside touches are ignored, so it stays until
     * hideSyncAndCheckingUserInfoDialog dismisses it; a call while one exists does nothing.
     */
    public static void showSyncAndCheckingUserInfoDialog(final Activity activity) {
        if(syncDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.real_name_checking));
            syncDialog = builder.create();
            syncDialog.setCanceledOnTouchOutside(false);
            syncDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            LogUtil.logd("KEYCODE_BACK");
                            return true;
                    }
                    return false;
                }

            });
            syncDialog.show();
        }
    }

    /**
     * 时间异常校验
     */
    public static void timeAbnormalCheck() {
        // Compares the server-derived time with local time only for a logged-in user whose type is
        // not 4; with no user it takes the else branch and only logs.
        if (currentUser != null && 4 != currentUser.getAccountType()) {
            long serTime = getSystemTimeSer();
            long curTime = TimeUtil.getLocalTime();

            TimeUtil.timeAbnormalCheck(activity, serTime, curTime);
        } else {
            LogUtil.logd("timeAbnormalCheck  成年人不做时间异常检查");
        }
    }


    /**
     * Starts true, so the first connectivity broadcast after class load only clears it without
     * fetching server time. It is never set back to true, so after handleStop and handleResume the
     * first broadcast on the new receiver does fetch.
     */
    private static boolean networkChecked = true;
    private static NetworkChangeReceiver networkReceiver = null;
    private static String serverTimeUrl = null;


    /**
     * Each broadcast re-runs the network check, and a broadcast with an active network triggers a
     * new server-time request once the first one has passed; any exception is printed and
     * swallowed.
     */
    static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtil.logd("网络监听广播!");
                ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();

                if (netWorkInfo != null && !networkChecked) {
                    LogUtil.logd("网络监听 连接了 获取服务端时间");
                    updateServerTime();
                } else if (netWorkInfo == null) {
                    LogUtil.logd("网络监听 断网了");
                }
                networkChecked = false;
                NetworkUtil.networkCheck(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * One handle for each dialog; the show methods use them to avoid stacking a second copy, and
     * the hide methods clear them.
     */
    private static AlertDialog forceResetDialog = null;
    private static AlertDialog syncDialog = null;
}
