/*
 * Callbacks of an interstitial; the reward and reward-failed callbacks apply to shows made with
 * isReward true.
 */
package com.zeus.ads.api.interstitial;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IInterstitialAdListener {
    void onAdShow(AdPlatform platform, String scene);

    void onAdClick(AdPlatform platform, String scene);

    void onAdClose(AdPlatform platform, String scene);

    void onAdReward();

    void onAdRewardFailed();

    void onAdError(int code, String msg);
}
