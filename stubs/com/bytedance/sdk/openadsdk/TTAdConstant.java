/*
 * Stand-in for the TT ad SDK's TTAdConstant, not the real SDK: the constants the ad classes use.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
