/*
 * Wraps a single SDK reward video ad behind IRewardVideoAd. load asks TTAdNative for an ad, and
 * the load callbacks keep the returned ad and mark it ready. show plays that ad once and drops it,
 * while the interaction callbacks pass show, click, close and reward results to the app listener
 * and record analytics events. The shared flags mLoading, mReady, mShowing and mOnReward carry
 * state between these methods. After each close the reward result is reported and a new preload
 * starts. destroy clears the native loader, so later load calls fail.
 */
package com.zeus.ads.tt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

/**
 * 激励视频
 */
public class TTRewardVideoAd implements IRewardVideoAd {
    private static final String TAG = TTRewardVideoAd.class.getName();

    /**
     * 视频引导提示指示文案
     */
    private static final String VIDEO_GUIDE_HINT = "\u89C2\u770B\u5B8C\u6574\u89C6\u9891\u83B7\u5F97\u5956\u52B1\uff01";
    /**
     * Message code for the load timeout. load posts it 8000 ms after each request, and when it
     * fires it clears mLoading so a request the SDK never answers does not block later loads.
     */
    private static final int LOADING_TIMEOUT = 1;
    private String mPosId;
    private IRewardVideoAdListener mListener;
    private String mScene;
    private int mWindowWidth;
    private int mWindowHeight;
    /**
     * True from onRewardVideoAdLoad until show or onAdShow, marking that mTTRewardVideoAd can be
     * played.
     */
    private boolean mReady;
    /**
     * Set in onAdShow and cleared on close, video error, skip or destroy; while it is true, load
     * refuses and isReady returns false.
     */
    private boolean mShowing;
    /**
     * Guards against overlapping requests. Set after each request and cleared by a load callback,
     * by the timeout message or by onAdShow.
     */
    private boolean mLoading;
    /**
     * Records whether completion, reward verify or reward arrival happened during the current
     * playback; show resets it and the delayed close task reads and resets it.
     */
    private boolean mOnReward;
    /**
     * Bound to the main looper, so the timeout message is handled on the main thread.
     */
    private Handler mHandler;
    private TTAdNative mTTAdNative;
    /**
     * Fully qualified because this class shares the SDK type's simple name; null until a load
     * succeeds and again after show or destroy.
     */
    private com.bytedance.sdk.openadsdk.TTRewardVideoAd mTTRewardVideoAd;

