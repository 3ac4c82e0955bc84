/*
 * Turns a game's pay call into an SDK order and runs it through a subclass's channel pay. The
 * order gets a fresh zeus order id, is cached on the device with status created, and is uploaded;
 * the upload's result is only logged, and the channel pay does not depend on it. The subclass
 * reports back through OnChannelPayListener, and each outcome goes on to the game's OnPayListener,
 * with failures also sent to PayDispatcher. Order queries read the same cache.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.core.impl.account.login.UserSession;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.PayDispatcher;
import com.zeus.pay.impl.PayFailure;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.pay.impl.order.PayManager;
import com.zeus.pay.impl.order.PayQueryHolder;
import com.zeus.pay.impl.order.cache.PayOrderCacheManager;
import com.zeus.pay.impl.order.cache.model.PayOrderCacheModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The pay service of a channel plug-in: creates the SDK's order for the game's pay, caches and uploads it,
 * and hands it to the plug-in's pay; the plug-in's result goes on to the game's listener.
 */
public abstract class PayServiceAdapter implements IPayService {
    private static final String TAG = PayServiceAdapter.class.getName();
    private static final Random RANDOM = new Random();

    /**
     * Subclasses start the channel's pay for this order and report its outcome on the given
     * listener, which relays that outcome to the game.
     */
    public abstract void pay(PayInfo info, OnChannelPayListener listener);

    public abstract boolean isSupportMethod(String method);

    @Override
    public void pay(final PayParams payParams, final OnPayListener listener) {
        final PayInfo payInfo = new PayInfo();
        payInfo.setPayParams(payParams);
        // Seventeen digits of local time to the millisecond, then 1000 plus nextInt(9000), a
        // number from 1000 to 9999, give a 21-digit id; Locale.US keeps the digits ASCII. Two pays
        // in the same millisecond get the same id only if their random parts also match.
        payInfo.setZeusOrderId(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + (1000 + RANDOM.nextInt(9000)));
        // The order is cached before the upload and the channel pay, so a later queryPayOrderInfo
        // still finds it when the upload fails.
        PayOrderCacheManager.getInstance().save(payInfo, getPayPlatform());
        PayManager.getInstance().uploadPayOrderInfo(orderData(payInfo), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(TAG, "[order uploaded] " + payInfo.getZeusOrderId());
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                LogUtils.w(TAG, "[order upload failed] " + payInfo.getZeusOrderId() + " " + errorCode + " " + errorMessage);
            }
        });
        // Whether the upload succeeds has no effect on the channel pay.
        pay(payInfo, new OnChannelPayListener() {
            @Override
            public void onPaySuccess(ChannelPayResult result) {
                // With no game listener, success and cancel are dropped. The fields given to the
                // game come from the channel's result, not from payParams.
                if (listener != null) {
                    PayOrderInfo payOrderInfo = new PayOrderInfo();
                    payOrderInfo.setOrderId(result.getOrderId());
                    payOrderInfo.setZeusOrderId(result.getZeusOrderId());
                    payOrderInfo.setProductId(result.getProductId());
                    payOrderInfo.setProductName(result.getProductName());
                    payOrderInfo.setDeveloperPayload(result.getDeveloperPayload());
                    listener.onPaySuccess(payOrderInfo);
                }
            }

            @Override
            public void onPayCancel() {
                if (listener != null) {
                    listener.onPayCancel();
                }
            }

            @Override
            public void onPayFailed(int code, String msg) {
                // Failures reach PayDispatcher even when the game passed no listener.
                PayDispatcher.notifyPayFailed(new PayFailure(payParams, msg));
                if (listener != null) {
                    listener.onPayFailed(code, msg);
                }
            }
        });
    }

    /**
     * Builds the upload body with snake_case keys, unlike the camelCase keys in the cache JSON.
     */
    private String orderData(PayInfo payInfo) {
        PayParams params = payInfo.getPayParams();
        try {
            return new JSONObject()
                    .put("zeus_order_id", payInfo.getZeusOrderId())
                    .put("order_id", params.getOrderId())
                    .put("product_id", params.getProductId())
                    .put("product_name", params.getProductName())
                    .put("product_desc", params.getProductDesc())
                    .put("price", params.getPrice())
                    .put("developer_payload", params.getDeveloperPayload())
                    .put("pay_platform", getPayPlatform())
                    .put("zeus_user_id", UserSession.getZeusUserId())
                    .toString();
        } catch (JSONException e) {
            // On a JSON error the body is null, and that null is what uploadPayOrderInfo receives.
            LogUtils.e(TAG, "Exception", e);
            return null;
        }
    }

    /**
     * Asks the server about each cached order the game has not completed; with none, the game hears 12001.
     */
    @Override
    public void queryPayOrderInfo(PayQueryHolder holder) {
        // Every cached order except a completed one is queried, confirmed ones included, each with
        // its own request.
        boolean asked = false;
        for (PayOrderCacheModel order : PayOrderCacheManager.getInstance().getOrders()) {
            if (order.getStatus() != PayOrderCacheModel.STATUS_COMPLETED) {
                holder.queryOrder(order);
                asked = true;
            }
        }
        if (!asked) {
            holder.onChannelResult(new ArrayList<PayOrderInfo>());
        }
    }

    @Override
    public void reportOrderComplete(PayOrderInfo payOrderInfo, boolean isConsume) {
        LogUtils.d(TAG, "[reportOrderComplete] " + payOrderInfo + " isConsume=" + isConsume);
    }
}
