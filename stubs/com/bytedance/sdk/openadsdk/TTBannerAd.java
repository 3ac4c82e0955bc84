/*
 * Stand-in for the TT ad SDK's (older) banner ad, not the real SDK: its view reports its show once on
 * screen; a tap on it (tag "ad") is a click, its dislike button (tag "dislike") a dislike.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {
    private final View mView;
    private AdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislike;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    TTBannerAd(Context context, AdSlot slot) {
        mView = StandIn.express(context, slot, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(v, StandIn.INTERACTION_TYPE);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TTAdDislike.dislike(mDislike);
            }
        });
        mView.findViewWithTag("dislike").setVisibility(View.GONE);
        StandIn.onShown(mView, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdShow(mView, StandIn.INTERACTION_TYPE);
                }
            }
        });
    }

    public View getBannerView() {
        return mView;
    }

    /** The stand-in serves one banner, so there is nothing to rotate. */
    public void setSlideIntervalTime(int intervalMillis) {
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        mDislike = callback;
        mView.findViewWithTag("dislike").setVisibility(View.VISIBLE);
    }
}
