/*
 * Delivers a channel order query's result on the main thread. A non-empty list goes to the
 * listener's onQuerySuccess, and then each order is recorded as a channel_query_success event. A
 * null or empty list becomes onQueryFailed with code 12001.
 */
package com.zeus.pay.impl.order;

import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

class QuerySuccessTask implements Runnable {

    final List<PayOrderInfo> orders;
    final PayQueryHolder holder;

    QuerySuccessTask(PayQueryHolder holder, List<PayOrderInfo> orders) {
        this.holder = holder;
        this.orders = orders;
    }

    @Override
    public void run() {
        if (null != this.orders && this.orders.size() > 0) {
            if (null != holder.listener) {
                holder.listener.onQuerySuccess(this.orders);
                LogUtils.d(PayManager.TAG, "[onQuerySuccess return] " + this.orders);
            }
            for (PayOrderInfo info : this.orders) {
                // Events are recorded for every order even when the holder has no listener.
                holder.manager.recordPayEvent("channel_query_success", info);
            }
        } else {
            if (null != holder.listener) {
                holder.listener.onQueryFailed(12001, "PayOrderInfo is null");
            }
        }
    }
}
