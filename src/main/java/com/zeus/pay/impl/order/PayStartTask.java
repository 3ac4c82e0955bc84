/*
 * Runs a pay request on the main thread. It checks the PayParams fields one by one in a fixed
 * order and stops at the first failure, which it reports both to PayDispatcher.notifyPayFailed
 * and, with code 12004, to the listener. Params that pass are normalised to a price in fen,
 * checked against the minor payment limit, and handed to the channel service held by PayManager.
 * The PayParams object is changed in place, so the caller's instance ends up holding the fen price
 * and unit.
 */
package com.zeus.pay.impl.order;

import android.text.TextUtils;

import com.zeus.core.impl.report.FailureReporter;
import com.zeus.indulgence.impl.limit.PayLimitChecker;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.PayDispatcher;
import com.zeus.pay.impl.PayFailure;

class PayStartTask implements Runnable {

    final PayParams params;
    final PayManager manager;
    final OnPayListener listener;

    PayStartTask(PayManager manager, PayParams params, OnPayListener listener) {
        this.manager = manager;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A null params object is handled in the final else branch, which still builds a
        // PayFailure from the null value.
        if (null != this.params) {
            LogUtils.d(PayManager.TAG, "[pay] " + this.params);
            if (TextUtils.isEmpty(this.params.getProductId())) {
                String errorMsg = "支付参数错误，productId字段为空!";
                PayDispatcher.notifyPayFailed(new PayFailure(params, errorMsg));
                if (null != listener) {
                    listener.onPayFailed(12004, errorMsg);
                }
                return;
            }
            // matches tests the whole string, so "1001" passes while "A1" or "10 01" fails.
            if (!this.params.getProductId().matches("[0-9]+")) {
                String errorMsg = "支付参数错误，productId字段非纯数字!";
                PayDispatcher.notifyPayFailed(new PayFailure(params, errorMsg));
                if (null != listener) {
                    listener.onPayFailed(12004, errorMsg);
                }
                return;
            }

            if (TextUtils.isEmpty(this.params.getProductName())) {
                String errorMsg = "支付参数错误，productName字段为空!";
                PayDispatcher.notifyPayFailed(new PayFailure(params, errorMsg));
                if (null != listener) {
                    listener.onPayFailed(12004, errorMsg);
                }
                return;
            }
            // Rejects the name if it contains any one character from the bracketed set, which
            // includes the space, ASCII and full-width parentheses, the dot and the hyphen; a name
            // such as "Gold Pack" fails on its space.
            if (this.params.getProductName().matches(".*[\\#\\'\\&\\/\\?\\$\\^\\*\\:\\）\\（\\<\\>\\,\\\\\\|\\%\\+\\!\\-\\=\\)\\(\\@\\`\\·\\、\\.\\;\\}\\{\\[\\]\\ ]+.*")) {
                String errorMsg = "支付参数错误，productName字段包含特殊字符!";
                PayDispatcher.notifyPayFailed(new PayFailure(params, errorMsg));
                if (null != listener) {
                    listener.onPayFailed(12004, errorMsg);
                }
                return;
            }
            if (TextUtils.isEmpty(this.params.getProductDesc())) {
                String errorMsg = "支付参数错误，productDesc字段为空!";
                PayDispatcher.notifyPayFailed(new PayFailure(params, errorMsg));
                if (null != listener) {
                    listener.onPayFailed(12004, errorMsg);
                }
                return;
            }
            // Uses the same character set as the productName check.
            if (this.params.getProductDesc().matches(".*[\\#\\'\\&\\/\\?\\$\\^\\*\\:\\）\\（\\<\\>\\,\\\\\\|\\%\\+\\!\\-\\=\\)\\(\\@\\`\\·\\、\\.\\;\\}\\{\\[\\]\\ ]+.*")) {
                String errorMsg = "支付参数错误，productDesc字段包含特殊字符!";
                PayDispatcher.notifyPayFailed(new PayFailure(params, errorMsg));
                if (null != listener) {
                    listener.onPayFailed(12004, errorMsg);
                }
                return;
            }
            // Checked before unit conversion, so it applies to the price in whatever unit the
            // caller gave.
            if (this.params.getPrice() <= 0) {
                String errorMsg = "支付参数错误，price字段必须大于0!";
                PayDispatcher.notifyPayFailed(new PayFailure(params, errorMsg));
                if (null != listener) {
                    listener.onPayFailed(12004, errorMsg);
                }
                return;
            }

            // orderId is optional: an empty or null value skips both orderId checks. A non-empty
            // one must use only letters, digits and underscores, and then be at most 64
            // characters, so 65 characters fails.
            if (!TextUtils.isEmpty(this.params.getOrderId()) && !this.params.getOrderId().matches("[0-9a-zA-Z_]+")) {
                String errorMsg = "支付参数错误，orderId字段只可以包含数字、字母和下划线!";
                PayDispatcher.notifyPayFailed(new PayFailure(params, errorMsg));
                if (null != listener) {
                    listener.onPayFailed(12004, errorMsg);
                }
                return;
            }

            if (!TextUtils.isEmpty(this.params.getOrderId()) && this.params.getOrderId().length() > 64) {
                String errorMsg = "支付参数错误，orderId字段长度不能超过64个字符!";
                PayDispatcher.notifyPayFailed(new PayFailure(params, errorMsg));
                if (null != listener) {
                    listener.onPayFailed(12004, errorMsg);
                }
                return;
            }
            // developerPayload is also optional, and only its length is limited, to 64 characters.
            if (!TextUtils.isEmpty(this.params.getDeveloperPayload()) && this.params.getDeveloperPayload().length() > 64) {
                String errorMsg = "支付参数错误，developerPayload字段长度不能超过64个字符!";
                PayDispatcher.notifyPayFailed(new PayFailure(params, errorMsg));
                if (null != listener) {
                    listener.onPayFailed(12004, errorMsg);
                }
                return;
            }
            //Amend the amount unit, It's uniformly calculated in cents.
            PayParams.UNIT unit = this.params.getUnit();
            int price = this.params.getPrice();
            // A missing unit counts as yuan. A yuan price is multiplied by 100, so 6 becomes 600
            // fen, and any other unit leaves the price as given.
            if (unit == null) unit = PayParams.UNIT.RMB_YUAN;
            if (unit == PayParams.UNIT.RMB_YUAN) {
                this.params.setUnit(PayParams.UNIT.RMB_FEN);
                this.params.setPrice(price * 100);
            }
            //未成年人支付限制检查（金额以元为单位）
            boolean isGrownUp = PayLimitChecker.isPayAllowed((float) this.params.getPrice() / 100);
            if (isGrownUp) {
                if (null != manager.payService) {
                    manager.payService.pay(this.params, this.listener);
                } else {
                    // Without a channel service the failure uses code 12003 and is also sent to
                    // FailureReporter.
                    String errorMsg = "未找到支付插件，请联系技术!";
                    PayDispatcher.notifyPayFailed(new PayFailure(params, errorMsg));
                    if (null != listener) {
                        listener.onPayFailed(12003, errorMsg);
                    }
                    FailureReporter.report("zeus pay failed:PayParams=[" + this.params + "],Not found pay service");
                }
            } else {
                // A blocked payment reaches the listener with code 12003 and goes to
                // FailureReporter, but unlike the other failures it is not passed to
                // PayDispatcher.notifyPayFailed.
                if (null != listener) {
                    listener.onPayFailed(12003, "未成年人支付限制！");
                }
                FailureReporter.report("zeus pay failed:PayParams=[" + this.params + "],未成年人支付限制");
            }
        } else {
            String errorMsg = "支付参数不能传空!";
            PayDispatcher.notifyPayFailed(new PayFailure(this.params, errorMsg));
            if (null != listener) {
                listener.onPayFailed(12004, errorMsg);
            }
        }
    }
}
