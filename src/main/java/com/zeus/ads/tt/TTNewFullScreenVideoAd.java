/*
 * Wraps the TT full-screen video ad behind the IFullScreenVideoAd interface. load() asks
 * TTAdNative for an ad and hands it a shared callback object. That callback stores the returned
 * ad, sets the ready flag and answers the caller's one-shot load listener. show() plays the stored
 * ad and drops it, and a second callback object tracks showing, completion and close, then reloads
 * the next ad 500 ms after a close. Each stage reports an analytics event keyed by position id and
 * scene, and a main-looper Handler clears the loading flag if no load result comes back within 8
 * seconds.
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
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class TTNewFullScreenVideoAd implements IFullScreenVideoAd {

    private static final String TAG = TTNewFullScreenVideoAd.class.getName();

    /**
     * Message "what" code for the loading timeout, not a duration; the delay itself is set in
     * load().
     */
    private static final int LOADING_TIMEOUT = 1;

    private String mPosId;

    private String mScene;

    private TTAdNative mTTAdNative;

    private TTFullScreenVideoAd mTTFullScreenVideoAd;

    private IFullScreenVideoAdListener mListener;

    /**
     * mReady says a fetched ad is waiting to be shown; it is cleared by show() and onAdShow.
     * mShowing is set only in onAdShow and cleared by close, skip or destroy.
     */
    private boolean mReady = false;
    private boolean mShowing = false;
    /**
     * mLoading blocks a second request while one is in flight. mLoadingAd marks a request started
     * by load() so that only those requests emit the success or failure analytics events.
     */
    private boolean mLoading = false;
    private boolean mLoadingAd;

    private Handler mHandler;

    /**
     * One-shot listener for the request in flight; the load callbacks null it after answering, so
     * each caller hears at most once.
     */
    private OnAdLoadListener mOnAdLoadListener;

    public TTNewFullScreenVideoAd(Activity activity, String posId) {
        mPosId = posId;
        // The application context is passed so the native loader does not keep the Activity alive.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The timeout only lifts the loading guard so load() can try again; it does not
                // cancel the SDK request, and a late result still goes through the load callbacks.
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(IFullScreenVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        // All three checks are needed: show() nulls the ad and clears mReady before onAdShow
        // arrives, and mShowing stays true until close or skip.
        boolean result = !mShowing && mTTFullScreenVideoAd != null && mReady;
        if (result) {
            LogUtils.d(TAG, "[tt fullscreen video ad is ready] true");
        }
        return result;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        if (mTTAdNative != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[tt fullscreen video ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "tt fullscreen video ad is showing");
                }
            } else if (mTTFullScreenVideoAd != null && mReady) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } else {
                if (mLoading) {
                    LogUtils.w(TAG, "[tt fullscreen video ad is loading] " + mPosId);
                    if (listener != null) {
                        listener.onAdError(-1, "tt fullscreen video ad is loading");
                    }
                } else {
                    // Stored before the request, so the SDK callback can answer this caller; a
                    // null listener (as in the reload after close) sends a later failure to
                    // mListener instead.
                    mOnAdLoadListener = listener;
                    LogUtils.d(TAG, "[tt fullscreen video ad posId] " + mPosId);
                    mLoadingAd = true;

                    AdsEventInfo event = new AdsEventInfo();
                    event.eventName = "sdk_request_ad";
                    event.scene = mScene;
                    event.adType = AdType.FULLSCREEN_VIDEO;
                    event.adPlat = AdPlatform.TT_AD;
                    event.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(event);

                    // orientation: 2 = landscape, 1 = portrait
                    AdSlot adSlot =
                            new AdSlot.Builder()
                                    .setCodeId(mPosId)
                                    .setSupportDeepLink(true)
                                    .setOrientation(ZeusSDK.getInstance().isLandscapeGame() ?
                                            2 : 1)
                                    .setAdLoadType(TTAdLoadType.PRELOAD)
                                    .build();
                    mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoAdListener);
                    if (mHandler != null) {
                        // Example: a request that gets no callback within 8000 ms has mLoading
                        // reset by the Handler, so the next load() call issues a fresh request
                        // instead of failing with "loading".
                        mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8 * 1000);
                    }
                    // Set after the request call, so the guard covers the whole wait; a callback
                    // that ran synchronously inside loadFullScreenVideoAd would have its reset
                    // overwritten here.
                    mLoading = true;
                }
            }
        } else {
            LogUtils.e(TAG, "[tt fullscreen video ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "tt fullscreen video ad is destroy");
            }
        }
    }

    @Override
    public void show(Activity activity, String scene) {
        // The scene is stored before the readiness check, so later show, close and play_finish
        // events carry the scene passed to this call.
        mScene = scene;
        if (mTTAdNative != null && mTTFullScreenVideoAd != null && mReady) {
            LogUtils.d(TAG, "[to show tt fullscreen video ad] ");
            AdsEventInfo event = new AdsEventInfo();
            event.eventName = "call_show_ad";
            event.scene = mScene;
            event.adType = AdType.FULLSCREEN_VIDEO;
            event.adPlat = AdPlatform.TT_AD;
            event.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(event);
            // The stored ad is used once: it is released right after being handed to the SDK, and
            // a new load() is needed before the next show.
            mTTFullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            mTTFullScreenVideoAd = null;
            mReady = false;
        } else {
            // The failure goes to the ad listener, not a load listener, because show() has no
            // callback of its own.
            if (mListener != null) {
                mListener.onAdError(-1, "tt fullscreen video ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void destroy() {
        // With the loader gone, later load() calls take the "destroy" branch and show() always
        // fails.
        mTTAdNative = null;
        if (mTTFullScreenVideoAd != null) {
            mTTFullScreenVideoAd = null;
        }
        // Sends a close to the listener if an ad is on screen, so a caller waiting for close is
        // not left hanging; this must happen before mListener is cleared below.
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            mShowing = false;
        }
        if (mHandler != null) {
            // Removes any pending timeout so the Handler does not touch this object after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
    }

    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoAdListener =
            new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    LogUtils.e(TAG, "[tt fullscreen video ad onError] code=" + code + ",msg=" + msg);
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    mLoading = false;
                    // The error goes to the pending load caller if there is one, otherwise to the
                    // ad listener.
                    if (mOnAdLoadListener != null) {
                        mOnAdLoadListener.onAdError(code, msg);
                        mOnAdLoadListener = null;
                    } else {
                        if (mListener != null) {
                            mListener.onAdError(code, msg);
                        }
                    }
                    if (mLoadingAd) {
                        AdsEventInfo event = new AdsEventInfo();
                        event.eventName = "sdk_request_ad_failed";
                        event.scene = mScene;
                        event.adType = AdType.FULLSCREEN_VIDEO;
                        event.adPlat = AdPlatform.TT_AD;
                        event.adPosId = mPosId;
                        event.msg = "code=" + code + ",msg=" + msg;
                        ZeusAdsAnalytics.adEvent(event);
                    }
                    mLoadingAd = false;
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    LogUtils.d(TAG, "[tt fullscreen video ad onFullScreenVideoAdLoad] ");
                    mTTFullScreenVideoAd = ad;
                    // The download bar is hidden and both listeners are attached before the ad is
                    // marked ready, so any show() that follows finds the ad fully set up.
                    mTTFullScreenVideoAd.setShowDownLoadBar(false);
                    mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
                    mTTFullScreenVideoAd.setDownloadListener(new TTDownloadListener());
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    mLoading = false;
                    mReady = true;
                    // An ad fetched by the reload after close has no load caller here; it just
                    // waits as ready until isReady() or load() finds it.
                    if (mOnAdLoadListener != null) {
                        mOnAdLoadListener.onAdLoaded();
                        mOnAdLoadListener = null;
                    }
                    if (mLoadingAd) {
                        AdsEventInfo event = new AdsEventInfo();
                        event.eventName = "sdk_request_ad_success";
                        event.scene = mScene;
                        event.adType = AdType.FULLSCREEN_VIDEO;
                        event.adPlat = AdPlatform.TT_AD;
                        event.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(event);
                    }
                    mLoadingAd = false;
                }

                @Override
                public void onFullScreenVideoCached() {
                    LogUtils.d(TAG, "[tt fullscreen video ad onFullScreenVideoCached] ");
                }


                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    LogUtils.d(TAG, "[tt fullscreen video ad onFullScreenVideoCached] ");
                }

            };

    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener =
            new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    LogUtils.d(TAG, "[tt fullscreen video ad onAdShow] ");
                    // Clears any pending timeout and resets loading and ready, since the ad is now
                    // on screen.
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    mLoading = false;
                    mReady = false;
                    if (mListener != null) {
                        mListener.onAdShow(AdPlatform.TT_AD, mScene);
                    }
                    // Set after the listener call, so within onAdShow the listener still sees
                    // isReady() as false only because mReady was cleared first.
                    mShowing = true;
                    AdsEventInfo event = new AdsEventInfo();
                    event.eventName = "show_ad";
                    event.scene = mScene;
                    event.adType = AdType.FULLSCREEN_VIDEO;
                    event.adPlat = AdPlatform.TT_AD;
                    event.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(event);
                }

                @Override
                public void onAdVideoBarClick() {
                    LogUtils.d(TAG, "[tt fullscreen video ad onAdVideoBarClick] ");
                }

                @Override
                public void onAdClose() {
                    LogUtils.d(TAG, "[tt fullscreen video ad onAdClose] ");
                    if (mListener != null) {
                        mListener.onAdClose(AdPlatform.TT_AD, mScene);
                    }
                    mShowing = false;
                    // preload the next ad shortly after closing
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The null listener means a failed reload is reported through
                            // mListener.onAdError.
                            load(null);
                        }
                    }, 500);
                }

                @Override
                public void onVideoComplete() {
                    LogUtils.d(TAG, "[tt fullscreen video ad onVideoComplete] ");
                    if (mListener != null) {
                        // Completion is reported to the listener and to analytics; skipping the
                        // video does not reach this callback.
                        mListener.onVideoPlayFinish();
                    }
                    AdsEventInfo event = new AdsEventInfo();
                    event.eventName = "play_finish";
                    event.scene = mScene;
                    event.adType = AdType.FULLSCREEN_VIDEO;
                    event.adPlat = AdPlatform.TT_AD;
                    event.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(event);
                }

                @Override
                public void onSkippedVideo() {
                    LogUtils.d(TAG, "[tt fullscreen video ad onSkippedVideo] ");
                    // Skipping clears mShowing without a close callback to the listener and
                    // without a reload; only onAdClose starts the next load.
                    mShowing = false;
                }
            };

}
