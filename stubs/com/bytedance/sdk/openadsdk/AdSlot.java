/*
 * Stand-in for the TT ad SDK's AdSlot, not the real SDK: keeps what the stand-in builds an ad from.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String mCodeId;
    private int mAdCount = 1;
    private int mImageWidth;
    private int mImageHeight;
    private float mExpressWidth;
    private float mExpressHeight;

    String getCodeId() {
        return mCodeId;
    }

    int getAdCount() {
        return mAdCount;
    }

    int getImageWidth() {
        return mImageWidth;
    }

    int getImageHeight() {
        return mImageHeight;
    }

    float getExpressWidth() {
        return mExpressWidth;
    }

    float getExpressHeight() {
        return mExpressHeight;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.mAdCount = Math.max(1, count);
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mImageWidth = width;
            mSlot.mImageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            mSlot.mExpressWidth = widthDp;
            mSlot.mExpressHeight = heightDp;
            return this;
        }

        /* Request details the stand-in's ads do not depend on. */

        public Builder setSupportDeepLink(boolean support) {
            // This setter and the ones below drop their argument in this stub, whereas the real
            // AdSlot keeps these request details for the ad request.
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
