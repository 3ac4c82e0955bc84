/*
 * One ad event held in public mutable fields.
 */
package com.zeus.ads.impl.analytics.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

/**
 * One ad event, filled in by the ad classes.
 */
public class AdsEventInfo {
    public String eventName;
    public String scene;
    public AdType adType;
    public AdPlatform adPlat;
    public String adPosId;
    public boolean isReward;
    public String msg;

    @Override
    public String toString() {
        // Renders the fields on one line for the log; msg is appended only when non-null, so an
        // event without one ends with "isReward=false" or "isReward=true".
        return eventName + " adType=" + adType + " adPlat=" + adPlat + " adPosId=" + adPosId + " scene=" + scene
                + " isReward=" + isReward + (msg != null ? " msg=" + msg : "");
    }
}
