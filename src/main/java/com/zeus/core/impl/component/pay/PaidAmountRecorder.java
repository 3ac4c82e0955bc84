/*
 * Keeps a running sum of paid fen in storage under one key per calendar month, so each new month
 * starts again from zero. PayLimitChecker reads this sum to cap monthly spending.
 */
package com.zeus.core.impl.component.pay;

import com.zeus.core.impl.storage.ZeusStorageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The amount (fen) the user paid in the current month, stored per month.
 */
public class PaidAmountRecorder {
    private static final String KEY_PREFIX = "paid_amount_";

    /**
     * Synchronized so that two records cannot both read the same old total and lose one amount.
     */
    public static synchronized void record(int fen) {
        String key = monthKey();
        ZeusStorageManager.getInstance().putInt(key, ZeusStorageManager.getInstance().getInt(key, 0) + fen);
    }

    public static int getMonthAmount() {
        return ZeusStorageManager.getInstance().getInt(monthKey(), 0);
    }

    private static String monthKey() {
        return KEY_PREFIX + new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
    }
}
