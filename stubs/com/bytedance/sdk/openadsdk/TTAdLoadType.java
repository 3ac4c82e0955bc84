/*
 * Stand-in for the TT ad SDK's TTAdLoadType, not the real SDK.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
