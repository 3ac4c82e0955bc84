/*
 * Wraps a TTAdNative interaction ad behind IInterstitialAd. load asks the SDK for an ad, and
 * mInteractionAdListener stores the result and marks it ready. show then displays it, and
 * mAdInteractionListener tracks showing and click state, sends analytics events, settles the
 * reward on dismiss and reloads. The flags mLoading, mReady, mShowing and mOnReward are shared
 * across these callbacks, and show only works after a load has succeeded. An 8000 ms handler
 * timeout clears mLoading, so a request that never answers does not block later loads forever.
 */
package com.zeus.ads.tt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

@Deprecated
public class TTInterstitialAd implements IInterstitialAd {

    private static final String TAG = TTInterstitialAd.class.getName();
    // 插屏激励提示
    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";
    // 广告加载超时的消息编码
    private static final int LOADING_TIMEOUT = 1;

    /**
     * Runs on the main looper; the only message it acts on is LOADING_TIMEOUT, and every path that
     * ends a load removes all pending messages.
     */
    private Handler mHandler;

    private TTAdNative mTTAdNative;
    private TTInteractionAd mInteractionAd;
    private IInterstitialAdListener mListener;
    private String mPosId;
    private String mScene;
    /**
     * True from onInteractionAdLoad until show or onAdShow, so each loaded ad can be shown once.
     */
    private boolean mReady = false;
    private boolean mIsReward;
    // 是否正在展示插屏
    private boolean mShowing = false;
    /**
     * Set when the ad is clicked during a show and read on dismiss to choose between reward and
     * reward failure.
     */
    private boolean mOnReward = false;
    // 是否正在加载插屏
    private boolean mLoading = false;
    /**
     * One-shot listener for the request in flight; it is cleared after its first success or error
     * callback.
     */
    private OnAdLoadListener mOnAdLoadListener;
    /**
     * Marks a request issued by load, so the request success and failure analytics events are sent
     * once per request.
     */
    private boolean mLoadingAd;

