/*
 * Wraps the caller's RequestCallback for an order query. Each answer is first logged at debug
 * level under PayManager's tag, with the pay platform, and then forwarded unchanged: the body on
 * success, or the code and message on failure. With a null caller callback the answer is only
 * logged.
 */
package com.zeus.pay.impl.order;

import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

/**
 * Passes the server's answer to an order query on to the caller's callback.
 */
class QueryResponseCallback implements RequestCallback {
    final PayManager manager;
    final RequestCallback requestCb;

    QueryResponseCallback(PayManager manager, RequestCallback requestCb) {
        this.manager = manager;
        this.requestCb = requestCb;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.d(PayManager.TAG, "[queryOrderResult onSuccess] " + manager.getPayPlatform() + " " + response);
        if (null != requestCb) {
            requestCb.onSuccess(response);
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        LogUtils.d(PayManager.TAG, "[queryOrderResult onFailed] " + manager.getPayPlatform() + " " + errorCode + " " + errorMessage);
        if (null != requestCb) {
            requestCb.onFailed(errorCode, errorMessage);
        }
    }
}
