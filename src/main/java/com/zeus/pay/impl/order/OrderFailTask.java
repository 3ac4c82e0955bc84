package com.zeus.pay.impl.order;

/**
 * Tells the game's query listener, on the main thread, that the server did not confirm an order.
 */
class OrderFailTask implements Runnable {
    final OrderQueryCallback callback;
    final int code;
    final String message;

    OrderFailTask(OrderQueryCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (null != callback.holder.listener) {
            callback.holder.listener.onQueryFailed(code, message);
        }
    }
}
