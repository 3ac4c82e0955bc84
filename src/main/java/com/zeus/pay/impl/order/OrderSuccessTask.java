package com.zeus.pay.impl.order;

import java.util.List;

/**
 * Hands one server-confirmed order to the game's query listener on the main thread.
 */
class OrderSuccessTask implements Runnable {
    final OrderQueryCallback callback;
    final List orders;

    OrderSuccessTask(OrderQueryCallback callback, List orders) {
        this.callback = callback;
        this.orders = orders;
    }

    @Override
    public void run() {
        if (null != callback.owner.listener) {
            callback.owner.listener.onQuerySuccess(orders);
        }
    }
}
