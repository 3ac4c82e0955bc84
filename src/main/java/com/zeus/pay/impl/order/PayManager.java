/*
 * Central entry point of the payment module: a lazily created singleton that looks up the channel
 * payment service once and forwards pay, query and order-completion calls to it. PayStartTask
 * validates pay requests on the main thread. Order queries go through PayRequestApi, and their
 * early-exit results are posted to the main thread as tasks. Completion reports update the cached
 * order through PayOrderCacheManager and emit analytics before reaching the channel. When no
 * IPayService is registered, payService stays null, and each entry point either reports an error
 * code or skips the channel call.
 */
package com.zeus.pay.impl.order;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.impl.manager.AnalyticsManager;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.component.service.ServiceManager;
import com.zeus.core.impl.component.net.PayRequestApi;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.PayDispatcher;
import com.zeus.pay.impl.order.cache.PayOrderCacheManager;
import com.zeus.pay.impl.order.cache.model.PayOrderCacheModel;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.IPayService;
import com.zeus.pay.impl.ifc.entity.ProductIdInfo;

import java.util.List;

public class PayManager {

    /**
     * Package-visible so the task and callback classes in this package log under the same tag.
     */
    static final String TAG = PayManager.class.getName();
    /**
     * Double-checked locking: volatile makes a fully built instance visible to other threads, and
     * the second null check inside the lock stops two threads that both saw null from building two
     * managers.
     */
    private static volatile PayManager instance = null;
    private static final Object lock = new Object();
    IPayService payService;
    private List<ProductIdInfo> productIds;

    private PayManager() {
        // Looked up only once, in the constructor. If the service registered as "pay_service" is
        // missing or is not an IPayService, payService stays null for the life of the singleton.
        IService service = ServiceManager.getInstance().getService("pay_service");
        LogUtils.d(TAG, "[pay init] " + service);
        if (service instanceof IPayService) {
            this.payService = (IPayService) service;
        }
    }