    public TTInterstitialAd(Activity activity, String posId) {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        mPosId = posId;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The timeout only clears mLoading and notifies no one, so mOnAdLoadListener stays
                // set and a late SDK reply still reaches it.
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

    /**
     * 判断插屏广告是否准备就绪
     */
    @Override
    public boolean isReady() {
        boolean ret = false;
        // A loaded ad counts as ready only while nothing is showing and destroy has not cleared
        // the native object.
        if (!mShowing && mTTAdNative != null && mInteractionAd != null && mReady) {
            LogUtils.d(TAG, "[tt interstitial ad is ready] true");
            ret = true;
        }
        return ret;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        if (mTTAdNative != null) {
            // A reload during a show is refused, for example the automatic one after dismiss if
            // mShowing were still set.
            if (mShowing) {
                LogUtils.w(TAG, "[tt interstitial ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "tt interstitial ad is showing");
                }
                return;
            }
            // A loaded, unshown ad is reused and the listener is told at once, with no new SDK
            // request.
            if (mInteractionAd != null && mReady) {
                // 已准备就绪
                if (listener != null) {
                    listener.onAdLoaded();
                }
                return;
            }
            // Overlapping loads are rejected rather than queued, because only one pending listener
            // can be held.
            if (mLoading) {
                // 正在加载中
                LogUtils.w(TAG, "[tt interstitial ad is loading] " + mPosId);
                if (listener != null) {
                    listener.onAdError(-1, "tt interstitial ad is loading");
                }
                return;
            }
            // This overwrites the previous pending listener only when no request is in flight, so
            // an answered request's listener is never lost.
            mOnAdLoadListener = listener;
            LogUtils.d(TAG, "[tt interstitial ad posId] " + mPosId);
            mLoadingAd = true;
            {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.INTERSTITIAL;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mPosId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 600)
                    .build();
            if (mTTAdNative != null) {
                mTTAdNative.loadInteractionAd(adSlot, mInteractionAdListener);
            }
            if (mHandler != null) {
                // If no SDK callback arrives within 8000 ms, mLoading is cleared so the next load
                // can issue a fresh request.
                mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
            }
            mLoading = true;
        } else {
            // destroy nulls mTTAdNative, so every load after destroy ends here.
            LogUtils.e(TAG, "[tt interstitial ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "tt interstitial ad is destroy");
            }
        }
    }

    @Override
    public void show(Activity activity, String scene, boolean isReward) {
        mScene = scene;
        mIsReward = isReward;
        // The failure goes to the ad listener, not a load listener, since show has no listener of
        // its own.
        if (mTTAdNative == null || mInteractionAd == null || !mReady) {
            if (mListener != null) {
                mListener.onAdError(-1, "tt interstitial ad is not ready,please load first.");
            }
            return;
        }
        // The click flag is reset per show, so a click on an earlier ad cannot earn this show's
        // reward.
        mOnReward = false;
        LogUtils.d(TAG, "[to show tt interstitial ad] ");
        {
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "call_show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.INTERSTITIAL;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }
        mInteractionAd.showInteractionAd(activity);
        // Readiness drops right after the call, so a second show before onAdShow fails even though
        // mInteractionAd is still held.
        mReady = false;
    }

    @Override
    public void destroy() {
        // Clearing both SDK objects makes later isReady return false and later load and show
        // report errors.
        mTTAdNative = null;
        mInteractionAd = null;
        // A show that is still open is closed for the listener here, because its SDK dismiss
        // callback will find mListener null.
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            mShowing = false;
        }
        if (mHandler != null) {
            // Cancels any pending load timeout.
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
    }

    private TTAdNative.InteractionAdListener mInteractionAdListener = new TTAdNative.InteractionAdListener() {
        @Override
        public void onError(int code, String msg) {
            LogUtils.e(TAG, "[tt interstitial ad onNoAD] code=" + code + ",msg=" + msg);
            // Cancelling the timeout and clearing mLoading lets the next load start at once.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;

            // A caller-supplied load listener takes the error; otherwise, as with load(null) after
            // a dismiss, it goes to the ad listener.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(code, msg);
                mOnAdLoadListener = null;
            } else if (mListener != null){
                mListener.onAdError(code, msg);
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.INTERSTITIAL;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "code=" + code + ",msg=" + msg;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onInteractionAdLoad(TTInteractionAd ad) {
            LogUtils.d(TAG, "[tt interstitial ad onInteractionAdLoad] ");
            // The interaction listener is attached before the ad is stored, so show, click and
            // dismiss events are never missed.
            ad.setAdInteractionListener(mAdInteractionListener);
            // 下载类广告
            if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ad.setDownloadListener(new TTDownloadListener());
            }
            mInteractionAd = ad;

            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // mReady is set before the load listener is told, so a show called from onAdLoaded
            // passes its ready check.
            mReady = true;
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_success";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.INTERSTITIAL;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }
    };

    private TTInteractionAd.AdInteractionListener mAdInteractionListener = new TTInteractionAd.AdInteractionListener() {

        @Override
        public void onAdClicked() {
            LogUtils.d(TAG, "[tt interstitial ad onAdClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.TT_AD, mScene);
            }
            // A click is the only thing that earns the reward for a reward show; it also clears
            // mShowing.
            mOnReward = true;
            mShowing = false;
            {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "click_ad";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.INTERSTITIAL;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.isReward = mIsReward;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[tt interstitial ad onAdShow] ");
            // Clears any leftover load timeout and readiness, since the shown ad can't be shown
            // again.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.TT_AD, mScene);
            }
            // The hint toast appears only on reward shows and only when the stored "adguide" flag
            // is true.
            if (mIsReward && ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
            }
            mShowing = true;
            {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "show_ad";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.INTERSTITIAL;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.isReward = mIsReward;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
        }

        @Override
        public void onAdDismiss() {
            LogUtils.d(TAG, "[tt interstitial ad onAdDismiss] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            mShowing = false;
            // After 500 ms the reward is settled: with isReward true, a click during the show
            // gives onAdReward and no click gives onAdRewardFailed, and a non-reward show gives
            // neither.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward) {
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
                }
            }, 500);
            // The automatic reload passes a null listener, so its success is silent and only a
            // failure reaches mListener through onError.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // 关闭后重新拉取广告
                    load(null);
                }
            }, 500);
        }
    };

}
