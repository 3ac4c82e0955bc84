package com.zeus.pay.impl.order;

import com.zeus.core.impl.base.net.RequestCallback;

/**
 * An order query without a network fails at once (code -1, as when the server cannot be reached). Runs on the main thread.
 */
class NetworkErrorTask implements Runnable {
    final PayManager manager;
    final RequestCallback requestCb;

    NetworkErrorTask(PayManager manager, RequestCallback requestCb) {
        this.manager = manager;
        this.requestCb = requestCb;
    }

    @Override
    public void run() {
        if (null != requestCb) {
            requestCb.onFailed(-1, "network unavailable");
        }
    }
}
