/*
 * Writes debug-level log lines under tag ZeusDebug, each prefixed with its log type in brackets.
 */
package com.zeus.core.impl;

import com.zeus.core.impl.base.LogType;
import com.zeus.log.api.LogUtils;

public class DebugLogManager {
    private static final String TAG = "ZeusDebug";

    public static void log(LogType type, String msg) {
        LogUtils.d(TAG, "[" + type + "] " + msg);
    }
}
