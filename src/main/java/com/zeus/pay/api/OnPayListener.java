package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

/**
 * The game's pay result, on the main thread.
 */
public interface OnPayListener {
    void onPaySuccess(PayOrderInfo payOrderInfo);

    void onPayCancel();

    void onPayFailed(int code, String msg);
}
