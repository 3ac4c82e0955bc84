package com.zeus.analytics.impl.manager;

import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.base.LogType;
import com.zeus.log.api.LogUtils;

/**
 * Tracks the SDK's analytics events. This program has no analytics backend: events go to the log.
 */
public class AnalyticsManager {
    public static final String TAG = AnalyticsManager.class.getName();
    private static final AnalyticsManager sInstance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return sInstance;
    }

    public void trackPayEvent(PayEvent payEvent) {
        if (payEvent != null) {
            LogUtils.i(TAG, "[trackPayEvent] " + payEvent);
            DebugLogManager.log(LogType.PAY_PLAT, String.valueOf(payEvent));
        }
    }
}
