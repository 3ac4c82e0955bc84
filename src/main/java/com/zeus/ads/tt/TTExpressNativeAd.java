/*
 * Wraps an express native ad from the ad SDK behind the INativeAd interface. load asks for one ad,
 * and the SDK load listener stores it and flags it loaded. show then renders it, and the render
 * callback puts the view into the caller's container. The flags mLoaded, mShowing and mLoadingAd
 * tie the steps together: a successful load must come before show, each loaded ad renders once,
 * and hiding a shown ad schedules a fresh load after 500 ms. Requests, results, shows and clicks
 * are each sent as analytics events.
 */
package com.zeus.ads.tt;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.List;

public class TTExpressNativeAd implements INativeAd {
    private static final String TAG = TTExpressNativeAd.class.getName();

    private String mPosId;
    private String mScene;
    private boolean mLoaded;
    private Activity mActivity;
    private Context mContext;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTtNativeExpressAd;
    private ViewGroup mContainer;
    private OnAdLoadListener mOnAdLoadListener;
    private INativeAdListener mListener;
    private int mNativeAdWidth;
    private int mNativeAdHeight;
    private boolean mShowing;
    private boolean mLoadingAd;

    public TTExpressNativeAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[create tt native ad] " + posId);
        mActivity = activity;
        mPosId = posId;
        mContext = activity.getApplicationContext();
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // The size is fixed at 260x200 dp and stored in pixels; load converts the width back to dp
        // for the slot.
        mNativeAdWidth = DimensUtils.dip2px(mActivity, 260);
        mNativeAdHeight = DimensUtils.dip2px(mActivity, 200);
    }

    @Override
    public void setAdListener(INativeAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        // Ready means an ad is stored and flagged loaded, nothing is on screen, and destroy has
        // not cleared the SDK handle.
        boolean ready = !mShowing && mTTAdNative != null && mTtNativeExpressAd != null && mLoaded;
        if (ready) {
            LogUtils.d(TAG, "[tt native ad is ready] true");
        }
        return ready;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        LogUtils.d(TAG, "[start load tt native ad] ");
        if (mTTAdNative != null) {
            // A load during display is refused, so the visible ad is never replaced by a new one.
            if (mShowing) {
                LogUtils.w(TAG, "[tt native ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "tt native ad is showing");
                }
                return;
            }

            // A loaded, unshown ad is reused: success is reported at once and no new request is
            // made.
            if (mTtNativeExpressAd != null && mLoaded) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
                return;
            }

            // The SDK callback uses this listener and clears it after one report. A second load
            // before the first returns overwrites it, so only the latest caller hears the result.
            mOnAdLoadListener = listener;

            LogUtils.d(TAG, "[load tt native ad] " + mPosId);
            // Marks a tracked request, so the callbacks send exactly one success or failure event
            // for it.
            mLoadingAd = true;
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "sdk_request_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.NATIVE;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
            // The width goes through px2dip of the 260 dp value, so it comes back to about 260 on
            // any screen; the height is passed as 0, and one ad is asked for.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mPosId)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(DimensUtils.px2dip(mContext, mNativeAdWidth), 0)
                    .setImageAcceptedSize(640, 320)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            // Cleared before the request, so isReady and show reject any older ad while the new
            // one is pending.
            mLoaded = false;
            mTTAdNative.loadNativeExpressAd(adSlot, mNativeExpressAdListener);
        } else if (listener != null) {
            // After destroy the error goes to the load listener passed in, as destroy has cleared
            // the ad listener.
            listener.onAdError(-1, "tt native ad is destroy.");
        }
    }

    @Override
    public void show(Activity activity, ViewGroup nativeAdContainer, String scene) {
        mContainer = nativeAdContainer;
        mScene = scene;
        // Without a loaded ad, show does nothing and tells no listener, though the container and
        // scene are still stored.
        if (mTTAdNative != null && mTtNativeExpressAd != null && mLoaded) {
            // Cleared before rendering, so a second show call before the view appears finds
            // nothing to render and the same ad is not rendered twice.
            mLoaded = false;
            mTtNativeExpressAd.setExpressInteractionListener(mAdInteractionListener);
            // The dislike dialog uses the activity given at construction, not the one passed to
            // show.
            mTtNativeExpressAd.setDislikeCallback(mActivity, mDislikeInteractionCallback);
            if (mTtNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                // 如果是下载类型的广告，可以注册下载状态回调监听
            }
            // Rendering does not return the view here; it arrives in onRenderSuccess, which adds
            // it to mContainer.
            mTtNativeExpressAd.render();
        }
    }

    @Override
    public void hide() {
        // The container is emptied and hidden even when no ad is on screen.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            // The reload runs on the main thread 500 ms later with no listener, so it only
            // restocks mTtNativeExpressAd for the next show.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 500);
        }
    }

    @Override
    public void destroy() {
        hide();
        // Cleared after hide, so the delayed reload that hide may have scheduled finds no SDK
        // handle and, having a null listener, returns without a callback.
        mTTAdNative = null;
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }
        if (mTtNativeExpressAd != null) {
            mTtNativeExpressAd.destroy();
            mTtNativeExpressAd = null;
        }
        mActivity = null;
        mListener = null;
    }

    /**
     * Receives the result of each loadNativeExpressAd call made by load.
     */
    private TTAdNative.NativeExpressAdListener mNativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String message) {
            LogUtils.e(TAG, "[tt native ad onError] code=" + code + ",msg=" + message);
            // The caller hears the error once; the listener is dropped so a later result can't
            // report to it again.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(code, message);
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.NATIVE;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "code=" + code + ",msg=" + message;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            LogUtils.d(TAG, "[tt native ad onNativeExpressAdLoad] " + ads);
            if (ads != null && ads.size() > 0) {
                // Only the first ad is used, which matches the ad count of 1 in the slot. The ad it
                // replaces is released.
                if (mTtNativeExpressAd != null) {
                    mTtNativeExpressAd.destroy();
                }
                // Load refuses to run while an ad is showing, so the ad being replaced here is
                // never the one on screen.
                mTtNativeExpressAd = ads.get(0);
                if (mTtNativeExpressAd != null) {
                    if (mLoadingAd) {
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "sdk_request_ad_success";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.NATIVE;
                        adsEventInfo.adPlat = AdPlatform.TT_AD;
                        adsEventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                    }
                    mLoadingAd = false;
                    // From here isReady returns true and show can render this ad.
                    mLoaded = true;
                    if (mOnAdLoadListener != null) {
                        mOnAdLoadListener.onAdLoaded();
                        mOnAdLoadListener = null;
                    }
                    return;
                }
            }

            // Reached for a null or empty list or a null first ad, all reported as error -1.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(-1, "tt native ad load list is null.");
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.NATIVE;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "TTNativeAd return data error";
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }
    };

    private TTNativeExpressAd.ExpressAdInteractionListener mAdInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            LogUtils.d(TAG, "[tt native ad onAdClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.TT_AD, mScene);
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "click_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.NATIVE;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdShow(View view, int type) {
            LogUtils.d(TAG, "[tt native ad onAdShow] ");
            // The SDK's show notice moves the ad from loaded to showing, so a later hide reports a
            // close and reloads.
            mLoaded = false;
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.TT_AD, mScene);
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.NATIVE;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            // A render failure is only logged. No listener is told and mShowing stays false, so no
            // reload follows; because show already cleared mLoaded, a new load is needed before
            // the next show.
            LogUtils.e(TAG, "[tt native ad onRenderFail] ");
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            LogUtils.d(TAG, "[tt native ad onRenderSuccess] width=" + width + ",height=" + height);
            // The view is placed only if show was given a container; it is centered at its own
            // size, replacing anything already there.
            if (mContainer != null && view != null) {
                mContainer.removeAllViews();
                mContainer.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                );
                mContainer.addView(view, params);
                // Set here as well as in onAdShow, so hide reports a close and reloads once the
                // view is in the container, even if the show notice has not come yet.
                mShowing = true;
            }
        }
    };

    /**
     * Handles the dislike dialog set on the ad in show.
     */
    private TTAdDislike.DislikeInteractionCallback mDislikeInteractionCallback = new TTAdDislike.DislikeInteractionCallback() {
        @Override
        public void onShow() {
        }

        @Override
        public void onSelected(int position, String value, boolean enforce) {
            LogUtils.d(TAG, "[tt native ad dislike onSelected] code=" + position + ",msg=" + value);
            // Picking a dislike reason is treated as the user closing the ad: the view is removed,
            // onAdClose fires and a reload is scheduled.
            hide();
        }

        @Override
        public void onCancel() {
            LogUtils.d(TAG, "[tt native ad dislike onCancel] ");
        }
    };
}