    public static PayManager getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Prepares the order cache that reportOrderComplete, the query callbacks and
        // clearOrderCache read and write.
        PayOrderCacheManager.getInstance().init(context);
    }

    /**
     * 订单查询接口
     */
    public void queryPayOrders(OnQueryPayOrderListener listener) {
        LogUtils.d(TAG, "[queryPayOrderInfo] ");
        if (null != payService) {
            // PayQueryHolder pairs this manager with the caller's listener, so the query result
            // tasks can both notify the listener and record events.
            payService.queryPayOrderInfo(new PayQueryHolder(this, listener));
        } else {
            if (null != listener) {
                // 12002 marks a missing channel plugin; a null listener gets no notice at all.
                listener.onQueryFailed(12002, "channel pay plugin is null.");
            }
        }
    }

    void recordPayEvent(String event, PayOrderInfo payOrderInfo) {
        // An empty event name or a null order is ignored silently. Price is always sent as 0 and
        // buyNum as 1 here, because only PayOrderInfo fields are used. The cp_success event in
        // reportOrderComplete instead takes its price from the cached order.
        if (!TextUtils.isEmpty(event) && null != payOrderInfo) {
            PayEvent payEvent = new PayEvent();
            payEvent.setPayEvent(event);
            payEvent.setPayScene("");
            payEvent.setProductCategory("");
            payEvent.setZeusOrderId(payOrderInfo.getZeusOrderId());
            payEvent.setGameOrderId(payOrderInfo.getOrderId());
            payEvent.setChannelOrderId(payOrderInfo.getChannelOrderId());
            payEvent.setProductName(payOrderInfo.getProductName());
            payEvent.setProductId(payOrderInfo.getProductId());
            payEvent.setProductDesc("");
            payEvent.setPrice(0);
            payEvent.setBuyNum(1);
            payEvent.setExtraMessage(payOrderInfo.getDeveloperPayload());
            payEvent.setPayPlatform(getPayPlatform());
            AnalyticsManager.getInstance().trackPayEvent(payEvent);
        }
    }

    /**
     * 已废弃，仅记录日志。
     *
     * @param payOrderInfo 订单信息
     */
    @Deprecated
    public void notifyPaySuccess(PayOrderInfo payOrderInfo) {
        LogUtils.d(TAG, "[gameReceivePaySuccess] " + payOrderInfo);
    }

    /**
     * 上报订单完成
     *
     * @param payOrderInfo 订单信息
     */
    public void reportOrderComplete(PayOrderInfo payOrderInfo, boolean isConsume) {
        LogUtils.d(TAG, "[reportOrderComplete] ");
        if (null == payOrderInfo) {
            LogUtils.w(TAG, "[reportOrderComplete] payOrderInfo is null");
        } else {
            // Order of steps: the dispatcher is told first. The cp_success event and the COMPLETED
            // status are written only if the order is found in the cache. The channel service is
            // told last, whether or not a cache entry was found.
            PayDispatcher.onOrderComplete(payOrderInfo);
            //上报 cp_success 事件并更新缓存订单状态
            PayOrderCacheModel orderCache = PayOrderCacheManager.getInstance().getByZeusOrderId(payOrderInfo.getZeusOrderId());
            LogUtils.d(TAG, "[reportOrderComplete] PayOrderCacheModel=" + orderCache);
            if (null != orderCache) {
                PayEvent payEvent = new PayEvent();
                payEvent.setPayPlatform(getPayPlatform());
                payEvent.setPayEvent("cp_success");
                payEvent.setPayScene(orderCache.getPayScene());
                payEvent.setProductCategory(orderCache.getProductCategory());
                payEvent.setZeusOrderId(payOrderInfo.getZeusOrderId());
                payEvent.setGameOrderId(payOrderInfo.getOrderId());
                payEvent.setChannelOrderId(payOrderInfo.getChannelOrderId());
                payEvent.setProductId(payOrderInfo.getProductId());
                payEvent.setProductName(payOrderInfo.getProductName());
                payEvent.setProductDesc(orderCache.getProductDesc());
                payEvent.setPrice(orderCache.getPrice());
                payEvent.setBuyNum(1);
                payEvent.setExtraMessage(payOrderInfo.getDeveloperPayload());
                ChannelPayAnalytics.analytics(payEvent);
                // Marks the cached order as completed by the game; the success path in
                // OrderQueryCallback marks it confirmed.
                orderCache.setStatus(PayOrderCacheModel.STATUS_COMPLETED);
                PayOrderCacheManager.getInstance().update(orderCache);
            }
            if (null != payService) {
                payService.reportOrderComplete(payOrderInfo, isConsume);
            }
        }
    }

    /**
     * 游戏侧接收到玩家购买指令，调用这个方法，在这个方法内触发支付功能。
     *
     * @param payParams 支付参数
     * @param listener  回调
     */
    public void pay(PayParams payParams, OnPayListener listener) {
        // The flag is set on the calling thread before any validation; PayStartTask then runs on
        // the main thread, and the listener hears about validation failures from that task.
        PayDispatcher.payCalled = true;
        ZeusSDK.getInstance().runOnMainThread(new PayStartTask(this, payParams, listener));
    }

    /**
     * 查询订单结果
     *
     * @param zeusOrderId zeus订单号
     * @param requestCb   查询回调
     */
    public void queryOrderResult(String zeusOrderId, RequestCallback requestCb) {
        LogUtils.d(TAG, "[queryOrderResult] " + zeusOrderId);
        Context context = ZeusSDK.getInstance().getContext();
        // Network availability is checked before the id, so with no network even an empty id gets
        // the network error task rather than the empty-id one.
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (!TextUtils.isEmpty(zeusOrderId)) {
                // QueryResponseCallback wraps the caller's callback together with this manager.
                PayRequestApi.queryOrderResult(zeusOrderId, new QueryResponseCallback(this, requestCb));
            } else {
                //在主线程调用
                ZeusSDK.getInstance().runOnMainThread(new EmptyQueryTask(this, requestCb));
            }
        } else {
            LogUtils.e(TAG, "[queryOrderResult failed] network unavailable");
            //在主线程调用
            ZeusSDK.getInstance().runOnMainThread(new NetworkErrorTask(this, requestCb));
        }
    }

    /**
     * 上传订单信息
     *
     * @param data            上传的数据
     * @param uploadDataCall  上传回调
     */
    public void uploadPayOrderInfo(String data, RequestCallback uploadDataCall) {
        LogUtils.d(TAG, "[uploadPayOrderInfo] " + data);
        if (!TextUtils.isEmpty(data)) {
            // Empty or null data is not sent; UploadEmptyTask reports it on the main thread
            // instead.
            PayRequestApi.uploadPayOrderInfo(data, new UploadCallback(this, uploadDataCall));
        } else {
            //在主线程调用
            ZeusSDK.getInstance().runOnMainThread(new UploadEmptyTask(this, uploadDataCall));
        }
    }

    public String getPayPlatform() {
        // Returns null when no pay service was found, and analytics events then carry a null
        // platform.
        if (null != this.payService) {
            return this.payService.getPayPlatform();
        }
        return null;
    }

    /**
     * 获取商品ID列表
     */
    public List<ProductIdInfo> getProductIds() {
        return this.productIds;
    }

    public void clearOrderCache() {
        // Delegates to the order cache; reportOrderComplete only sends cp_success for orders still
        // found there.
        PayOrderCacheManager.getInstance().clear();
    }
}
