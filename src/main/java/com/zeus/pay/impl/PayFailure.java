package com.zeus.pay.impl;

import com.zeus.pay.api.entity.PayParams;

/**
 * A pay that failed before or in the channel, with its reason.
 */
public class PayFailure {
    private final PayParams payParams;
    private final String message;

    public PayFailure(PayParams payParams, String message) {
        this.payParams = payParams;
        this.message = message;
    }

    @Override
    public String toString() {
        return message + " PayParams=[" + payParams + "]";
    }
}
