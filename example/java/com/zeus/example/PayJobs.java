/*
 * Runs the game's pay flow against the local server that ZeusServerStub starts: channel login, a
 * pay with price 6, a query for unfinished orders and, when one comes back, reporting it complete
 * and querying again. Callbacks arrive asynchronously, and each one adds one entry to sResults.
 * waitFor(n) pumps the main looper until n entries exist, so entries sit in call order: 0 login, 1
 * pay, 2 first query, 3 second query. If the server does not start, run prints why and returns
 * before any request.
 */
package com.zeus.example;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.zeus.core.impl.account.login.LoginManager;
import com.zeus.core.impl.account.login.UserSession;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.order.PayManager;
import com.zeus.server.ZeusServerStub;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's pay part: Meizu login (after the privacy agreement), a 6 yuan pay, restoring unfinished orders and
 * reporting a restored one complete, with the SDK's server stand-in running on loopback.
 */
public class PayJobs {
    /**
     * Shared by all callbacks; an entry's index tells which step produced it.
     */
    private static final List<Object> sResults = new ArrayList<Object>();

    public static void run(Activity activity, final PrintStream out) {
        try {
            ZeusServerStub.start();
        } catch (Exception e) {
            out.println("[pay] server stand-in did not start: " + e);
            return;
        }
        // Robolectric's device has no connected network until one is set
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // After this, getActiveNetworkInfo returns a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cleared before the first request so the indices count from 0 in this run.
        sResults.clear();

        out.println("[login] the user types Meizu account mz20261217 / MeizuPlayer");
        // Supplies the account the channel login that follows will receive.
        MzGameCenterPlatform.putAccount(new MzAccountInfo("mz20261217", "MeizuPlayer", "mz-session-1"));
        LoginManager.login(new OnChannelLoginListener() {
            @Override
            public void onLoginSuccess(ChannelUserInfo userInfo) {
                out.println("[login] onLoginSuccess " + userInfo + " zeusUserId=" + UserSession.getZeusUserId()
                        + " cpUserId=" + UserSession.getCpUserId());
                sResults.add(userInfo);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                out.println("[login] onLoginFailed " + code + " " + msg);
                sResults.add(msg);
            }
        });
        // Blocks until the login answer, success or failure, is entry 0.
        waitFor(1);

        PayParams params = new PayParams();
        params.setProductId("1001");
        params.setProductName("Gold");
        params.setProductDesc("Gold");
        params.setPrice(6);
        // The billing stand-in answers unpaid: only a test's own call can make a payment go through.
        out.println("[pay] " + params);
        PayManager.getInstance().pay(params, new OnPayListener() {
            @Override
            public void onPaySuccess(PayOrderInfo payOrderInfo) {
                out.println("[pay] onPaySuccess " + payOrderInfo);
                sResults.add(payOrderInfo);
            }

            @Override
            public void onPayCancel() {
                out.println("[pay] onPayCancel");
                sResults.add("cancel");
            }

            @Override
            public void onPayFailed(int code, String msg) {
                out.println("[pay] onPayFailed " + code + " " + msg);
                sResults.add(msg);
            }
        });
        // Entry 1 is the pay answer: an order info, "cancel" or a failure message.
        waitFor(2);

        // One listener serves both queries, so both answers land in sResults.
        OnQueryPayOrderListener queryListener = new OnQueryPayOrderListener() {
            @Override
            public void onQuerySuccess(List<PayOrderInfo> orders) {
                out.println("[queryPayOrders] onQuerySuccess " + orders);
                sResults.add(orders);
            }

            @Override
            public void onQueryFailed(int code, String msg) {
                out.println("[queryPayOrders] onQueryFailed " + code + " " + msg);
                sResults.add(msg);
            }
        };
        PayManager.getInstance().queryPayOrders(queryListener);
        waitFor(3);
        // A successful query adds a List, a failed one a String, so instanceof tells which
        // happened.
        if (sResults.get(2) instanceof List) {
            PayOrderInfo order = (PayOrderInfo) ((List) sResults.get(2)).get(0);
            out.println("[reportOrderComplete] the game delivered " + order.getProductName() + " for " + order.getZeusOrderId());
            PayManager.getInstance().reportOrderComplete(order, true);
            // The second query shows the order list after the report; its answer becomes entry 3.
            PayManager.getInstance().queryPayOrders(queryListener);
            waitFor(4);
        } else {
            out.println("[reportOrderComplete] no paid order to report");
        }
        // The server is stopped only at the end of the full path; an early return happens only
        // before it started.
        ZeusServerStub.stop();
    }

    /**
     * Runs the main looper's due tasks, then sleeps 10 ms so the server's requests on other
     * threads can progress.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** Lets posted work and the server requests run until n results arrived (5 s at most). */
    private static void waitFor(int n) {
        // 500 rounds of about 10 ms each give the 5 seconds. The loop ends as soon as size reaches
        // n, and on timeout it returns quietly with fewer entries.
        for (int i = 0; i < 500 && sResults.size() < n; i++) {
            idle();
        }
    }
}
