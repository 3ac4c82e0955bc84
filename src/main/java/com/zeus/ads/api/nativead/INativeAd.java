/*
 * A native ad: set a listener, load it, check isReady, show it in a container the game provides
 * for a scene, hide it, then destroy it.
 */
package com.zeus.ads.api.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface INativeAd {
    void setAdListener(INativeAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener listener);

    /**
     * Places the loaded ad in the container.
     */
    void show(Activity activity, ViewGroup nativeAdContainer, String scene);

    void hide();

    void destroy();
}
