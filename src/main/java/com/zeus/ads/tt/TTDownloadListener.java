package com.zeus.ads.tt;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * The listener the ad classes hand to the ad SDK's setDownloadListener for download ads. The SDK
 * shows the download progress itself (allowShowNotify in TTAd), and the ad classes act on no download
 * event, so it adds nothing to the SDK's listener type.
 */
public class TTDownloadListener implements TTAppDownloadListener {
}
