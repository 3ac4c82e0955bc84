/*
 * Sends the SDK's order and login requests to its server through one shared routine. Each public
 * method builds a path, and the POST ones also build a body. request then connects on a new
 * thread, reads and parses the JSON answer, and hands the outcome to the main thread. No state is
 * kept between calls; server_url is looked up each time a request thread runs.
 */
package com.zeus.core.impl.component.net;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the SDK's server (settings key server_url). Each request runs on its own thread; its answer
 * is posted to the main thread: onSuccess with the body when the server answers code 0, else onFailed
 * with the server's code, the HTTP status, or -1 when the server could not be reached.
 */
public class PayRequestApi {
    private static final String TAG = PayRequestApi.class.getName();
    /**
     * The timeout applies to both connecting and reading, so each stage gives up after 10000 ms
     * and the callback gets -1.
     */
    private static final int TIMEOUT_MS = 10000;

    public static void queryOrderResult(String zeusOrderId, RequestCallback callback) {
        // There is no body, so request sends this as a GET with the encoded id in the query
        // string.
        request("/order/query?zeus_order_id=" + encode(zeusOrderId), null, callback);
    }

    public static void uploadPayOrderInfo(String data, RequestCallback callback) {
        // data is posted exactly as the caller built it, with no encoding here.
        request("/order/upload", data, callback);
    }

    /**
     * The SDK's user ids for a channel account; the server creates them for an account it has not seen.
     */
    public static void channelLogin(String channelName, String channelUserId, RequestCallback callback) {
        // Each value is form-encoded, for example a user id "a b&c" goes out as "a+b%26c", so it
        // cannot split the form fields.
        request("/user/login", "channel=" + encode(channelName) + "&channel_user_id=" + encode(channelUserId), callback);
    }

    /**
     * A null value becomes an empty parameter, and an encoding failure also yields an empty
     * string, so the request is still sent.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void request(final String path, final String body, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                String response = null;
                HttpURLConnection conn = null;
                try {
                    // Any failure from here on, including a malformed URL or no network, ends in
                    // the catch with code -1 and the exception text as the message.
                    conn = (HttpURLConnection) new URL(ParamsUtils.getString("server_url") + path).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    // A body switches the method to POST; without one the connection keeps its
                    // default GET.
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        os.write(body.getBytes("UTF-8"));
                        os.close();
                    }
                    // Only HTTP 200 is parsed. Any other status is reported as that status, for
                    // example 404 becomes onFailed(404, "http 404").
                    code = conn.getResponseCode();
                    message = "http " + code;
                    if (code == HttpURLConnection.HTTP_OK) {
                        response = read(conn.getInputStream());
                        JSONObject json = new JSONObject(response);
                        // The server's own code replaces the HTTP status, so an answer without a
                        // code becomes -1 and counts as a failure; a body that is not JSON throws
                        // into the catch.
                        code = json.optInt("code", -1);
                        message = json.optString("msg");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "[request failed] " + path, e);
                    code = -1;
                    message = String.valueOf(e);
                } finally {
                    // Disconnect runs on success and failure alike, and only after the body has
                    // been fully read.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                LogUtils.d(TAG, "[request] " + path + " code=" + code + " " + message);
                // Copying the results into final locals lets the main-thread runnable capture
                // them.
                final int resultCode = code;
                final String resultMessage = message;
                final String result = response;
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the request still runs and is logged, and
                        // only the delivery is skipped.
                        if (callback == null) {
                            return;
                        }
                        // On success, result is the raw body, still holding its code and msg
                        // fields, for the caller to parse.
                        if (resultCode == 0) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(resultCode, resultMessage);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split across
        // two reads stays intact.
        return new String(bytes.toByteArray(), "UTF-8");
    }
}
