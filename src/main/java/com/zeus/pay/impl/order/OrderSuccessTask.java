package com.zeus.pay.impl.order;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

/**
 * Hands one server-confirmed order to the game's query listener on the main thread.
 */
class OrderSuccessTask implements Runnable {
    final OrderQueryCallback callback;
    final List<PayOrderInfo> orders;

    OrderSuccessTask(OrderQueryCallback callback, List<PayOrderInfo> orders) {
        this.callback = callback;
        this.orders = orders;
    }

    @Override
    public void run() {
        if (null != callback.holder.listener) {
            callback.holder.listener.onQuerySuccess(orders);
        }
    }
}
