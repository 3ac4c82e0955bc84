/*
 * Stand-in for the TT ad SDK's dislike dialog, not the real SDK: showing it reports onShow.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    private DislikeInteractionCallback mCallback;

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        mCallback = callback;
    }

    public void showDislikeDialog() {
        if (mCallback != null) {
            mCallback.onShow();
        }
    }

    /** A user's dislike of an express ad: the dialog shows, the user picks the first reason. */
    static void dislike(DislikeInteractionCallback callback) {
        if (callback != null) {
            callback.onShow();
            callback.onSelected(0, "Not interested", false);
        }
    }
}
