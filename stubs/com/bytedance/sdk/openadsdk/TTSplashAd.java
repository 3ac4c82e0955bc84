/*
 * Stand-in for the TT ad SDK's splash ad, not the real SDK: its view reports its show once on screen,
 * and a tap on it (tag "ad") is a click. It runs no countdown of its own.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final View mView;
    private AdInteractionListener mListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, AdSlot slot) {
        mView = StandIn.label(context, slot, "Splash", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(v, StandIn.INTERACTION_TYPE);
                }
            }
        });
        StandIn.onShown(mView, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdShow(mView, StandIn.INTERACTION_TYPE);
                }
            }
        });
    }

    public View getSplashView() {
        return mView;
    }

    /** The stand-in has no countdown or skip button of its own, so there is nothing to turn off. */
    public void setNotAllowSdkCountdown() {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }
}
