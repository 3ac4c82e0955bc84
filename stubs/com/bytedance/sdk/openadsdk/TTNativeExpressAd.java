/*
 * Stand-in for the TT ad SDK's express ad (banner, native and interstitial), not the real SDK.
 * render() answers render success with a view built from the slot; the view reports its show once on
 * screen (as an interstitial: on its own window, whose "Close" button dismisses it). A tap on the ad
 * (tag "ad") is a click, its dislike button (tag "dislike") a dislike.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    private final Context mContext;
    private final AdSlot mSlot;
    private ExpressAdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislike;
    private View mView;
    private Dialog mDialog;
    private boolean mDestroyed;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    /** The stand-in serves one ad, so there is nothing to rotate. */
    public void setSlideIntervalTime(int intervalMillis) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislike = callback;
    }

    public int getInteractionType() {
        return StandIn.INTERACTION_TYPE;
    }

    /** The stand-in's ads download nothing. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mListener == null) {
                    return;
                }
                mView = StandIn.express(mContext, mSlot, new View.OnClickListener() {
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
                StandIn.onShown(mView, new Runnable() {
                    @Override
                    public void run() {
                        if (!mDestroyed && mListener != null) {
                            mListener.onAdShow(mView, StandIn.INTERACTION_TYPE);
                        }
                    }
                });
                mListener.onRenderSuccess(mView, mSlot.getExpressWidth(), mSlot.getExpressHeight());
            }
        }, 0);
    }

    public void showInteractionExpressAd(Activity activity) {
        if (mView == null || mView.getParent() != null) {
            return;
        }
        mDialog = StandIn.screen(activity, mView, "Close", new Runnable() {
            @Override
            public void run() {
                if (mListener instanceof AdInteractionListener) {
                    ((AdInteractionListener) mListener).onAdDismiss();
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
