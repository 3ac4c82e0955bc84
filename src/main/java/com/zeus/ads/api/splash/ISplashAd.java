package com.zeus.ads.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

public interface ISplashAd {
    void setAdListener(ISplashAdListener listener);

    /**
     * Loads and shows the splash in the container.
     */
    void show(Activity activity, ViewGroup container, int defaultSplashResId, String scene);

    void destroy();
}
