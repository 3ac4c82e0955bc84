package com.zeus.core.impl.report;

import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.base.LogType;
import com.zeus.log.api.LogUtils;

/**
 * Reports a failure the game should know about: the error log and the debug log.
 */
public class FailureReporter {
    private static final String TAG = FailureReporter.class.getName();

    public static void report(String message) {
        LogUtils.e(TAG, "[failure] " + message);
        DebugLogManager.log(LogType.PAY_PLAT, message);
    }
}
