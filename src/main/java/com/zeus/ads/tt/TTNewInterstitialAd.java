/*
 * Wraps the TT open ad SDK's full-screen video ad as an interstitial behind IInterstitialAd. load
 * builds a preload AdSlot, requests an ad and starts an 8-second main-thread timer that only
 * clears the loading flag. The SDK load callback keeps the ad, marks it ready and answers the
 * one-shot load listener. show plays the stored ad once and then drops it. The interaction
 * callbacks track the showing state, forward show and close events and queue a reload 500 ms after
 * close, while analytics events mark each stage.
 */
package com.zeus.ads.tt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class TTNewInterstitialAd implements IInterstitialAd {

    private static final String TAG = TTNewInterstitialAd.class.getName();
    /**
     * What code of the message that load posts to mHandler when the request timeout runs out.
     */
    private static final int LOADING_TIMEOUT = 0x1;

    private String mPosId;
    private String mScene;
    /**
     * mShowing is true from onAdShow until onAdClose, onSkippedVideo or destroy, and while true
     * load is refused and isReady is false.
     */
    private boolean mShowing = false;
    /**
     * mReady is true from onFullScreenVideoAdLoad until show or onAdShow, and only counts together
     * with a non-null mTTFullScreenVideoAd.
     */
    private boolean mReady = false;
    /**
     * mLoading is true from a started request until its result, the timeout or onAdShow, and
     * blocks overlapping requests.
     */
    private boolean mLoading = false;
    private TTAdNative mTTAdNative;
    private IInterstitialAdListener mListener;
    private Handler mHandler;

    /**
     * Caller of the request in flight, called at most once and then cleared, so later errors fall
     * back to mListener.
     */
    private OnAdLoadListener mOnAdLoadListener;

    /**
     * Set only by load, so the request success or failure analytics event is sent once per issued
     * request.
     */
    private boolean mLoadingAd;

    public TTNewInterstitialAd(Activity activity, String posId) {
        mPosId = posId;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        // Runs on the main looper; on timeout it clears only mLoading and reports no error, so a
        // late SDK result still stores the ad.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        boolean ready = false;
        // All three conditions are needed: for example, after show the ad reference is null even
        // before onAdShow sets mShowing.
        if (!mShowing && mTTFullScreenVideoAd != null && mReady) {
            LogUtils.d(TAG, "[tt interstitial ad is ready] true");
            ready = true;
        }
        return ready;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // destroy nulls mTTAdNative, so any load after destroy fails here at once.
        if (mTTAdNative == null) {
            LogUtils.e(TAG, "[tt interstitial ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "tt interstitial ad is destroy");
            }
            return;
        }

        if (mShowing) {
            LogUtils.w(TAG, "[tt interstitial ad is showing] ");
            if (listener != null) {
                listener.onAdError(-1, "tt interstitial ad is showing");
            }
            return;
        }

        // An ad already loaded and unshown is reported as loaded without a new request.
        if (mTTFullScreenVideoAd != null && mReady) {
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }
        // A second load during a request gets an error instead of replacing the pending
        // mOnAdLoadListener.
        if (mLoading) {
            LogUtils.w(TAG, "[tt interstitial ad is loading] " + mPosId);
            if (listener != null) {
                listener.onAdError(-1, "tt interstitial ad is loading");
            }
            return;
        }
        // Stored before the request so the SDK callbacks can answer this caller.
        mOnAdLoadListener = listener;
        LogUtils.d(TAG, "[tt interstitial ad posId] " + mPosId);
        mLoadingAd = true;
        AdsEventInfo event = new AdsEventInfo();
        event.eventName = "sdk_request_ad";
        event.scene = mScene;
        event.adType = AdType.INTERSTITIAL;
        event.adPlat = AdPlatform.TT_AD;
        event.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(event);
        //创建广告的位置参数 (2: landscape, 1: portrait)
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mPosId)
                .setSupportDeepLink(true)
                .setOrientation(ZeusSDK.getInstance().isLandscapeGame() ?
                        2 : 1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        //加载全屏视频广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoAdListener);
        // For example, if the SDK does not answer within 8000 ms, mLoading turns false and the
        // next load may start a new request.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
        }
        mLoading = true;
    }

    private TTFullScreenVideoAd mTTFullScreenVideoAd;

    /**
     * SDK load callbacks; each clears the timeout and mLoading before reporting.
     */
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            LogUtils.e(TAG, "[tt interstitial ad onError] code=" + code + ",msg=" + message);
            if (mHandler != null) {
                // Cancels the pending timeout so it cannot fire after this result.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // Goes to the load caller if there is one, else to mListener, as after the automatic
            // load(null) that follows a close.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(code, message);
                mOnAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(code, message);
            }
            // Skipped when no request from load is pending, so a repeated callback sends no second
            // event.
            if (mLoadingAd) {
                AdsEventInfo event = new AdsEventInfo();
                event.eventName = "sdk_request_ad_failed";
                event.scene = mScene;
                event.adType = AdType.INTERSTITIAL;
                event.adPlat = AdPlatform.TT_AD;
                event.adPosId = mPosId;
                event.msg = "code=" + code + ",msg=" + message;
                ZeusAdsAnalytics.adEvent(event);
            }
            mLoadingAd = false;
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            LogUtils.d(TAG, "[tt interstitial ad onFullScreenVideoAdLoad] ");
            // The interaction listener is attached before the ad is marked ready, so its show and
            // close callbacks update this object's state.
            mTTFullScreenVideoAd = ad;
            mTTFullScreenVideoAd.setShowDownLoadBar(false);
            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
            mTTFullScreenVideoAd.setDownloadListener(new TTDownloadListener());
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = true;
            // Unlike onError, success has no fallback to mListener; an automatic reload only sets
            // mReady.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo event = new AdsEventInfo();
                event.eventName = "sdk_request_ad_success";
                event.scene = mScene;
                event.adType = AdType.INTERSTITIAL;
                event.adPlat = AdPlatform.TT_AD;
                event.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(event);
            }
            mLoadingAd = false;
        }

        // Readiness is already set in onFullScreenVideoAdLoad; the cache callbacks only log.
        @Override
        public void onFullScreenVideoCached() {
            //视频广告,加载完视频资源的回调
            LogUtils.d(TAG, "[tt interstitial ad onFullScreenVideoCached] ");
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            //视频广告,加载完视频资源的回调,
            LogUtils.d(TAG, "[tt interstitial ad onFullScreenVideoCached] ");
        }
    };

    @Override
    public void show(final Activity act, String scene, boolean isReward) {
        // The scene is stored first because the show, close and analytics events read mScene.
        mScene = scene;
        // Each case here means there is nothing to show; the caller must load and wait for
        // onAdLoaded first.
        if (mTTAdNative == null || mTTFullScreenVideoAd == null || !mReady) {
            if (mListener != null) {
                mListener.onAdError(-1, "tt interstitial ad is not ready,please load first.");
            }
            return;
        }
        LogUtils.d(TAG, "[to show tt interstitial ad] ");
        AdsEventInfo event = new AdsEventInfo();
        event.eventName = "call_show_ad";
        event.scene = mScene;
        event.adType = AdType.INTERSTITIAL;
        event.adPlat = AdPlatform.TT_AD;
        event.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(event);
        // Plays with the SDK scene GAME_GIFT_BONUS and no custom scene name.
        mTTFullScreenVideoAd.showFullScreenVideoAd(act, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);

        // The ad is dropped at once so the same ad cannot be shown twice; the next ad comes from
        // the reload after close.
        mTTFullScreenVideoAd = null;
        mReady = false;
    }

    @Override
    public void destroy() {
        // Ends all future loads; callbacks still in flight can still run on this object.
        mTTAdNative = null;
        if (mTTFullScreenVideoAd != null) {
            mTTFullScreenVideoAd = null;
        }
        // If destroyed while the ad is up, the listener still gets a close so it is not left
        // waiting.
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            mShowing = false;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
    }

    /**
     * Playback callbacks of the shown ad, which drive mShowing and the reload.
     */
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[tt interstitial ad onAdShow] ");
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // Cancels any pending timeout and marks nothing ready while the ad is on screen.
            mLoading = false;
            mReady = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.TT_AD, mScene);
            }
            // Set after the listener is told, so load stays refused until close or skip.
            mShowing = true;
            AdsEventInfo event = new AdsEventInfo();
            event.eventName = "show_ad";
            event.scene = mScene;
            event.adType = AdType.INTERSTITIAL;
            event.adPlat = AdPlatform.TT_AD;
            event.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(event);
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtils.d(TAG, "[tt interstitial ad onAdVideoBarClick] ");
        }

        @Override
        public void onAdClose() {
            LogUtils.d(TAG, "[tt interstitial ad onAdClose] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            mShowing = false;

            // Reloads 500 ms later on the main thread with no load listener, so a failure goes to
            // mListener and a success only refills the ad.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 500);
        }

        @Override
        public void onVideoComplete() {
            LogUtils.d(TAG, "[tt interstitial ad onVideoComplete] ");
            AdsEventInfo event = new AdsEventInfo();
            event.eventName = "play_finish";
            event.scene = mScene;
            event.adType = AdType.INTERSTITIAL;
            event.adPlat = AdPlatform.TT_AD;
            event.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(event);
        }

        @Override
        public void onSkippedVideo() {
            LogUtils.d(TAG, "[tt interstitial ad onSkippedVideo] ");
            // Clears the showing state without notifying mListener or reloading, unlike onAdClose.
            mShowing = false;
        }
    };

}
