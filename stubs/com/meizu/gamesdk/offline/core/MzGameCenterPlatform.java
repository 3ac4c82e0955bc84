// Stand-in for the Meizu single-player game centre SDK (the real SDK is not served here).
// init and onActivityCreate are recorded. A login answers, on the main looper, the account a user put in
// with putAccount (code 0), or the error put in with putLoginError, else cancel (2). A billing answers
// unpaid (code 1) unless the test's own call userPays(0 paid, 2 cancelled) came first. Each put is used once.
package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;

import java.util.ArrayList;
import java.util.List;

public class MzGameCenterPlatform {
    private static final List<String> sInits = new ArrayList<String>();
    private static Activity sCreatedActivity;
    private static MzAccountInfo sAccount;
    private static int sLoginError;
    private static String sLoginErrorMsg;
    private static Integer sPayCode;
    private static Bundle sLastPay;

    public static void init(Application app, String appId, String appKey) {
        sInits.add(appId + "," + appKey);
    }

    public static void onActivityCreate(Activity activity) {
        sCreatedActivity = activity;
    }

    public static void login(Activity activity, final MzLoginListener listener) {
        final MzAccountInfo account = sAccount;
        final int error = sLoginError;
        final String errorMsg = sLoginErrorMsg;
        sAccount = null;
        sLoginError = 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    listener.onLoginResult(0, account, "");
                } else if (error != 0) {
                    listener.onLoginResult(error, null, errorMsg);
                } else {
                    listener.onLoginResult(2, null, "login cancelled");
                }
            }
        });
    }

    public static void singlePay(Activity activity, final Bundle payInfo, final MzPayListener listener) {
        sLastPay = payInfo;
        final int code = sPayCode == null ? 1 : sPayCode;
        sPayCode = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(code, payInfo, code == 0 ? "paid" : (code == 2 ? "pay cancelled" : "unpaid"));
            }
        });
    }

    /** The next login answers this account, as if the user typed it in. */
    public static void putAccount(MzAccountInfo account) {
        sAccount = account;
    }

    /** The next login answers this error code. */
    public static void putLoginError(int code, String msg) {
        sLoginError = code;
        sLoginErrorMsg = msg;
    }

    /** The user's action on the next billing: 0 pays, 2 cancels. */
    public static void userPays(int code) {
        sPayCode = code;
    }

    /** "appId,appKey" of each init call. */
    public static List<String> getInits() {
        return new ArrayList<String>(sInits);
    }

    public static Activity getCreatedActivity() {
        return sCreatedActivity;
    }

    /** The Bundle of the last billing. */
    public static Bundle getLastPay() {
        return sLastPay;
    }
}
