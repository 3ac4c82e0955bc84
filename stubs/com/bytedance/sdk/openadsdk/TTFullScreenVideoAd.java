/*
 * Stand-in for the TT ad SDK's full-screen video ad, not the real SDK: shown on its own window, the
 * video plays StandIn.VIDEO_MILLIS to its end and closes; "Skip" ends it early; a tap on it (tag "ad")
 * is a click on its bar.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private final AdSlot mSlot;
    private FullScreenVideoAdInteractionListener mListener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    /** The stand-in shows no download bar. */
    public void setShowDownLoadBar(boolean show) {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    /** The stand-in's ads download nothing. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity) {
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

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String customScene) {
        showFullScreenVideoAd(activity);
    }
}
