/*
 * Drives the Vivo purchase flow of the pay agent under Robolectric against a local pay server and
 * checks what the game side hears through the shared list. Before each test, start builds a game
 * activity, installs a recording game side and creates a fresh agent holder. Each test then pays
 * through the holder and polls with waitFor until a final callback arrives. UnionSdkControl
 * decides whether billing answers paid and exposes the SDK's missed orders and the server's
 * inventory. stopServer resets the paid answer and stops whichever server the test started.
 */
package com.ixvotec.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvotec.GameActivity;
import com.ixvotec.PaySdkHub;
import com.ixvotec.pay.util.VivoUnionHelper;
import com.ixvotec.util.DataConfigUtil;
import com.ixvotec.util.PrefsUtil;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.open.UnionSdkControl;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class VivoPayTest {
    /**
     * Shared by every callback of this class: the pay agent keeps the last purchase's callback.
     */
    private static final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private PayServer server;
    private HttpServer fixedServer;
    private GameActivity activity;
    private AbsPayAgentHolder holder;

    @Before
    public void start() {
        // The list is static and outlives each test instance, so it is emptied before every test.
        heard.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Runs what the activity's startup posted to the main looper before the pay part is wired
        // up.
        ShadowLooper.idleMainLooper();
        PaySdkHub.getInst().setiPublicMethod(new RecordingPublicMethod(heard));
        holder = PayAgentHolder.createInstance();
    }

    private void startServer() throws Exception {
        server = new PayServer();
        server.start();
    }

    /**
     * In place of the pay server: answers every path with the same body.
     */
    private void startServerAnswering(String body) throws Exception {
        // Binds to the host and port of the configured pay host, the address PayServer serves.
        // Tests therefore stop PayServer before calling this.
        URI host = URI.create(DataConfigUtil.getPayHost());
        fixedServer = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
        fixedServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count rather than the string length.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixedServer.start();
    }

    @After
    public void stopServer() {
        // The paid answer is held statically by the SDK, so without this reset a paid answer would
        // carry into the next test.
        UnionSdkControl.answerPaid(false);
        if (server != null) {
            server.stop();
        }
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
    }

    /**
     * Polls for up to 10 seconds, sleeping 10 ms and running main-looper tasks between checks so
     * that posted callbacks can fire. If done is still false at the end, it fails with the
     * recorded list as the message.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(heard.toString(), done.getAsBoolean());
    }

    /**
     * Pays with pay type 6 and waits for either the failure or this product's sent record. It
     * returns the first saved order id, or null if none was saved; the stream runs under the
     * list's lock, as iterating a synchronized list requires.
     */
    private String pay(String productId) throws InterruptedException {
        holder.getThirdPartyPay().pay(productId, 6, new RecordingCallback(heard));
        waitFor(() -> heard.contains("failed") || heard.contains("sent " + productId));
        synchronized (heard) {
            return heard.stream().filter(h -> h.startsWith("saved ")).map(h -> h.substring(6)).findFirst().orElse(null);
        }
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        startServer();
        // Billing does not answer paid, so no order id is saved and the callback hears failure.
        assertTrue(pay("diamond_001") == null);
        assertTrue(heard.contains("failed"));
    }

    @Test
    public void paidPurchaseIsConsumedReportedSavedAndSentOn() throws Exception {
        startServer();
        UnionSdkControl.answerPaid(true);
        String orderId = pay("diamond_001");
        assertTrue(heard.toString(), heard.contains("sent diamond_001"));
        // The order can leave the missed orders after the sent callback has already fired, so this
        // is polled.
        waitFor(() -> !UnionSdkControl.missedCpOrders().contains(orderId));
        // Matching "&" + id + "|" with both delimiters keeps a longer id that contains this one
        // from matching.
        assertTrue(PrefsUtil.getString("key_trans_no_of_buy", "").contains("&" + orderId + "|"));
        assertFalse(inventory().contains(orderId));

        heard.clear();
        // The second purchase uses non-empty, comma-separated user data and must still reach the
        // sent callback.
        PaySdkHub.getInst().setiPublicMethod(new RecordingPublicMethod(heard) {
            public String getUserData() {
                return "u1,android,agent7";
            }
        });
        pay("diamond_002");
        assertTrue(heard.toString(), heard.contains("sent diamond_002"));
    }

    private static String inventory() throws Exception {
        return UnionSdkControl.get("/pay/inventory?userId=" + UnionSdkControl.uid());
    }

    @Test
    public void unknownProductUnreachableServerAndRefusedOrderFail() throws Exception {
        // No server is running yet, so the pay host cannot be reached.
        pay("diamond_001");
        assertTrue(heard.contains("failed"));
        heard.clear();
        startServer();
        pay("no_such_product");
        assertTrue(heard.contains("failed"));
        server.stop();
        server = null;
        heard.clear();
        // A server answering every request with res_code 1 makes the order request fail.
        startServerAnswering("{\"res_code\":1}");
        pay("diamond_001");
        assertTrue(heard.contains("failed"));
    }

    @Test
    public void failedConsumeFailsAndOnConsume101ReportsTheSavedPurchase() throws Exception {
        startServer();
        // Billing stops the pay server during payment and then answers paid, so the order is paid
        // but cannot be consumed on the server.
        UnionSdkControl.answer(info -> {
            server.stop();
            server = null;
            return true;
        });
        String orderId = pay("diamond_002");
        assertTrue(heard.contains("failed"));
        assertTrue(UnionSdkControl.missedCpOrders().contains(orderId));
        // Reporting consume code 101 for the saved order clears it from the SDK's missed orders.
        holder.onConsume(true, orderId, 101);
        assertFalse(UnionSdkControl.missedCpOrders().contains(orderId));
    }

    @Test
    public void missedOrdersOnTheServerAreConsumedReportedAndSentOnAfterTheDelay() throws Exception {
        startServer();
        // This order is unknown to the pay part; the login that follows has the agent find it on
        // the server, consume it and report it.
        String orderId = UnionSdkControl.payOutsideTheGame(activity, "diamond_003");
        VivoUnionHelper.login(activity);
        waitFor(() -> {
            try {
                return !inventory().contains(orderId);
            } catch (Exception e) {
                return false;
            }
        });
        waitFor(() -> !UnionSdkControl.missedCpOrders().contains(orderId));
        // Sending the product on is delayed: nothing is sent right after the order clears, and
        // moving the main looper four seconds ahead releases it.
        ShadowLooper.idleMainLooper();
        assertFalse(heard.contains("sent diamond_003"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(heard.contains("sent diamond_003"));
    }

    @Test
    public void withNoUnconsumedOrderOnTheServerEveryMissedOrderIsReported() throws Exception {
        startServer();
        String orderId = UnionSdkControl.payOutsideTheGame(activity, "diamond_001");
        // Consumes the order directly on the server, so the server lists no unconsumed order while
        // the SDK still reports it as missed.
        UnionSdkControl.get("/pay/consume?userId=" + UnionSdkControl.uid() + "&orderId=" + orderId);
        VivoUnionHelper.login(activity);
        waitFor(() -> !UnionSdkControl.missedCpOrders().contains(orderId));

        String unlisted = UnionSdkControl.payOutsideTheGame(activity, "diamond_002");
        server.stop();
        server = null;
        // This server answers code 0 to every request and so lists no unconsumed order; the second
        // login must still report the missed order.
        startServerAnswering("{\"code\":0}");
        VivoUnionHelper.login(activity);
        waitFor(() -> !UnionSdkControl.missedCpOrders().contains(unlisted));
    }
}
