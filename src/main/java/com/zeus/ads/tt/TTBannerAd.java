/*
 * Shows a TT banner in a container supplied by the caller and passes its events to an
 * IBannerAdListener and to analytics. show stores the scene and container and calls loadAd, which
 * requests a banner with mBannerAdListener. When the banner loads, its view is added to the
 * container if the container is still held, and the interaction and dislike callbacks are
 * attached. mShowing is set when the SDK reports a show and decides whether hide sends onAdClose.
 * mLoadingAd limits request-result analytics to one event per request. destroy drops the ad
 * manager and the listener, after which loadAd only logs an error.
 */
package com.zeus.ads.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

@Deprecated
public class TTBannerAd implements IBannerAd {

    private static final String TAG = TTBannerAd.class.getName();
    private String mPosId;
    private String mScene;
    /**
     * True from a request until its first result callback; the success or failure analytics event
     * is recorded only while it is true, so a repeated callback for the same request logs no
     * second result.
     */
    private boolean mLoadingAd;
    /**
     * Set by onAdShow and cleared by show, hide and a dislike selection; hide sends onAdClose only
     * while it is true.
     */
    private boolean mShowing;

    /**
     * Held from show until hide or destroy; a load that finishes after hide finds it null and adds
     * nothing.
     */
    private ViewGroup mContainer;

    private IBannerAdListener mListener;
    /**
     * Null after destroy, which sends loadAd down its error branch.
     */
    private TTAdNative mTTAdNative;

    /**
     * activity must be non-null. The ad native is created from the application context rather than
     * the activity, and mScene stays null until setAdScene or show sets it.
     */
    public TTBannerAd(Activity activity, String posId) {
        mPosId = posId;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
    }

