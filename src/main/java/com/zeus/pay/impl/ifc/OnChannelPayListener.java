/*
 * A channel plug-in reports a pay's success, its cancellation, or a failure code and message.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.pay.impl.ifc.entity.ChannelPayResult;

/**
 * A channel plug-in's pay result.
 */
public interface OnChannelPayListener {
    void onPaySuccess(ChannelPayResult result);

    void onPayCancel();

    void onPayFailed(int code, String msg);
}
