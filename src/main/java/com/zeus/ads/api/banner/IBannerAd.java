package com.zeus.ads.api.banner;

import android.app.Activity;
import android.view.ViewGroup;

public interface IBannerAd {
    void setAdListener(IBannerAdListener listener);

    void setAdScene(String scene);

    /**
     * Loads a banner and places it in the container.
     */
    void show(Activity activity, ViewGroup container, String scene);

    void hide();

    void destroy();
}
