/*
 * Runs the game's login in two stages and remembers how it went. The registered user service first
 * logs in to the channel, and then the SDK's server maps that channel account to the SDK's user
 * ids. Both stages report to the one listener the caller passed in. That listener gets the channel
 * account only after UserSession holds the ids and the login mode is stored; otherwise it gets a
 * failure. getLoginMode reads the stored mode name back from storage, while the ids live only in
 * UserSession's statics.
 */
package com.zeus.core.impl.account.login;

import android.content.Context;

import com.zeus.core.impl.account.login.info.LoginMode;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.component.net.PayRequestApi;
import com.zeus.core.impl.component.service.ServiceManager;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private static final String TAG = LoginManager.class.getName();
    private static final String KEY_LOGIN_MODE = "login_mode";
    /**
     * This code is passed on for a missing user service and for every server-side failure, while a
     * channel login failure keeps the channel's own code.
     */
    private static final int LOGIN_FAILED = 301;

    /**
     * The mode of the last login, or null when none is stored.
     */
    public static LoginMode getLoginMode(Context context) {
        // A stored name that matches no constant, or no stored value at all (getString gives
        // null), falls through to null; calling equals on the constant's name keeps a null mode
        // from throwing.
        String mode = ZeusStorageManager.getInstance().getString(KEY_LOGIN_MODE);
        for (LoginMode loginMode : LoginMode.values()) {
            if (loginMode.name().equals(mode)) {
                return loginMode;
            }
        }
        return null;
    }

    /**
     * The game's login: the channel login of the user service, then the user's SDK ids from the server.
     * The session and the login mode are set before the listener hears the channel account.
     */
    public static void login(final OnChannelLoginListener listener) {
        IService service = ServiceManager.getInstance().getService("user_service");
        // instanceof is false for null too, so a service that was never registered also takes this
        // branch.
        if (!(service instanceof UserServiceAdapter)) {
            LogUtils.e(TAG, "[login] user service not found: " + service);
            if (listener != null) {
                listener.onLoginFailed(LOGIN_FAILED, "user service not found");
            }
            return;
        }
        ((UserServiceAdapter) service).login(new OnChannelLoginListener() {
            @Override
            public void onLoginSuccess(final ChannelUserInfo userInfo) {
                // The server's answer arrives on the main thread through PayRequestApi, and only a
                // code 0 answer reaches onSuccess.
                PayRequestApi.channelLogin(userInfo.getChannelName(), userInfo.getChannelUserId(), new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getLong throws when either id is missing or not a number, and both
                            // ids are read before setUser runs, so a partial answer never touches
                            // the session.
                            UserSession.setUser(json.getLong("zeus_user_id"), json.getLong("cp_user_id"));
                        } catch (JSONException e) {
                            // Routing the bad answer through onFailed gives the listener the same
                            // LOGIN_FAILED code as a server error. The return keeps the mode from
                            // being stored.
                            onFailed(-1, "bad server answer: " + response);
                            return;
                        }
                        // This line is reached only after setUser succeeded, so a stored THIRD
                        // always follows ids already set in the session.
                        ZeusStorageManager.getInstance().putString(KEY_LOGIN_MODE, LoginMode.THIRD.name());
                        LogUtils.d(TAG, "[login success] " + userInfo + " zeusUserId=" + UserSession.getZeusUserId());
                        if (listener != null) {
                            listener.onLoginSuccess(userInfo);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        LogUtils.e(TAG, "[login] server failed: " + errorCode + " " + errorMessage);
                        if (listener != null) {
                            listener.onLoginFailed(LOGIN_FAILED, "server login failed: " + errorCode + " " + errorMessage);
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                if (listener != null) {
                    listener.onLoginFailed(code, msg);
                }
            }
        });
    }
}
