package com.zeus.pay.impl.order;

import com.zeus.core.impl.base.net.RequestCallback;

/**
 * An upload without data fails at once (code 400, as the server answers a bad request). Runs on the main thread.
 */
class UploadEmptyTask implements Runnable {
    final PayManager manager;
    final RequestCallback requestCb;

    UploadEmptyTask(PayManager manager, RequestCallback requestCb) {
        this.manager = manager;
        this.requestCb = requestCb;
    }

    @Override
    public void run() {
        if (null != requestCb) {
            requestCb.onFailed(400, "upload data is empty");
        }
    }
}
