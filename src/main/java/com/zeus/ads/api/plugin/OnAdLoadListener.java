package com.zeus.ads.api.plugin;

/**
 * Answers one load() call: the ad is ready, or why not.
 */
public interface OnAdLoadListener {
    void onAdLoaded();

    void onAdError(int code, String msg);
}
