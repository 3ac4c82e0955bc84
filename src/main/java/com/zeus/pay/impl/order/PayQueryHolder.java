package com.zeus.pay.impl.order;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.impl.order.cache.model.PayOrderCacheModel;

import java.util.List;

/**
 * One queryPayOrders call, handed to the pay plug-in: it answers with a channel result list or asks the
 * server about cached orders; the game's listener hears each answer on the main thread.
 */
public class PayQueryHolder {
    final PayManager manager;
    final OnQueryPayOrderListener listener;

    PayQueryHolder(PayManager manager, OnQueryPayOrderListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    /**
     * The plug-in's own result; a null or empty list answers 12001.
     */
    public void onChannelResult(List<PayOrderInfo> orders) {
        ZeusSDK.getInstance().runOnMainThread(new QuerySuccessTask(this, orders));
    }

    /**
     * Asks the server whether a cached order is paid.
     */
    public void queryOrder(PayOrderCacheModel order) {
        manager.queryOrderResult(order.getZeusOrderId(), new OrderQueryCallback(this, order));
    }
}
