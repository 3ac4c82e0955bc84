package com.zeus.indulgence.impl.limit;

import com.zeus.core.impl.component.pay.PaidAmountRecorder;
import com.zeus.core.impl.storage.ZeusStorageManager;

/**
 * The minors' spending rule: under 8 no pay; 8 to 15 at most 50 yuan a payment and 200 a month;
 * 16 and 17 at most 100 and 400. The age is the one the SDK stored under "user_age"; none stored
 * means no limit.
 */
public class PayLimitChecker {
    public static final String KEY_USER_AGE = "user_age";

    public static boolean isPayAllowed(float yuan) {
        int age = ZeusStorageManager.getInstance().getInt(KEY_USER_AGE, -1);
        if (age < 0 || age >= 18) {
            return true;
        }
        if (age < 8) {
            return false;
        }
        float single = age < 16 ? 50 : 100;
        float month = age < 16 ? 200 : 400;
        float paid = PaidAmountRecorder.getMonthAmount() / 100f;
        return yuan <= single && paid + yuan <= month;
    }
}
