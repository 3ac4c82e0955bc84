package com.zeus.ads.api.plugin;

/**
 * The ad kinds; VIDEO is the reward video.
 */
public enum AdType {
    SPLASH, BANNER, INTERSTITIAL, NATIVE, VIDEO, FULLSCREEN_VIDEO
}
