/*
 * Wraps an openadsdk full-screen video ad behind IFullScreenVideoAd and reports each stage to
 * ZeusAdsAnalytics. load builds an AdSlot and sends at most one request at a time.
 * mFullScreenVideoAdListener receives the result, stores the SDK ad and answers the pending
 * OnAdLoadListener. show hands the stored ad to the SDK once and then drops it.
 * mFullScreenVideoAdInteractionListener then tracks the showing state and, on close, calls
 * load(null) after 500 ms so a new ad is fetched. destroy nulls mTTAdNative, and from then on
 * every load fails at once.
 */
package com.zeus.ads.tt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * 穿山甲全屏视频广告
 */
@Deprecated
public class TTFullScreenVideoAd implements IFullScreenVideoAd {

    private static final String TAG = TTFullScreenVideoAd.class.getName();
    /**
     * Message.what for the load timeout. When it fires 8000 ms after a request, the handler only
     * clears mLoading so a new load may start; no listener is called.
     */
    private static final int LOADING_TIMEOUT = 1;

    private Handler mHandler;
    private String mPosId;
    private String mScene;
    private int mWindowWidth;
    private int mWindowHeight;
    /**
     * Set true only in onFullScreenVideoAdLoad and cleared by show and onAdShow; together with a
     * non-null mTTFullScreenVideoAd it gates isReady, the cached-ad shortcut in load, and show.
     */
    private boolean mReady = false;//是否加载ok
    private boolean mShowing = false;//是否正在显示
    private boolean mLoading = false;//是否正在加载
    private TTAdNative mTTAdNative;
    private com.bytedance.sdk.openadsdk.TTFullScreenVideoAd mTTFullScreenVideoAd;
    private IFullScreenVideoAdListener mListener;
    /**
     * Listener of the one request in flight, cleared after its first result so a caller is
     * answered at most once; when it is null, load errors go to mListener instead.
     */
    private OnAdLoadListener mOnAdLoadListener;
    /**
     * Set just before sdk_request_ad is sent, so sdk_request_ad_success and sdk_request_ad_failed
     * are reported only for a request this instance logged.
     */
    private boolean mLoadingAd;//是否已发出广告请求，用于上报请求结果

