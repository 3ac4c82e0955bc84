// Stand-in for the SDK's server (the real one is not reachable here): a small HTTP server on the loopback
// address of the settings' server_url, started by tests and the example. It stores uploaded orders and
// answers a query from what it holds: an unknown or unpaid order fails; an order becomes paid only through
// setPaid, the test's own call. It assigns Zeus and CP user ids to a channel login it has not seen.
package com.zeus.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zeus.core.impl.utils.ParamsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZeusServerStub {
    private static HttpServer sServer;
    private static final Map<String, String> sOrders = new HashMap<String, String>();
    private static final Set<String> sPaid = new HashSet<String>();
    private static final Map<String, long[]> sUsers = new HashMap<String, long[]>();

    /** Starts on the settings' address with no orders held; a running server is kept. */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        URI uri = URI.create(ParamsUtils.getString("server_url"));
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] out = answer(exchange).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        sServer = server;
        synchronized (sOrders) {
            sOrders.clear();
            sPaid.clear();
        }
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** The user paid this order (the channel told the server). False when the server does not hold it. */
    public static boolean setPaid(String zeusOrderId) {
        synchronized (sOrders) {
            return sOrders.containsKey(zeusOrderId) && sPaid.add(zeusOrderId);
        }
    }

    /** The uploaded data of an order, or null. */
    public static String getOrder(String zeusOrderId) {
        synchronized (sOrders) {
            return sOrders.get(zeusOrderId);
        }
    }

    private static JSONObject answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        try {
            synchronized (sOrders) {
                if ("/order/upload".equals(path)) {
                    String id = new JSONObject(body).optString("zeus_order_id");
                    if (id.isEmpty()) {
                        return result(400, "zeus_order_id missing");
                    }
                    sOrders.put(id, body);
                    return result(0, "ok");
                } else if ("/order/query".equals(path)) {
                    String id = query.get("zeus_order_id");
                    if (!sOrders.containsKey(id)) {
                        return result(404, "order not found");
                    }
                    if (!sPaid.contains(id)) {
                        return result(402, "order unpaid");
                    }
                    return result(0, "paid").put("zeus_order_id", id);
                } else if ("/user/login".equals(path)) {
                    Map<String, String> params = form(body);
                    String key = params.get("channel") + "/" + params.get("channel_user_id");
                    long[] ids = sUsers.get(key);
                    if (ids == null) {
                        ids = new long[]{100001 + sUsers.size(), 500001 + sUsers.size()};
                        sUsers.put(key, ids);
                    }
                    return result(0, "ok").put("zeus_user_id", ids[0]).put("cp_user_id", ids[1]);
                }
            }
            return result(404, "no such path " + path);
        } catch (JSONException e) {
            return new JSONObject(Collections.singletonMap("code", 400));
        }
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
