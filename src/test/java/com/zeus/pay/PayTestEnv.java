/*
 * Sets up the pay and channel tests. It also builds pay params, finds the last order id, idles the
 * main looper until a condition holds, and records every listener callback as a string.
 */
package com.zeus.pay;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.meizu.FlymeSDK;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.server.ZeusServerStub;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Where the pay and Meizu tests start, and a listener that records each call it gets.
 */
public class PayTestEnv {

    /**
     * The Meizu plug-in as a new process has it (its singleton outlives a test), a connected network,
     * the server stand-in, and a resumed activity.
     */
    public static ActivityController<Activity> start() throws Exception {
        // FlymeSDK is a singleton that outlives a test, so its three flags are set back to false
        // before each start.
        for (String name : new String[]{"mInit", "mToLogin", "mLogining"}) {
            Field field = FlymeSDK.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(FlymeSDK.getInstance(), false);
        }
        // Clears lifecycle listeners left by earlier tests so they do not receive the new
        // activity's callbacks.
        Field listeners = ActivityLifecycleManager.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(ActivityLifecycleManager.getInstance())).clear();
        // The network is on and the server running before the activity is set up, so the setup
        // already sees both.
        setNetwork(true);
        ZeusServerStub.start();
        return Robolectric.buildActivity(Activity.class).setup();
    }

    public static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active Wi-Fi network as either connected or disconnected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    public static PayParams params(String productId, String name, String desc, int yuan) {
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setProductName(name);
        params.setProductDesc(desc);
        // The price is in whole yuan; a price of 6 is billed as "6.00" in FlymeTest.
        params.setPrice(yuan);
        return params;
    }

    /** The zeus order id of the last billing. */
    public static String lastOrderId() {
        // Valid only after a pay has reached the platform, since it reads the last pay bundle.
        return MzGameCenterPlatform.getLastPay().getString("orderId");
    }

    /** Idles the main looper until the recorder holds n calls or, with n 0, the server holds the last order. */
    public static void idle(Recorder recorder, int n) throws InterruptedException {
        // Up to 500 rounds of idle and a 10 ms sleep, about five seconds of sleeping. If the
        // condition is never met it returns quietly, leaving the caller's assertion to fail.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A positive n waits for that many recorded calls. With n 0 it waits for the server to
            // hold the last order, which needs a pay to have been made.
            if (n > 0 ? recorder.calls.size() >= n : ZeusServerStub.getOrder(lastOrderId()) != null) {
                return;
            }
            // The sleep gives work off the main thread time to post its results.
            Thread.sleep(10);
        }
    }

    /**
     * One object implements the pay, query, login and request callbacks, so any of those calls can
     * take it. Each callback appends one line to calls.
     */
    public static class Recorder implements OnPayListener, OnQueryPayOrderListener, OnChannelLoginListener, RequestCallback {
        public final List<String> calls = new ArrayList<String>();
        /**
         * Holds the value of the latest callback. It is set to null by cancel and failure
         * callbacks.
         */
        public Object last;

        private void add(String call, Object value) {
            calls.add(call);
            last = value;
        }

        public void onPaySuccess(PayOrderInfo info) {
            add("paySuccess " + info.getZeusOrderId(), info);
        }

        public void onPayCancel() {
            add("payCancel", null);
        }

        public void onPayFailed(int code, String msg) {
            add("payFailed " + code + " " + msg, null);
        }

        public void onQuerySuccess(List<PayOrderInfo> orders) {
            // Only the first order's id is recorded, so a query result must hold at least one
            // order.
            add("querySuccess " + orders.get(0).getZeusOrderId(), orders);
        }

        public void onQueryFailed(int code, String msg) {
            add("queryFailed " + code + " " + msg, null);
        }

        public void onLoginSuccess(ChannelUserInfo info) {
            add("loginSuccess " + info.getChannelName() + " " + info.getChannelUserId() + " " + info.getChannelUserName(), info);
        }

        public void onLoginFailed(int code, String msg) {
            add("loginFailed " + code + " " + msg, null);
        }

        public void onSuccess(String response) {
            add("success", response);
        }

        public void onFailed(int code, String msg) {
            add("failed " + code + " " + msg, null);
        }
    }
}
