package com.zeus.ads.api.interstitial;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IInterstitialAd {
    void setAdListener(IInterstitialAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener listener);

    /**
     * isReward: the show pays a reward (onAdReward / onAdRewardFailed) where the ad class supports it.
     */
    void show(Activity activity, String scene, boolean isReward);

    void destroy();
}