    /**
     * Captures the screen size in pixels for the ad slot's accepted image size, and builds the
     * native loader from the application context.
     */
    public TTRewardVideoAd(Activity activity, String posId) {
        mReady = false;
        mShowing = false;
        mLoading = false;
        mPosId = posId;
        mWindowWidth = activity.getResources().getDisplayMetrics().widthPixels;
        mWindowHeight = activity.getResources().getDisplayMetrics().heightPixels;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Only the timeout message is handled. A late SDK answer after the timeout is
                // still processed by the load callbacks as usual.
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(IRewardVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        // Scene used in analytics events and listener callbacks; show overwrites it with its own
        // argument.
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        boolean ready = false;
        // All three must hold: not in playback, an ad object held, and marked ready.
        if (!mShowing && mTTRewardVideoAd != null && mReady) {
            LogUtils.d(TAG, "[tt reward video ad is ready] true");
            ready = true;
        }
        return ready;
    }

    /**
     * Listener of the pending request, handed to exactly one load callback and then cleared; it
     * may be null, as in the reload after close.
     */
    private OnAdLoadListener mOnAdLoadListener;
    /**
     * Marks that a request was issued from load, so the load callbacks record request success or
     * failure analytics once and then reset it.
     */
    private boolean mLoadingAd;

    /**
     * Decides in order: destroyed, showing, no ready ad (then loading or start a request), else
     * ready. For example, with an ad already loaded and not showing, the listener gets onAdLoaded
     * at once and no new request is made.
     */
    @Override
    public void load(final OnAdLoadListener listener) {
        if (mTTAdNative != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[tt reward video ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "tt reward video ad is showing");
                }
            } else if (mTTRewardVideoAd == null || !mReady) {
                if (mLoading) {
                    LogUtils.w(TAG, "[tt reward video ad is loading] " + mPosId);
                    if (listener != null) {
                        listener.onAdError(-1, "tt reward video ad is loading");
                    }
                } else {
                    // Stored before the request so the SDK callback can reach it.
                    mOnAdLoadListener = listener;
                    LogUtils.d(TAG, "[tt reward video ad posId] " + mPosId);
                    mLoadingAd = true;
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "sdk_request_ad";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.VIDEO;
                    adsEventInfo.adPlat = AdPlatform.TT_AD;
                    adsEventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                    // orientation: 2 for landscape games, 1 for portrait
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(mPosId)
                            .setSupportDeepLink(true)
                            .setAdCount(2)
                            .setImageAcceptedSize(mWindowWidth, mWindowHeight)
                            .setUserID("user123")
                            .setMediaExtra("media_extra")
                            .setOrientation(ZeusSDK.getInstance().isLandscapeGame() ? 2 : 1)
                            .setAdLoadType(TTAdLoadType.PRELOAD)
                            .build();
                    // Results arrive in mRewardVideoAdListener.
                    mTTAdNative.loadRewardVideoAd(adSlot, mRewardVideoAdListener);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                    }
                    mLoading = true;
                }
            } else if (listener != null) {
                // An ad is already held and ready, so success is reported without requesting
                // again.
                listener.onAdLoaded();
            }
        } else {
            // mTTAdNative is null after destroy.
            LogUtils.e(TAG, "[tt reward video ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "tt reward video ad is destroy");
            }
        }
    }

    /**
     * Plays the held ad once. It resets mOnReward, then drops the ad and mReady, so a second show
     * without a new load reports an error to the app listener rather than to any load listener.
     */
    @Override
    public void show(Activity activity, String scene) {
        mScene = scene;
        if (mTTAdNative != null && mTTRewardVideoAd != null && mReady) {
            LogUtils.d(TAG, "[to show tt reward video ad] ");
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "call_show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.VIDEO;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
            mOnReward = false;
            mTTRewardVideoAd.showRewardVideoAd(activity);
            mTTRewardVideoAd = null;
            mReady = false;
        } else if (mListener != null) {
            mListener.onAdError(-1, "tt reward video ad is not ready,please load first.");
        }
    }

    @Override
    public void destroy() {
        mTTAdNative = null;
        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd = null;
        }
        // If destroyed during playback, the app listener still gets a close before it is cleared
        // below, since later SDK callbacks will find mListener null.
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            mShowing = false;
        }
        if (mHandler != null) {
            // Removes any pending timeout message.
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
    }

    private TTAdNative.RewardVideoAdListener mRewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            LogUtils.e(TAG, "[tt reward video ad onError] code=" + code + ",msg=" + msg);
            // Cancels the pending timeout, as the request has ended.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // The pending load listener takes the error. With none, for example after the reload
            // started by load(null), the error goes to the app listener instead.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(code, msg);
                mOnAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(code, msg);
            }

            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.VIDEO;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "code=" + code + ",msg=" + msg;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onRewardVideoAdLoad(com.bytedance.sdk.openadsdk.TTRewardVideoAd ad) {
            LogUtils.d(TAG, "[tt reward video ad onFullScreenVideoAdLoad] ");

            mTTRewardVideoAd = ad;
            mTTRewardVideoAd.setShowDownLoadBar(false);
            mTTRewardVideoAd.setRewardAdInteractionListener(mRewardAdInteractionListener);
            mTTRewardVideoAd.setDownloadListener(new TTDownloadListener());
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = true;
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }

            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_success";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.VIDEO;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        /**
         * 视频缓存到本地的回调
         */
        @Override
        public void onRewardVideoCached() {
            LogUtils.d(TAG, "[tt reward video ad onRewardVideoCached] ");
        }

        @Override
        public void onRewardVideoCached(com.bytedance.sdk.openadsdk.TTRewardVideoAd ad) {
            LogUtils.d(TAG, "[tt reward video ad onRewardVideoCached] ");
        }
    };

    private com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener mRewardAdInteractionListener = new
            com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    LogUtils.d(TAG, "[tt reward video ad onAdShow] ");
                    if(mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    mLoading = false;
                    mReady = false;
                    if (mListener != null) {
                        mListener.onAdShow(AdPlatform.TT_AD, mScene);
                    }
                    mShowing = true;
                    // The storage flag is read on every show; when it is true, the guide toast is
                    // shown.
                    if (ZeusStorageManager.getInstance().getBoolean("adguide")) {
                        ToastUtils.showToast(VIDEO_GUIDE_HINT);
                    }

                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "show_ad";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.VIDEO;
                    adsEventInfo.adPlat = AdPlatform.TT_AD;
                    adsEventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }

                @Override
                public void onAdVideoBarClick() {
                    LogUtils.d(TAG, "[tt reward video ad onAdVideoBarClick] ");
                    if (mListener != null) {
                        mListener.onAdClick(AdPlatform.TT_AD, mScene);
                    }

                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "click_ad";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.VIDEO;
                    adsEventInfo.adPlat = AdPlatform.TT_AD;
                    adsEventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }

                @Override
                public void onAdClose() {
                    LogUtils.d(TAG, "[tt reward video ad onAdClose] ");
                    if (mListener != null) {
                        mListener.onAdClose(AdPlatform.TT_AD, mScene);
                    }
                    mShowing = false;

                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        public void run() {
                            if (mOnReward) {
                                if (mListener != null) {
                                    mListener.onAdReward();
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.onAdRewardFailed();
                                }
                            }
                            mOnReward = false;
                        }
                    }, 500L);

                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        public void run() {
                            load(null);
                        }
                    }, 500L);
                }

                @Override
                public void onVideoComplete() {
                    LogUtils.d(TAG, "[tt reward video ad onVideoComplete] ");
                    if (mListener != null) {
                        mListener.onVideoPlayFinish();
                    }
                    mOnReward = true;
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "play_finish";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.VIDEO;
                    adsEventInfo.adPlat = AdPlatform.TT_AD;
                    adsEventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }

                @Override
                public void onVideoError() {
                    LogUtils.d(TAG, "[tt reward video ad onVideoError] ");
                    if (mListener != null) {
                        mListener.onAdClose(AdPlatform.TT_AD, mScene);
                    }
                    mShowing = false;
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    LogUtils.d(TAG, "[tt reward video ad onRewardVerify] ");
                    mOnReward = true;
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    LogUtils.d(TAG, "[tt reward video ad onRewardArrived] ");
                    mOnReward = true;
                }

                @Override
                public void onSkippedVideo() {
                    LogUtils.d(TAG, "[tt reward video ad onSkippedVideo] ");
                    mShowing = false;
                }
            };
}
