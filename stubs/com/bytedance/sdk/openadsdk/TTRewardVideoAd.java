/*
 * Stand-in for the TT ad SDK's reward video ad, not the real SDK: shown on its own window, the video
 * plays StandIn.VIDEO_MILLIS to its end, the reward arrives and it closes; "Skip" ends it early without
 * a reward; a tap on it (tag "ad") is a click on its bar.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    /** The stand-in shows no download bar. */
    public void setShowDownLoadBar(boolean show) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** The stand-in's ads download nothing. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        StandIn.play(activity, mSlot, new StandIn.Video() {
            @Override
            public void show() {
                mListener.onAdShow();
            }

            @Override
            public void click() {
                mListener.onAdVideoBarClick();
            }

            @Override
            public void complete() {
                mListener.onVideoComplete();
                mListener.onRewardArrived(true, 0, new Bundle());
            }

            @Override
            public void skip() {
                mListener.onSkippedVideo();
            }

            @Override
            public void close() {
                mListener.onAdClose();
            }
        });
    }
}
