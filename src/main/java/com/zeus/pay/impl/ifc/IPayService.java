/*
 * Declares the four calls a pay plug-in answers: starting a pay for the game's listener, answering
 * an order query through a holder, hearing of a completed order, and naming its platform.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.core.impl.base.IService;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.order.PayQueryHolder;

/**
 * The pay service ("pay_service") that PayManager drives.
 */
public interface IPayService extends IService {
    void pay(PayParams payParams, OnPayListener listener);

    void queryPayOrderInfo(PayQueryHolder holder);

    void reportOrderComplete(PayOrderInfo payOrderInfo, boolean isConsume);

    String getPayPlatform();
}
