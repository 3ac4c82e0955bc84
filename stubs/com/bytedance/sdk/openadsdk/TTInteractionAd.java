/*
 * Stand-in for the TT ad SDK's (older) interstitial ad, not the real SDK: shown on its own window over
 * the activity, it reports its show; a tap on the ad (tag "ad") is a click, "Close" dismisses it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public class TTInteractionAd {
    private final AdSlot mSlot;
    private AdInteractionListener mListener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    TTInteractionAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return StandIn.INTERACTION_TYPE;
    }

    /** The stand-in's ads download nothing. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showInteractionAd(Activity activity) {
        View ad = StandIn.label(activity, mSlot, "Interstitial", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked();
                }
            }
        });
        StandIn.screen(activity, ad, "Close", new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdDismiss();
                }
            }
        });
        StandIn.onShown(ad, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdShow();
                }
            }
        });
    }
}
