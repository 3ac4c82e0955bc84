package com.zeus.ads.impl.analytics.api;

import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

/**
 * Ad analytics. This program has no analytics server, so each event goes to the log, tag TAG, starting
 * with its name.
 */
public class ZeusAdsAnalytics {
    public static final String TAG = "ZeusAdsAnalytics";

    public static void adEvent(AdsEventInfo info) {
        if (info != null) {
            LogUtils.i(TAG, info.toString());
        }
    }
}
