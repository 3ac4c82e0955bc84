package com.zeus.pay.impl.order;

import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

/**
 * Delivers a channel query result on the main thread and records one "channel_query_success" event
 * per order.
 */
class QuerySuccessTask implements Runnable {

    final List orders;
    final PayQueryHolder owner;

    QuerySuccessTask(PayQueryHolder owner, List orders) {
        this.owner = owner;
        this.orders = orders;
    }

    @Override
    public void run() {
        // A null or empty list is reported to the listener as failure 12001.
        if (null != this.orders && this.orders.size() > 0) {
            if (null != owner.listener) {
                owner.listener.onQuerySuccess(this.orders);
                LogUtils.d(PayManager.TAG, "[onQuerySuccess return] " + this.orders);
            }
            for (Object data : this.orders) {
                // The list is raw, so any element that is not a PayOrderInfo throws
                // ClassCastException here.
                PayOrderInfo info = (PayOrderInfo) data;
                // Events are recorded even when there is no listener.
                owner.owner.recordPayEvent("channel_query_success", info);
            }
        } else {
            if (null != owner.listener) {
                owner.listener.onQueryFailed(12001, "PayOrderInfo is null");
            }
        }
    }
}
