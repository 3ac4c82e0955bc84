/*
 * Stand-in for the TT ad SDK's download listener type, not the real SDK. The stand-in's ads download
 * nothing (no network), so it reports no download events.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}
