/*
 * Builds the rows for ParamsDialog each time it is shown: game name, package, app key, channel,
 * version name and code, signature, SDK version, device identifiers and the current user session.
 * It then hands the list to the dialog's adapter. The package, key, identifiers and user ids are
 * marked copyable; the other rows are display-only.
 */
package com.zeus.core.impl.debugtool.params;

import android.content.DialogInterface;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.account.login.LoginManager;
import com.zeus.core.impl.account.login.UserSession;
import com.zeus.core.impl.account.login.info.LoginMode;
import com.zeus.core.impl.utils.AppUtils;

import java.util.ArrayList;

class ParamsShowListener implements DialogInterface.OnShowListener {
    final ParamsDialog dialog;

    ParamsShowListener(ParamsDialog dialog) {
        this.dialog = dialog;
    }

    public void onShow(DialogInterface dialogInterface) {
        // A fresh list is built on every show, so values such as the login state are read at the
        // moment the dialog opens.
        ArrayList<ParamItem> arrayList = new ArrayList<>();
        arrayList.add(new ParamItem("游戏名称", ZeusSDK.getInstance().getGameName(), false));
        arrayList.add(new ParamItem("游戏包名", this.dialog.mContext.getPackageName(), true));
        arrayList.add(new ParamItem("游戏AppKey", ZeusSDK.getInstance().getAppKey(), true));
        arrayList.add(new ParamItem("渠道", ZeusSDK.getInstance().getChannelName(), false));
        arrayList.add(new ParamItem("游戏版本名", AppUtils.getAppVersionName(this.dialog.mContext), false));
        arrayList.add(new ParamItem("游戏版本号", String.valueOf(AppUtils.getAppVersionCode(this.dialog.mContext)), false));
        arrayList.add(new ParamItem("应用签名MD5", AppUtils.getSign(this.dialog.mContext), false));
        arrayList.add(new ParamItem("SDK版本", ZeusSDK.getInstance().getSdkVersionName(), false));
        arrayList.add(new ParamItem("IMEI", ZeusSDK.getInstance().getIID(), true));
        arrayList.add(new ParamItem("OAID", ZeusSDK.getInstance().getOID(), true));
        arrayList.add(new ParamItem("AndroidId", ZeusSDK.getInstance().getAID(), true));
        LoginMode loginMode = LoginManager.getLoginMode(this.dialog.mContext);
        // If no user is logged in or no mode is stored, the row shows the not-logged-in text.
        // Otherwise PHONE, THIRD and AUTO each map to their own text, and any other mode maps to
        // the unknown text.
        arrayList.add(new ParamItem("当前登录类型", (UserSession.isLoggedIn() && null != loginMode) ? ((loginMode == LoginMode.PHONE) ? "手机号登陆" : ((loginMode == LoginMode.THIRD) ? "渠道账号登录" : ((loginMode == LoginMode.AUTO) ? "游客登录" : "未知"))) : "未登录", false));
        arrayList.add(new ParamItem("ZeusUserId", String.valueOf(UserSession.getZeusUserId()), true));
        arrayList.add(new ParamItem("CpUserId", String.valueOf(UserSession.getCpUserId()), true));
        this.dialog.adapter.setData(arrayList);
    }
}
