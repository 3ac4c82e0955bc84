/*
 * Stand-in for the TT ad SDK's entry point (com.bytedance.sdk.openadsdk), not the real SDK. Init
 * answers on the main looper: fail without an app id, else success; loads then work in this
 * application. No network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    static final int ERROR_NO_APP_ID = 4000;

    private static Context sInitApp;
    private static long sResponseMillis;
    private static boolean sNoFill;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        final Context app = context.getApplicationContext();
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.getAppId())) {
                    callback.fail(ERROR_NO_APP_ID, "app id is empty");
                } else {
                    sInitApp = app;
                    callback.success();
                }
            }
        }, 0);
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /**
     * Stand-in only: how long the ad server takes to answer a load (default 0: the next looper turn).
     */
    public static void setResponseMillis(long millis) {
        sResponseMillis = millis;
    }

    static long getResponseMillis() {
        return sResponseMillis;
    }

    /** Stand-in only: the ad server has no ad to fill a request, so list loads answer an empty list. */
    public static void setNoFill(boolean noFill) {
        sNoFill = noFill;
    }

    static boolean isNoFill() {
        return sNoFill;
    }

    /** Initialised in this application (a new application is a new process). */
    static boolean isInitialised(Context context) {
        return sInitApp != null && sInitApp == context.getApplicationContext();
    }
}
