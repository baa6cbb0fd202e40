/*
 * Decides whether to place a floating gift icon on an activity, and supplies ad URLs chosen by
 * channel. ShowGiftIcon can show the icon at once from channel-keyed image and click URLs, or, on
 * the other icon type, start a GiftIconTask thread that fetches an image URL and a redirect URL
 * over HTTP and then shows the icon on the UI thread. The singleton's activity reference, cached
 * screen width and giftIconShown flag are shared between the caller and that worker. hideGiftIcon
 * clears the flag, so a fetch that finishes after it shows nothing. Every channel switch keys on
 * the literal "vivo", so it always takes that branch.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ixvotec.cloud.CloudConfig;
import com.ixvotec.internalpush.InternalPushIcon;
import com.ixvotec.util.NativeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdControlManager {
    private static AdControlManager instance;
    /**
     * Held weakly so the singleton does not keep a finished activity alive; each ShowGiftIcon call
     * replaces it.
     */
    private WeakReference<Activity> activityRef;
    private GiftIconTask iconTask = null;
    private boolean logEnabled = false;
    /**
     * Set by ShowGiftIcon and cleared by hideGiftIcon; the worker reads it after its fetch to
     * decide whether to show the icon.
     */
    private boolean giftIconShown = false;
    /**
     * -1 means not yet measured; the width is taken once from the first activity and reused after
     * that.
     */
    private int screenWidth = -1;

    /**
     * Fetches ad material for one icon on a background thread; the constructor arguments are
     * passed unchanged as the icon's position and size.
     */
    class GiftIconTask extends Thread {
        /**
         * Kept in a field so that stopTask, running on another thread, can disconnect a request
         * that is in flight.
         */
        HttpURLConnection connection;
        private int posX;
        private int posY;
        private int iconWidth;
        private int iconHeight;

        public GiftIconTask(int x, int y, int iconW, int iconH) {
            this.posX = x;
            this.posY = y;
            this.iconWidth = iconW;
            this.iconHeight = iconH;
        }

        public void run() {
            super.run();
            try {
                // The position id is URL-encoded as UTF-8; an empty id produces a query ending in
                // "adPositionId=".
                String urlTemp = "http://2b.tandehao.com/adMaterialApi/getAdMaterial?adPositionId=" + URLEncoder.encode(getAdPositionId(), "UTF-8");
                URL url = new URL(urlTemp);
                logDebug("bxm, url = " + url.getPath());
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(20000);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setUseCaches(true);
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.connect();
                // Any status other than 200 skips parsing without logging, and the finally block
                // still closes the connection.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStreamReader reader = new InputStreamReader(connection.getInputStream());
                    BufferedReader buff = new BufferedReader(reader);
                    StringBuilder temp = new StringBuilder();
                    while (true) {
                        String line = buff.readLine();
                        if (line == null) {
                            break;
                        }
                        temp.append(line);
                    }

                    // Lines are joined with no separator, which does not affect JSON parsing.
                    JSONObject response = new JSONObject(temp.toString());
                    if (response.has("returnValue")) {
                        String value = response.getString("returnValue");
                        // returnValue holds JSON encoded as a string, so it is parsed a second
                        // time; a missing imgUrl or redirectUrl throws a JSONException that is
                        // caught below.
                        JSONObject obj = new JSONObject(value);
                        final String imgUrl = obj.getString("imgUrl");
                        final String redirectUrl = obj.getString("redirectUrl");
                        logDebug("bxm, imgUrl=" + imgUrl + " redirectUrl=" + redirectUrl);
                        // The flag is checked again because hideGiftIcon may have run during the
                        // fetch, and the activity may have been collected in the meantime.
                        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(redirectUrl) &&
                                AdControlManager.this.giftIconShown && AdControlManager.this.activityRef.get() != null) {
                            AdControlManager.this.activityRef.get().runOnUiThread(new Runnable() {
                                public void run() {
                                    InternalPushIcon.showGifIcon(AdControlManager.this.activityRef.get(), posX, posY, iconWidth, iconHeight, imgUrl, redirectUrl);
                                }
                            });
                        }
                    }
                }

            } catch (IOException e) {
                // Also catches the IOException raised when stopTask disconnects during a read; it
                // is printed and dropped.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so the connection is released and the field
                // cleared either way.
                if (this.connection != null) {
                    this.connection.disconnect();
                    this.connection = null;
                }
            }
        }

        /**
         * Disconnecting from the caller's thread makes a blocked read in run fail with an
         * IOException; if run has already cleared the field, this does nothing.
         */
        public void stopTask() {
            if (this.connection != null) {
                this.connection.disconnect();
                this.connection = null;
                logDebug("stopTask = ");
            }
        }
    }

    /**
     * Created lazily on first use; the second null check inside the lock stops two threads from
     * each creating an instance.
     */
    public static AdControlManager getInstance() {
        if (instance == null) {
            synchronized (AdControlManager.class) {
                if (instance == null) {
                    instance = new AdControlManager();
                }
            }
        }

        return instance;
    }

    /**
     * Records the activity and sets the shown flag before choosing a path, so that a worker
     * started here can see both.
     */
    public void ShowGiftIcon(final Activity activity, final int x, final int y, final int w, final int h) {
        Log.e("getIconUrl", "ShowGiftIcon ");
        this.giftIconShown = true;
        this.activityRef = new WeakReference<>(activity);
        if (this.screenWidth == -1) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            this.screenWidth = dm.widthPixels;
        }

        // Scales a 150-pixel icon from a 1080-pixel-wide screen: width 1080 gives 150, and width
        // 720 gives 100.
        final int iconSize = (int) ((float) this.screenWidth / 1080.0F * 150.0F);
        // Tencent channels show no icon when the cloud switch selects type 2
        if (("vivo".toLowerCase().equals("yyb") || "vivo".toLowerCase().equals("qqb")
                || "vivo".toLowerCase().equals("txphone")) && this.getIconType() == 2) {
            return;
        }
        // Needs icon type 1 and non-empty image and click URLs; an unknown channel would yield
        // empty URLs and skip this path.
        if (this.getIconType() == 1 && canShowGifIcon() && !TextUtils.isEmpty(this.getIconImageUrl()) && !TextUtils.isEmpty(this.getIconClickUrl())) {
            logDebug("showGifIcon");
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // x is computed here and the caller's x, w and h are ignored: with width 1080,
                    // x = 1080 - 75 = 1005, at size 150 by 150. The caller's y is kept.
                    InternalPushIcon.showGifIcon(activity, AdControlManager.this.screenWidth - iconSize / 2, y, iconSize, iconSize,
                            AdControlManager.this.getIconImageUrl(), AdControlManager.this.getIconClickUrl());
                }
            });
        } else if (this.getIconType() == 0 && this.isIconTaskAllowed() && !TextUtils.isEmpty(this.getAdPositionId())) {
            // Stops and drops any earlier fetch, so at most one task is started from here at a
            // time.
            if (this.iconTask != null) {
                this.iconTask.stopTask();
                this.iconTask = null;
            }

            if (this.iconTask == null) {
                this.iconTask = new GiftIconTask(x, y, w, h);
                this.iconTask.start();
            }
        }

    }

    /**
     * The cloud value is read only for the log line; the method returns 1.
     */
    public int getIconType() {
        int iconType = CloudConfig.getInstance().getIntValue(2, "section_ad_priority", "switch_interad_sdk", 0);
        logDebug("getIconType = " + iconType);
        return 1;
    }

    private String getAdPositionId() {
        String adPositionId = "";
        logDebug("getIconToUrl = " + adPositionId);
        return adPositionId;
    }

    /**
     * Maps the channel to a click URL; channels not listed give an empty string.
     */
    private String getIconClickUrl() {
        String iconToUrl = "";
        switch ("vivo".toLowerCase()) {
            case "xiaomi":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200235";
                break;
            case "huawei":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200238";
                break;
            case "vivo":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200237";
                break;
            case "oppo":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200236";
                break;
            case "baidu_tieba":
            case "baidu_duoku":
            case "baidu_zhushou":
            case "baidu_91":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201535";
                break;
            case "yyb":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=196280";
                break;
            case "sisanjj":
                iconToUrl ="http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201525";
                break;
            case "aliplay":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201526";
                break;
            case "txphone":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=196280";
                break;
            case "wandoujia":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201526";
                break;
            case "qqb":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=196280";
                break;
        }
        logDebug("getIconToUrl = " + iconToUrl);
        return iconToUrl;
    }

    /**
     * Same channel mapping as the click URL, but pointing at the image endpoint.
     */
    private String getIconImageUrl() {
        String imageUrl = "";
        switch ("vivo".toLowerCase()) {
            case "xiaomi":
                imageUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200235";
                break;
            case "huawei":
                imageUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200238";
                break;
            case "vivo":
                imageUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200237";
                break;
            case "oppo":
                imageUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200236";
                break;
            case "baidu_tieba":
            case "baidu_duoku":
            case "baidu_zhushou":
            case "baidu_91":
                imageUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201535";
                break;
            case "yyb":
                imageUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=196280";
                break;
            case "sisanjj":
                imageUrl ="http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201525";
                break;
            case "aliplay":
                imageUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201526";
                break;
            case "txphone":
                imageUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=196280";
                break;
            case "wandoujia":
                imageUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201526";
                break;
            case "qqb":
                imageUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=196280";
                break;
        }
        // The Android id is appended only when a URL was found, so an unknown channel still
        // returns an empty string.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = imageUrl + "&deviceId=" + NativeUtil.getAndroidId();
        }

        logDebug("getIconUrl = " + imageUrl);
        return imageUrl;
    }

    /**
     * Returns false, which blocks the GiftIconTask path in ShowGiftIcon.
     */
    private boolean isIconTaskAllowed() {
        boolean isBianXianMaoModel = false;
        logDebug("isBianXianMaoModel = " + isBianXianMaoModel);
        return isBianXianMaoModel;
    }

    /**
     * logEnabled starts false and is never set in this class, so these messages stay silent.
     */
    private void logDebug(String msg) {
        if (this.logEnabled) {
            Log.d("AdControlUtil", msg);
        }

    }

    private boolean canShowGifIcon() {
        return true;
    }
    /**
     * Several channels, vivo among them, map to an empty string, meaning no URL for that channel.
     */
    public String getIntersitialUrl() {
        String interstitialUrl = "";
        switch ("vivo".toLowerCase()) {
            case "xiaomi":
                interstitialUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200239";
                break;
            case "huawei":
                interstitialUrl = "";
                break;
            case "vivo":
                interstitialUrl = "";
                break;
            case "oppo":
                interstitialUrl = "";
                break;
            case "baidu_tieba":
            case "baidu_duoku":
            case "baidu_zhushou":
            case "baidu_91":
                interstitialUrl = "";
                break;
            case "yyb":
                interstitialUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=196261";
                break;
            case "sisanjj":
                interstitialUrl =  "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201536";
                break;
            case "aliplay":
                interstitialUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201552";
                break;
            case "txphone":
                interstitialUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=196261";
                break;
            case "wandoujia":
                interstitialUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201552";
                break;
            case "qqb":
                interstitialUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=196261";
                break;
        }
        logDebug("getIntersitialUrl = " + interstitialUrl);
        return interstitialUrl;
    }

    public void hideGiftIcon(final Activity activity) {
        // The flag is cleared on the calling thread before removal is posted, so a pending fetch
        // that checks it afterwards will not show the icon.
        this.giftIconShown = false;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                InternalPushIcon.hideGifIcon(activity);
            }
        });
    }
    public boolean isCloudOpen() {
        // True only when the cloud integer equals 1; the default of 0 gives false.
        int onlineValue = CloudConfig.getInstance().getIntValue(2, "section_ad_priority", "switch_taptap_sdk", 0);
        logDebug("isCloudOpen = " + (onlineValue == 1));
        return onlineValue == 1;
    }
}
