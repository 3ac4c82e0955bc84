/*
 * Wraps the caller's RequestCallback for an order upload. Each answer is logged under PayManager's
 * tag with the pay platform, and then the body, or the error code and message, is passed on
 * unchanged. A null caller callback leaves only the log line.
 */
package com.zeus.pay.impl.order;

import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

/**
 * Passes the server's answer to an order upload on to the caller's callback.
 */
class UploadCallback implements RequestCallback {
    final PayManager manager;
    final RequestCallback uploadDataCall;

    UploadCallback(PayManager manager, RequestCallback uploadDataCall) {
        this.manager = manager;
        this.uploadDataCall = uploadDataCall;
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.d(PayManager.TAG, "[uploadPayOrderInfo onSuccess] " + manager.getPayPlatform() + " " + response);
        if (null != uploadDataCall) {
            uploadDataCall.onSuccess(response);
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        // Failed uploads are logged at debug level, the same as successes, not as warnings.
        LogUtils.d(PayManager.TAG, "[uploadPayOrderInfo onFailed] " + manager.getPayPlatform() + " " + errorCode + " " + errorMessage);
        if (null != uploadDataCall) {
            uploadDataCall.onFailed(errorCode, errorMessage);
        }
    }
}