    public TTFullScreenVideoAd(Activity activity, String posId) {
        mPosId = posId;
        // Screen size is read once here and used as the accepted image and express view size for
        // every later request, so a rotation after construction is not reflected.
        mWindowWidth = activity.getResources().getDisplayMetrics().widthPixels;
        mWindowHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // The loader is created from the application context, not from the Activity passed in.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        // Handler on the main looper; its only job is the LOADING_TIMEOUT message, and every
        // callback clears it with removeCallbacksAndMessages(null).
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
    public void setAdListener(IFullScreenVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        this.mScene = scene;
    }

    @Override
    public boolean isReady() {
        boolean isReady = false;
        // A showing ad is never reported ready, even though mReady is already false by then after
        // show or onAdShow.
        if (!mShowing && null != mTTFullScreenVideoAd && mReady) {
            isReady = true;
            LogUtils.d(TAG, "[tt fullscreen video ad is ready] true");
        }
        return isReady;
    }

    @Override
    public void load(OnAdLoadListener onAdLoadListener) {
        // A null mTTAdNative is the destroyed state set by destroy; the else branch only reports
        // an error.
        if (null != mTTAdNative) {
            // The guards run in this order: a showing ad rejects the call, a cached ready ad
            // answers onAdLoaded at once with no new request, and a request already in flight
            // rejects the caller instead of queueing it.
            if (mShowing) {
                LogUtils.w(TAG, "[tt fullscreen video ad is showing] ");
                if (null != onAdLoadListener) {
                    onAdLoadListener.onAdError(-1, "tt fullscreen video ad is showing");
                }
                return;
            }
            if (null != mTTFullScreenVideoAd && mReady) {
                if (null != onAdLoadListener) {
                    onAdLoadListener.onAdLoaded();
                }
                return;
            }
            if (mLoading) {
                LogUtils.w(TAG, "[tt fullscreen video ad is loading] " + mPosId);
                if (null != onAdLoadListener) {
                    onAdLoadListener.onAdError(-1, "tt fullscreen video ad is loading");
                }
                return;
            }
            // The listener is stored only after every guard passes, so a rejected caller never
            // replaces the listener of the request in flight.
            mOnAdLoadListener = onAdLoadListener;
            LogUtils.d(TAG, "[tt fullscreen video ad posId] " + mPosId);
            mLoadingAd = true;
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "sdk_request_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
            //创建全屏视频素材广告请求参数AdSlot，横屏游戏为2，竖屏为1
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mPosId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(mWindowWidth, mWindowHeight)
                    .setExpressViewAcceptedSize(mWindowWidth, mWindowHeight)
                    .setOrientation(ZeusSDK.getInstance().isLandscapeGame() ? 2 : 1)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            //请求广告，对请求回调的广告作渲染处理
            mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoAdListener);
            // The timeout starts only after the request is sent; both load callbacks and onAdShow
            // remove it.
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000L);
            }
            mLoading = true;
        } else {
            LogUtils.e(TAG, "[tt fullscreen video ad is destroy] ");
            if (null != onAdLoadListener) {
                onAdLoadListener.onAdError(-1, "tt fullscreen video ad is destroy");
            }
        }
    }

    @Override
    public void show(Activity activity, String scene) {
        // The scene is overwritten even when no ad is ready, so the error below and all later
        // events use the new scene.
        this.mScene = scene;
        if (null != mTTAdNative && null != mTTFullScreenVideoAd && mReady) {
            LogUtils.d(TAG, "[to show tt fullscreen video ad] ");
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "call_show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
            // The SDK ad is used once. Clearing it and mReady right after showing means a second
            // show reports "not ready" until a new load succeeds. mShowing is set later, in
            // onAdShow.
            mTTFullScreenVideoAd.showFullScreenVideoAd(activity);
            mTTFullScreenVideoAd = null;
            mReady = false;
        } else {
            if (null != mListener) {
                mListener.onAdError(-1, "tt fullscreen video ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void destroy() {
        // Nulling the loader here is what makes later load calls, including the auto reload
        // scheduled in onAdClose, take the destroyed branch.
        mTTAdNative = null;
        if (null != mTTFullScreenVideoAd) {
            mTTFullScreenVideoAd = null;
        }
        // If an ad is on screen, the close is reported before mListener is dropped, so the
        // listener still gets a matching onAdClose.
        if (mShowing) {
            if (null != mListener) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            mShowing = false;
        }
        if (null != mHandler) {
            // Cancels a pending timeout so the handler does not outlive the instance with a queued
            // message.
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
    }

    /**
     * 全屏视频加载回调
     */
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            LogUtils.e(TAG, "[tt fullscreen video ad onError] code=" + code + ",msg=" + message);
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // The error goes to the caller of load if one is pending, otherwise to mListener. This
            // covers the auto reload, which passes a null listener.
            if (null != mOnAdLoadListener) {
                mOnAdLoadListener.onAdError(code, message);
                mOnAdLoadListener = null;
            } else {
                if (null != mListener) {
                    mListener.onAdError(code, message);
                }
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "code=" + code + ",msg=" + message;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onFullScreenVideoAdLoad(com.bytedance.sdk.openadsdk.TTFullScreenVideoAd ttFullScreenVideoAd) {
            LogUtils.d(TAG, "[tt fullscreen video ad onFullScreenVideoAdLoad] ");
            // Replaces any earlier ad reference and installs the interaction listener, which must
            // be in place before show so that onAdShow and onAdClose reach this class.
            mTTFullScreenVideoAd = ttFullScreenVideoAd;
            mTTFullScreenVideoAd.setShowDownLoadBar(false);
            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
            mTTFullScreenVideoAd.setDownloadListener(new TTDownloadListener());
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // mReady turns true only after the timeout is removed and mLoading is cleared, so
            // isReady and load see a finished state.
            mReady = true;
            if (null != mOnAdLoadListener) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_success";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onFullScreenVideoCached() {
            LogUtils.d(TAG, "[tt fullscreen video ad onFullScreenVideoCached] ");
        }

        @Override
        public void onFullScreenVideoCached(com.bytedance.sdk.openadsdk.TTFullScreenVideoAd ttFullScreenVideoAd) {
            LogUtils.d(TAG, "[tt fullscreen video ad onFullScreenVideoCached] ");
        }
    };

    private com.bytedance.sdk.openadsdk.TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener = new com.bytedance.sdk.openadsdk.TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

        @Override
        public void onAdShow() {
            // mLoading and mReady are cleared again here because the ad is now consumed. Setting
            // mShowing blocks load until close or skip.
            LogUtils.d(TAG, "[tt fullscreen video ad onAdShow] ");
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = false;
            if (null != mListener) {
                mListener.onAdShow(AdPlatform.TT_AD, mScene);
            }
            mShowing = true;
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtils.d(TAG, "[tt fullscreen video ad onAdVideoBarClick] ");
        }

        @Override
        public void onAdClose() {
            LogUtils.d(TAG, "[tt fullscreen video ad onAdClose] ");
            if (null != mListener) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            // mShowing must be false before the delayed load(null) runs, otherwise that load would
            // be rejected as showing.
            mShowing = false;
            //关闭后延迟自动加载下一次
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 500L);
        }

        @Override
        public void onVideoComplete() {
            LogUtils.d(TAG, "[tt fullscreen video ad onVideoComplete] ");
            if (null != mListener) {
                // Reports play_finish both to the listener and to analytics. Closing is handled on
                // its own in onAdClose.
                mListener.onVideoPlayFinish();
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "play_finish";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onSkippedVideo() {
            LogUtils.d(TAG, "[tt fullscreen video ad onSkippedVideo] ");
            // Skipping only clears the showing flag. It does not notify mListener or start a
            // reload, which happen only in onAdClose.
            mShowing = false;
        }
    };

}
