/*
 * Turns the server's answer to one cached-order query into the result for that order. On success
 * it builds a PayOrderInfo from the cached model's fields and records a channel_query_success
 * event through the holder's PayManager. It then marks the cache entry confirmed, saves it, and
 * posts OrderSuccessTask to the main thread. On failure it tells PayOrderCacheManager and posts
 * OrderFailTask.
 */
package com.zeus.pay.impl.order;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.component.pay.PaidAmountRecorder;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.impl.order.cache.PayOrderCacheManager;
import com.zeus.pay.impl.order.cache.model.PayOrderCacheModel;

import java.util.ArrayList;
import java.util.List;

class OrderQueryCallback implements RequestCallback {

    /**
     * The main-thread tasks receive this callback itself, so they reach both the holder and the
     * cache entry through these fields.
     */
    final PayQueryHolder holder;
    final PayOrderCacheModel orderCache;

    OrderQueryCallback(PayQueryHolder holder, PayOrderCacheModel orderCache) {
        this.holder = holder;
        this.orderCache = orderCache;
    }

    @Override
    public void onSuccess(String response) {
        // The list always holds exactly one order, built only from cached fields, so it reflects
        // what was stored when the order was cached.
        List<PayOrderInfo> list = new ArrayList<>();
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setOrderId(orderCache.getOrderId());
        payOrderInfo.setZeusOrderId(orderCache.getZeusOrderId());
        payOrderInfo.setChannelOrderId(orderCache.getChannelOrderId());
        payOrderInfo.setProductId(orderCache.getProductId());
        payOrderInfo.setProductName(orderCache.getProductName());
        payOrderInfo.setDeveloperPayload(orderCache.getDeveloperPayload());
        list.add(payOrderInfo);
        holder.manager.recordPayEvent("channel_query_success", payOrderInfo);
        // Adds the cached price to the paid-amount total the first time the server confirms this order.
        if (orderCache.getStatus() != PayOrderCacheModel.STATUS_CONFIRMED) {
            PaidAmountRecorder.record(orderCache.getPrice());
        }
        // The confirmed status is written and saved before the success task is posted.
        orderCache.setStatus(PayOrderCacheModel.STATUS_CONFIRMED);
        PayOrderCacheManager.getInstance().update(orderCache);
        //在主线程调用
        ZeusSDK.getInstance().runOnMainThread(new OrderSuccessTask(this, list));
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        LogUtils.d(PayManager.TAG, "[queryOrderResult onFailed] ");
        // Cache bookkeeping for the failed query happens before the failure task is posted.
        PayOrderCacheManager.getInstance().onQueryFailed(orderCache);
        //在主线程调用
        ZeusSDK.getInstance().runOnMainThread(new OrderFailTask(this, errorCode, errorMessage));
    }
}
