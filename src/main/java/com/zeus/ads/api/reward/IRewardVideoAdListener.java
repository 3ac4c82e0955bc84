/*
 * Callbacks of a reward video: shown, clicked, played to the end, closed, reward paid or refused,
 * or an error code with message.
 */
package com.zeus.ads.api.reward;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IRewardVideoAdListener {
    void onAdShow(AdPlatform platform, String scene);

    void onAdClick(AdPlatform platform, String scene);

    void onVideoPlayFinish();

    void onAdClose(AdPlatform platform, String scene);

    void onAdReward();

    void onAdRewardFailed();

    void onAdError(int code, String msg);
}
