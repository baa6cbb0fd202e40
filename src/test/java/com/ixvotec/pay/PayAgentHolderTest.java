/*
 * Starts GameActivity under Robolectric and checks the pay layer it brings up: the login and age
 * logs, the product table and the price list sent to the hub. It also checks the exit dialog and
 * how AbsPayAgentHolder forwards lifecycle and pay calls. The player's age comes from a system
 * property that has to be set before the activity is built and is cleared after each test. Calls
 * that reach the recording agents and RecordingPublicMethod land in heard, and the asserts compare
 * its exact order.
 */
package com.ixvotec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixvotec.GameActivity;
import com.ixvotec.PaySdkHub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PayAgentHolderTest {
    /**
     * One list per test instance, shared by the Recording agents and RecordingPublicMethod.
     */
    private final List<String> heard = new ArrayList<>();

    private GameActivity start() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private GameActivity startAsPlayerAged(String age) {
        System.setProperty("unionsdk.realNameAge", age);
        return start();
    }

    @After
    public void forgetAge() {
        System.clearProperty("unionsdk.realNameAge");
    }

    private static boolean logged(String text) {
        // Matches by substring over every message logged under this tag since the log was last
        // cleared.
        return ShadowLog.getLogsForTag("vivo_pay").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void startLogsInAndReadsTheProductTable() {
        start();
        assertTrue(logged("vivoLogin success"));
        // Raw ids get the package prefix, so diamond_001 becomes com.ixvotec.diamond_001.
        assertEquals("com.ixvotec.diamond_001", ProductInfoGenerator.getRawProductId("diamond_001"));
        // The price amount comes back as a string, "6" for activity_005.
        assertEquals("6", PayAgentHolder.createInstance().getThirdPartyPay().getByProductId("activity_005").getPriceAmount());
        assertNotNull(ProductInfoGenerator.getProductInfo("fragment_010"));
        assertNull(ProductInfoGenerator.getProductInfo("no_such_product"));
        // With no age property set, no age dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onlyARealNamedMinorGetsTheAgeDialog() {
        startAsPlayerAged("17");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Age 17 brings up a dialog whose message mentions 18; age 18 in the next test gets no
        // dialog.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("18"));
    }

    @Test
    public void aRealNamedAdultGetsNoAgeDialog() {
        startAsPlayerAged("18");
        assertTrue(logged("isRealName:true age:18"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void productListIsSortedWithTheSpecialIdsFirstAndHidesFragment010AndActivity005() throws Exception {
        start();
        // Puts in a recording hub before generating, so the first entry in heard is the price
        // list.
        PaySdkHub.getInst().setiPublicMethod(new RecordingPublicMethod(heard));
        PayAgentHolder.createInstance().generateProductInfo();
        // The entry is "prices " followed by the JSON array, so the prefix is cut off before
        // parsing.
        JSONArray products = new JSONArray(heard.get(0).substring("prices ".length()));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < products.length(); i++) {
            ids.add(products.getJSONObject(i).getString("productId"));
        }
        // Six ids in exactly this order. fragment_010 and activity_005 are left out, although the
        // first test shows both are in the table.
        assertEquals(List.of("album_001", "christmastree_package", "diamond_001", "diamond_002", "diamond_003",
                "fragment_003"), ids);
        // Index 5 is fragment_003, the last entry.
        assertEquals("Faded", products.getJSONObject(5).getString("title"));
    }

    @Test
    public void exitDialogCancelLogsInAgain() {
        Activity activity = start();
        PayAgentHolder.createInstance().exitGame(activity);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Clears the startup logs, so a "vivoLogin success" found below can only come from the
        // login after cancel.
        ShadowLog.clear();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("exitGame onExitCancel call VivoUnionHelper.login again finish"));
        assertTrue(logged("vivoLogin success"));
    }

    /**
     * Records each holder call as its name followed by the call. pay and getByProductId record
     * nothing, so they never appear in heard.
     */
    private class Recording extends PayAgent {
        final String name;

        Recording(String name) {
            this.name = name;
        }

        private void hear(String call) {
            heard.add(name + " " + call);
        }

        public void pay(String productId, int gameMoney, PayCallback callback) {
        }

        public ProductInfo getByProductId(String productId) {
            return null;
        }

        public void NeedBudanLogic() { hear("NeedBudanLogic"); }
        public void exitBaidu(Activity activity) { hear("exitBaidu"); }
        public void exitGame(Activity activity) { hear("exitGame"); }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { hear("onActivityResult " + requestCode); }
        public void onConsume(boolean isSuccess, String productId, int priceAmount) { hear("onConsume " + productId); }
        public void onCreate(Activity activity) { hear("onCreate"); }
        public void onStart(Activity activity) { hear("onStart"); }
        public void onRestart(Activity activity) { hear("onRestart"); }
        public void onResume(Activity activity) { hear("onResume"); }
        public void onPause(Activity activity) { hear("onPause"); }
        public void onStop(Activity activity) { hear("onStop"); }
        public void onDestroy(Activity activity) { hear("onDestroy"); }
        public void onNewIntent(Intent intent) { hear("onNewIntent"); }
        public void onPlayState(boolean isPlaying) { hear("onPlayState " + isPlaying); }
        public void queryAllPurchases() { hear("queryAllPurchases"); }
    }

    @Test
    public void holderFansOutToFilledSlotsOnlyAndTheChinaMobileAgentGetsOnlyOnCreate() {
        Activity activity = start();
        PaySdkHub.getInst().setiPublicMethod(new RecordingPublicMethod(heard) {
            public PayAgent getChinaMobileAgent() {
                return new Recording("cm");
            }
        });
        // Two filled slots and a null third-party slot; the holder must skip the null slot without
        // throwing.
        AbsPayAgentHolder holder = new AbsPayAgentHolder() {
            public void generateProductInfo() {
            }

            public PayAgent getSMSPay() {
                return new Recording("sms");
            }

            public PayAgent getThirdPartyPay() {
                return null;
            }

            public PayAgent getXMWechatPay() {
                return new Recording("wx");
            }
        };
        // Before init, onCreate reaches only the agent from the hub ("cm"), not the sms or wx
        // slots.
        holder.onCreate(activity);
        assertEquals(List.of("cm onCreate"), heard);
        heard.clear();
        // After init, each forwarded call reaches sms and then wx.
        holder.init();
        holder.onCreate(activity);
        holder.onStart(activity);
        holder.onRestart(activity);
        holder.onResume(activity);
        holder.onPause(activity);
        holder.onStop(activity);
        holder.onDestroy(activity);
        holder.onActivityResult(7, 0, null);
        holder.onNewIntent(new Intent());
        holder.onPlayState(true);
        holder.queryAllPurchases();
        holder.NeedBudanLogic();
        holder.exitBaidu(activity);
        holder.onConsume(true, "order1", 101);
        holder.exitGame(activity);
        // This holder has no sync request arguments and returns null.
        assertNull(holder.getSyncReqArgs());
        String[] calls = {"onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop", "onDestroy",
                "onActivityResult 7", "onNewIntent", "onPlayState true", "queryAllPurchases", "NeedBudanLogic",
                "exitBaidu", "onConsume order1", "exitGame"};
        // Expected log: each call goes to sms and then wx, and only onCreate adds "cm onCreate"
        // after them.
        List<String> expected = new ArrayList<>();
        for (String call : calls) {
            expected.add("sms " + call);
            expected.add("wx " + call);
            if (call.equals("onCreate")) {
                expected.add("cm onCreate");
            }
        }
        assertEquals(expected, heard);
        // The equality above already rules this out; this line states directly that cm receives
        // nothing but onCreate.
        assertFalse(heard.stream().anyMatch(h -> h.startsWith("cm ") && !h.equals("cm onCreate")));
    }
}