    @Override
    public void setAdListener(IBannerAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        this.mScene = scene;
    }

    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        this.mScene = scene;
        // Resets mShowing so that a close is not reported for an earlier banner before the new ad
        // has shown.
        mShowing = false;
        this.mContainer = container;
        // Old banner views are removed at once, so the container stays empty until the new load
        // succeeds.
        container.removeAllViews();
        loadAd();
    }

    public void loadAd() {
        LogUtils.d(TAG, "[tt current banner id] " + mPosId);
        // Requests images of 300x64 dp converted to pixels; at density 2.0 that is 600x128 px,
        // while the view is later laid out 54 dp high.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mPosId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DimensUtils.dip2px(ZeusSDK.getInstance().getContext(), 300.0F),
                        DimensUtils.dip2px(ZeusSDK.getInstance().getContext(), 64.0F))
                .build();

        // sdk_request_ad is recorded only when a request is actually sent. After destroy the error
        // goes to mListener, which destroy also cleared, so it is only logged unless a listener is
        // set again.
        if (mTTAdNative != null) {
            mLoadingAd = true;
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "sdk_request_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.BANNER;
            eventInfo.adPlat = AdPlatform.TT_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);

            mTTAdNative.loadBannerAd(adSlot, mBannerAdListener);
        } else {
            LogUtils.e(TAG, "[tt banner ad error] tt banner ad is destroy");
            if (mListener != null) {
                mListener.onAdError(-1, "tt banner ad is destroy");
            }
        }
    }

    @Override
    public void hide() {
        // The container is cleared even if nothing showed, and released so that a load finishing
        // later adds nothing. onAdClose fires only if onAdShow had set mShowing.
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
            mContainer.removeAllViews();
            mContainer = null;
        }
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
        }
    }

    @Override
    public void destroy() {
        // hide runs first so that, if the banner is showing, onAdClose still reaches the listener
        // before the manager and listener are dropped.
        hide();
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
            mContainer.removeAllViews();
            mContainer = null;
        }
        mTTAdNative = null;
        mListener = null;
    }

    private TTAdNative.BannerAdListener mBannerAdListener = new TTAdNative.BannerAdListener() {
        @Override
        public void onError(int code, String message) {
            LogUtils.e(TAG, "[tt banner ad onError] code=" + code + ",msg=" + message);
            if (mListener != null) {
                mListener.onAdError(code, message);
            }
            // Records a failure only for the first result of a request, then clears the flag.
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_failed";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.BANNER;
                eventInfo.adPlat = AdPlatform.TT_AD;
                eventInfo.adPosId = mPosId;
                eventInfo.msg = "code=" + code + ",msg=" + message;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onBannerAdLoad(com.bytedance.sdk.openadsdk.TTBannerAd ttBannerAd) {
            // A null ad or a null banner view counts as a failed load and falls through to the
            // error path below.
            if (ttBannerAd != null) {
                View bannerView = ttBannerAd.getBannerView();
                if (bannerView != null) {
                    LogUtils.d(TAG, "[tt banner ad onBannerAdLoad] " + ttBannerAd);
                    if (mListener != null) {
                        mListener.onAdLoaded();
                    }
                    if (mLoadingAd) {
                        AdsEventInfo eventInfo = new AdsEventInfo();
                        eventInfo.eventName = "sdk_request_ad_success";
                        eventInfo.scene = mScene;
                        eventInfo.adType = AdType.BANNER;
                        eventInfo.adPlat = AdPlatform.TT_AD;
                        eventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(eventInfo);
                    }
                    mLoadingAd = false;
                    // Sets the SDK slide interval to 30 * 1000 = 30000 ms.
                    ttBannerAd.setSlideIntervalTime(30 * 1000);

                    // If hide or destroy ran during loading, mContainer is null and the view is
                    // not attached, although onAdLoaded has already been sent.
                    if (mContainer != null) {
                        mContainer.setVisibility(View.VISIBLE);
                        mContainer.removeAllViews();
                        bannerView.setVisibility(View.VISIBLE);
                        // Full width and 54 dp high; at density 3.0 this is 162 px.
                        mContainer.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                DimensUtils.dip2px(ZeusSDK.getInstance().getContext(), 54.0F)));
                    }

                    // The listeners are attached after the view is added; from then on show and
                    // click events reach mListener and analytics.
                    ttBannerAd.setBannerInteractionListener(mAdInteractionListener);
                    ttBannerAd.setShowDislikeIcon(mDislikeInteractionCallback);
                    return;
                }
            }
            LogUtils.e(TAG, "[tt banner ad error] TTBannerAd return data error");
            if (mListener != null) {
                mListener.onAdError(-1, "TTBannerAd return data error");
            }
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_failed";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.BANNER;
                eventInfo.adPlat = AdPlatform.TT_AD;
                eventInfo.adPosId = mPosId;
                eventInfo.msg = "TTBannerAd return data error";
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }
    };

    private com.bytedance.sdk.openadsdk.TTBannerAd.AdInteractionListener mAdInteractionListener
            = new com.bytedance.sdk.openadsdk.TTBannerAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            LogUtils.d(TAG, "[tt banner ad onAdClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.TT_AD, mScene);
            }
            // click_ad is recorded for every click, whatever the value of mLoadingAd.
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "click_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.BANNER;
            eventInfo.adPlat = AdPlatform.TT_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdShow(View view, int type) {
            LogUtils.d(TAG, "[tt banner ad onAdShow] ");
            // Marks the banner as shown so that a later hide reports onAdClose.
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.TT_AD, mScene);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.BANNER;
            eventInfo.adPlat = AdPlatform.TT_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }
    };

    private TTAdDislike.DislikeInteractionCallback mDislikeInteractionCallback = new TTAdDislike.DislikeInteractionCallback() {
        @Override
        public void onShow() {
        }

        @Override
        public void onSelected(int position, String value, boolean enforce) {
            // Choosing a dislike option removes the banner and reports onAdClose whether or not
            // onAdShow ran, unlike hide. The container reference is kept, so a later load can
            // still fill it.
            if (mContainer != null) {
                mContainer.removeAllViews();
                mContainer.setVisibility(View.GONE);
            }
            LogUtils.d(TAG, "[tt banner ad onSelected] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            mShowing = false;
        }

        @Override
        public void onCancel() {
        }
    };
}
