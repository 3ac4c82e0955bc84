/*
 * Wraps the Meizu offline game SDK: it reads app credentials from channel params, starts the SDK
 * once privacy consent exists, and turns Meizu login and payment callbacks into the framework's
 * channel listener calls. One shared instance holds the pending login and pay listeners, and each
 * is set to null after it receives a result. A login requested before the SDK is started is
 * remembered in a flag and replayed when initMeizuSDK succeeds. Payment builds a signed Bundle
 * from the order data and passes a per-order callback that reports the result and an analytics
 * event.
 */
package com.zeus.meizu;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.meizu.gamesdk.utils.MD5Utils;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.LogType;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FlymeSDK {
    private static final String TAG = FlymeSDK.class.getName();
    private static final String PAY_PLATFORM = "meizu";

    /**
     * Read from channel params by parseSDKParams; the ID and key go to MzGameCenterPlatform.init,
     * and the secret is used only in the payment signature.
     */
    private String mAppID;
    private String mAppKey;
    private String mAppSecret;

    /**
     * Listener of the current login; set by login and set to null once a success or failure has
     * been delivered to it.
     */
    private OnChannelLoginListener mLoginListener;
    /**
     * Listener that receives the next pay result; a new pay call with a listener replaces it, and
     * PayListener nulls it after reporting.
     */
    private OnChannelPayListener mOnPayListener;

    /**
     * Set when a login is asked for before the SDK is started; initMeizuSDK clears it and runs the
     * login.
     */
    private boolean mToLogin;

    /**
     * True only after MzGameCenterPlatform.init returned without throwing; keeps the SDK from
     * being initialised twice.
     */
    private boolean mInit;

    private String mUid;

    /**
     * True while a Meizu login is pending; further login calls only log until onLoginResult or the
     * no-activity path resets it.
     */
    private boolean mLogining = false;
    /**
     * Maps Meizu login codes: 0 with complete account data is success, 2 is cancel, and anything
     * else is an error; every failure reaches the framework as code 301 with a message.
     */
    private MzLoginListener mMzLoginListener = new MzLoginListener() {
        @Override
        public void onLoginResult(int code, MzAccountInfo mzAccountInfo, String msg) {
            // Reset first so a later login can start whatever this result is.
            mLogining = false;
            switch (code) {
                case 0: {
                    if(mzAccountInfo != null) {
                        String uid = mzAccountInfo.getUid();
                        String userName = mzAccountInfo.getName();
                        String session = mzAccountInfo.getSession();

                        LogUtils.d(TAG, "[meizu login success] uid=" + uid + ",userName=" + userName);

                        // Success requires uid, name and session all non-empty, because all three
                        // go into the user info; otherwise it is reported as a failure.
                        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(session)) {
                            if (mLoginListener != null) {
                                mLoginListener.onLoginFailed(301, "login failed");
                                mLoginListener = null;
                            }
                            return;
                        }

                        mUid = uid;

                        handleAuthSuccess(uid, userName, session);
                    }else{
                        if (mLoginListener != null) {
                            mLoginListener.onLoginFailed(301, "login failed");
                            mLoginListener = null;
                        }
                    }
                    break;
                }

                case 2: {
                    LogUtils.d(TAG, "login cancel");
                    if (mLoginListener != null) {
                        mLoginListener.onLoginFailed(301, "login cancel");
                        mLoginListener = null;
                    }
                    break;
                }

                default: {
                    LogUtils.e(TAG, "login error : " + msg + " , code = " + code);
                    if (mLoginListener != null) {
                        mLoginListener.onLoginFailed(301, "login error : " + msg + " , code = " + code);
                        mLoginListener = null;
                    }
                    break;
                }
            }
        }
    };

    private static FlymeSDK sInstance;

    /**
     * Creates the single instance lazily on first use.
     */
    public static FlymeSDK getInstance() {
        if (sInstance == null) {
            sInstance = new FlymeSDK();
        }
        return sInstance;
    }

    public String getPayPlatform() {
        return PAY_PLATFORM;
    }

    /**
     * Params are read on every call, but the Meizu SDK is started here only if the privacy policy
     * is already agreed; otherwise FlymeUserService.onPrivacyPolicyAgree starts it.
     */
    public void initSDK(Application app) {
        LogUtils.i(TAG, "[meizu plugin init]v4.0.2");
        parseSDKParams();

        if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            initMeizuSDK(app);
        }
    }

    private void parseSDKParams() {
        mAppID = ParamsUtils.getString("Flyme_AppID");
        mAppKey = ParamsUtils.getString("Flyme_AppKey");
        mAppSecret = ParamsUtils.getString("Flyme_AppSecret");
    }

    public void initMeizuSDK(Application app) {
        // If init throws, mInit stays false and a later call tries again.
        if (!mInit) {

            try {
                DebugLogManager.log(LogType.PAY_PLAT, getPayPlatform() + "  init success");
                // 魅族单机渠道初始化
                MzGameCenterPlatform.init(app,mAppID, mAppKey);
                mInit = true;

                // Registered only after a successful init, so each created Activity is passed to
                // the Meizu SDK.
                ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {

                    @Override
                    public void onCreate(Activity activity) {
                        if(activity != null){
                            MzGameCenterPlatform.onActivityCreate(activity);
                        }
                    }

                    @Override
                    public void onResume() {
                        ZeusPlatform.getInstance().getActivity();
                    }
                });

                // Replays a login requested before init; the saved mLoginListener receives its
                // result.
                if (mToLogin) {
                    mToLogin = false;
                    loginFlyme();
                }

            } catch (Exception e) {
                LogUtils.e(TAG, "Exception", e);
            }
        }
    }

    /**
     * A null listener keeps any earlier pending listener rather than clearing it.
     */
    public void login(OnChannelLoginListener loginListener) {
        if (loginListener != null) {
            mLoginListener = loginListener;
        }
        loginFlyme();
    }

    private void loginFlyme() {
        if (!mInit) {
            // Deferred: initMeizuSDK runs the login once the SDK has started.
            mToLogin = true;
            LogUtils.w(TAG, "[meizu sdk no init] ");
        } else if (mLogining) {
            LogUtils.d(TAG, "[logining...] ");
        } else {
            mLogining = true;
            Activity act = ZeusPlatform.getInstance().getActivity();
            if (act != null) {
                MzGameCenterPlatform.login(act, mMzLoginListener);
            } else {
                // 没有可用的Activity，本次登录失败，可以再次登录
                mLogining = false;
                if (mLoginListener != null) {
                    mLoginListener.onLoginFailed(301, "login failed : no activity");
                    mLoginListener = null;
                }
            }
        }
    }

    // 登录成功，处理SDK数据
    private void handleAuthSuccess(String uid, String userName, String session) {
        try {
            // Extra info is a JSON string of uid, userName and session, e.g.
            // {"uid":"1","userName":"a","session":"s"}.
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("userName", userName);
            object.put("session", session);
            if (mLoginListener != null) {
                ChannelUserInfo userInfo = new ChannelUserInfo();
                // Channel name is the platform plus "single", i.e. "meizusingle".
                userInfo.setChannelName(PAY_PLATFORM+"single");
                userInfo.setChannelUserId(uid);
                userInfo.setChannelUserName(userName);
                userInfo.setChannelExtraInfo(object.toString());
                mLoginListener.onLoginSuccess(userInfo);
                mLoginListener = null;
            }
        } catch (Exception e) {
            // A JSON error is reported as the same 301 login failure.
            LogUtils.e(TAG, "Exception", e);
            if (mLoginListener != null) {
                mLoginListener.onLoginFailed(301, "login failed");
                mLoginListener = null;
            }
        }
    }

    /**
     * Builds the Bundle for MzGameCenterPlatform.singlePay. A null developer payload becomes an
     * empty string, and an empty description falls back to the product name.
     */
    private Bundle generatePayInfo(PayInfo payInfo){
        String info = payInfo.getPayParams().getDeveloperPayload();
        if (info == null){
            info = "";
        }
        NumberFormat nf = new DecimalFormat("0.00");
        String amount;
        // The 0.01 test amount is also the value that gets signed.
        if (ZeusSDK.getInstance().isTestEnv()) {
            // 测试模式，支付1分钱
            amount = "0.01";
        } else {
            // Price is in cents: 1999 becomes 19.99f and formats as "19.99"; 5 formats as "0.05".
            amount = nf.format(payInfo.getPayParams().getPrice() / (float) 100);
        }
        String orderId = payInfo.getZeusOrderId();
        String orderAppId = mAppID;
        String productId = payInfo.getPayParams().getProductId();
        String productSubject = payInfo.getPayParams().getProductName();
        String productBody = payInfo.getPayParams().getProductDesc();
        if (TextUtils.isEmpty(productBody)){
            productBody = payInfo.getPayParams().getProductName();
        }
        int payType = 0;
        // The same timestamp is signed and put in the Bundle, so the two always match.
        long createTime = System.currentTimeMillis();

        // 签名
        String appId = "app_id=" + orderAppId + "&";
        String cpOrderId = "cp_order_id=" + orderId + "&";
        String createT = "create_time=" + createTime + "&";
        String payT = "pay_type=" + payType + "&";
        String productB = "product_body=" + productBody + "&";
        String productI = "product_id=" + productId + "&";
        String productS = "product_subject=" + productSubject + "&";
        String total = "total_price=" + amount + "&";
        String userI = "user_info=" + info;
        String appSec = ":" + mAppSecret;
        // Keys are joined in alphabetical order as key=value with "&", user_info last without "&",
        // then ":" plus mAppSecret, and the whole string is MD5-signed, e.g.
        // app_id=A&cp_order_id=O&create_time=T&pay_type=0&product_body=B&product_id=P&product_subject=S&total_price=19.99&user_info=U:mAppSecret.
        // Each signed value must equal the one placed in the Bundle.
        String sign = MD5Utils.sign(appId + cpOrderId + createT + payT + productB + productI + productS + total + userI + appSec);
        String signType = "md5";

        Bundle dataInfo = new Bundle();
        dataInfo.putString("orderAppid", orderAppId);
        dataInfo.putString("cpInfo", info);
        dataInfo.putString("amount", amount);
        dataInfo.putString("orderId", orderId);
        dataInfo.putString("productBody", productBody);
        dataInfo.putString("productId", productId);
        dataInfo.putString("productSubject", productSubject);
        dataInfo.putInt("payType", payType);
        dataInfo.putString("sign", sign);
        dataInfo.putString("signType", signType);
        // dis_sms and payChannel are sent but are not part of the signature.
        dataInfo.putBoolean("dis_sms", true);
        dataInfo.putLong("createTime", createTime);
        dataInfo.putInt("payChannel", 0);

        return dataInfo;
    }

    /**
     * The Bundle is built before the listener is stored; a null listener keeps the previous one.
     * The listener that receives the result is the shared mOnPayListener, i.e. the one from the
     * latest pay call that passed a listener.
     */
    public void pay(PayInfo payInfo, final OnChannelPayListener onChannelPayListener){
        Bundle payParam = generatePayInfo(payInfo);

        if (onChannelPayListener != null){
            mOnPayListener = onChannelPayListener;
        }
        MzGameCenterPlatform.singlePay(ZeusPlatform.getInstance().getActivity(), payParam, new PayListener(payInfo));
    }

    /**
     * Per-order Meizu pay callback; it keeps its PayInfo so the result and analytics refer to the
     * order that was paid.
     */
    private class PayListener implements MzPayListener {
        private PayInfo mPayInfo;

        PayListener(PayInfo payInfo){
            mPayInfo = payInfo;
        }

        @Override
        public void onPayResult(int code, Bundle bundle, String msg) {
            // Code and msg as JSON go to analytics for cancel and failure; success sends null.
            String extra = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                extra = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Code 0 is success, 2 is cancel, and any other value is a failure reported as 12003
            // with Meizu's message.
            switch (code) {
                case 0: {
                    // 支付成功
                    if (mOnPayListener != null) {
                        ChannelPayResult result = new ChannelPayResult();
                        // Combines the game's own order id from PayParams with the framework order
                        // id that was signed as cp_order_id.
                        result.setOrderId(mPayInfo.getPayParams().getOrderId());
                        result.setZeusOrderId(mPayInfo.getZeusOrderId());
                        result.setProductId(mPayInfo.getPayParams().getProductId());
                        result.setProductName(mPayInfo.getPayParams().getProductName());
                        result.setDeveloperPayload(mPayInfo.getPayParams().getDeveloperPayload());
                        mOnPayListener.onPaySuccess(result);
                        mOnPayListener = null;
                    }
                    // Analytics is logged whether or not a listener was waiting.
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_success",mPayInfo,null);
                    break;
                }
                case 2: {
                    if (mOnPayListener != null) {
                        mOnPayListener.onPayCancel();
                        mOnPayListener = null;
                    }
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_cancel",mPayInfo,extra);
                    break;
                }
                default: {
                    if (mOnPayListener != null) {
                        mOnPayListener.onPayFailed(12003, msg);
                        mOnPayListener = null;
                    }
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_failed",mPayInfo,extra);
                    break;
                }
            }
        }
    }
}
