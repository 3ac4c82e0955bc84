/*
 * Callbacks of a full-screen video: shown, played to the end, closed, or failed with code and
 * message.
 */
package com.zeus.ads.api.fullscreenvideo;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IFullScreenVideoAdListener {
    void onAdShow(AdPlatform platform, String scene);

    void onVideoPlayFinish();

    void onAdClose(AdPlatform platform, String scene);

    void onAdError(int code, String msg);
}
