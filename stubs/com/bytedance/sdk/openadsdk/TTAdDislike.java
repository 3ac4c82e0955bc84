/*
 * Stand-in for the TT ad SDK's dislike dialog, not the real SDK: showing it reports onShow, and the
 * user picks the first reason.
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
        dislike(mCallback);
    }

    /** A user's dislike of an ad: the dialog shows, the user picks the first reason. */
    static void dislike(DislikeInteractionCallback callback) {
        if (callback != null) {
            callback.onShow();
            callback.onSelected(0, "Not interested", false);
        }
    }
}
