package com.zeus.pay.impl;

import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.base.LogType;
import com.zeus.pay.api.entity.PayOrderInfo;

/**
 * The pay state that the debug tool follows: whether the game called pay, its failures and completed orders.
 */
public class PayDispatcher {
    public static volatile boolean payCalled;

    public static void notifyPayFailed(PayFailure failure) {
        DebugLogManager.log(LogType.PAY_PLAT, "pay failed: " + failure);
    }

    public static void onOrderComplete(PayOrderInfo payOrderInfo) {
        DebugLogManager.log(LogType.PAY_PLAT, "order complete: " + payOrderInfo);
    }
}
