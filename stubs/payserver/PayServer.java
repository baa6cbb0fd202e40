/*
 * Stand-in for the game's pay server (a game's server, not rebuilt): a small HTTP server on this machine, at
 * the port of the pay host in the SDK layer's settings (sdk_settings.properties, PayHost). It answers the
 * paths that VivoPay and pay.util.HttpUtil call, and the notify URL that the billing side calls once an
 * order is paid:
 * - /pay/vivo/getOrderId: a new order for the user, product and amount (res_code 0, orderId, price, accessKey)
 * - /pay/vivo/callback: the order is paid
 * - /pay/inventory: the user's paid orders not yet consumed (code 0, data)
 * - /pay/consume: consumes one of them (code 0); an unknown, unpaid or consumed order answers code 1
 * Run beside the program: mvn -q compile exec:java -Dexec.mainClass=payserver.PayServer
 */
package payserver;

import com.ixvotec.util.DataConfigUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PayServer {
    private static class Order {
        final String userId;
        final String productCode;
        boolean paid;
        boolean consumed;

        Order(String userId, String productCode) {
            this.userId = userId;
            this.productCode = productCode;
        }
    }

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int orderCount;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        new PayServer().start();
        System.out.println("pay server listening at " + DataConfigUtil.getPayHost());
    }

    public void start() throws IOException {
        URI host = URI.create(DataConfigUtil.getPayHost());
        server = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private synchronized String answer(String path, Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        switch (path) {
            case "/pay/vivo/getOrderId": {
                String orderId = "ord" + System.currentTimeMillis() + "_" + (++orderCount);
                orders.put(orderId, new Order(userId, params.getOrDefault("productCode", "")));
                return "{\"res_code\":0,\"orderId\":" + quote(orderId) + ",\"price\":"
                        + quote(params.getOrDefault("orderAmount", "0")) + ",\"accessKey\":"
                        + quote(UUID.randomUUID().toString()) + "}";
            }
            case "/pay/vivo/callback": {
                Order order = orders.get(params.getOrDefault("cpOrderNumber", ""));
                if (order == null) {
                    return "{\"respCode\":\"400\"}";
                }
                order.paid = true;
                return "{\"respCode\":\"200\"}";
            }
            case "/pay/inventory": {
                StringBuilder data = new StringBuilder();
                for (Map.Entry<String, Order> entry : orders.entrySet()) {
                    Order order = entry.getValue();
                    if (order.paid && !order.consumed && order.userId.equals(userId)) {
                        data.append(data.length() == 0 ? "" : ",").append("{\"orderId\":").append(quote(entry.getKey()))
                                .append(",\"productCode\":").append(quote(order.productCode)).append("}");
                    }
                }
                return "{\"code\":0,\"data\":[" + data + "]}";
            }
            case "/pay/consume": {
                Order order = orders.get(params.getOrDefault("orderId", ""));
                if (order == null || !order.paid || order.consumed || !order.userId.equals(userId)) {
                    return "{\"code\":1,\"msg\":\"no such paid order\"}";
                }
                order.consumed = true;
                return "{\"code\":0}";
            }
            default:
                return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI()));
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
