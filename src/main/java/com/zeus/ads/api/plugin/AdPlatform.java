package com.zeus.ads.api.plugin;

/**
 * The ad networks an ad plug-in serves.
 */
public enum AdPlatform {
    TT_AD
}
