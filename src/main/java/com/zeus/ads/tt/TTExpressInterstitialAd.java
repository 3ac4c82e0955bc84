/*
 * Wraps a bytedance express interaction ad behind IInterstitialAd. load requests one ad, and the
 * ad is rendered; a successful render is the only thing that marks it ready. show displays it, and
 * the SDK callbacks in the two listener fields drive the caller's listeners and the analytics
 * events. State is shared through flags: mLoading blocks parallel requests and is cleared by every
 * load outcome or by an 8-second timeout message, mReady is set by a render success and cleared by
 * showing, and mShowing spans onAdShow until a click, dismiss or destroy. On a reward show, a
 * click during display is turned into a reward callback 500 ms after dismiss, when an automatic
 * reload is also scheduled.
 */
package com.zeus.ads.tt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

import java.util.List;

@Deprecated
public class TTExpressInterstitialAd implements IInterstitialAd {
    private static final String TAG = TTExpressInterstitialAd.class.getName();
    /**
     * Toast text that onAdShow shows for reward shows, and only when the stored "adguide" boolean
     * is true.
     */
    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";

    /**
     * Message code for the load timeout. Handling it only clears mLoading, so any pending
     * mOnAdLoadListener gets no callback from the timeout itself.
     */
    private static final int LOADING_TIMEOUT = 1;

    /**
     * Bound to the main looper, so the timeout message is handled on the main thread; every load
     * outcome removes all of its messages.
     */
    private Handler mHandler;

    private boolean mReady = false;
    private boolean mShowing = false;
    /**
     * Set by a click while showing and read 500 ms after dismiss to choose onAdReward or
     * onAdRewardFailed; show and that delayed runnable reset it.
     */
    private boolean mOnReward = false;
    /**
     * Set by each show call and read by onAdShow, the click event and the delayed dismiss
     * runnable.
     */
    private boolean mIsReward;
    /**
     * True from the sdk_request_ad event until the first outcome, so each request logs at most one
     * success or failed event.
     */
    private boolean mLoadingAd;
    private String mScene;
    private String mPosId;
    /**
     * Guards against a second request while one is in flight; load sets it after issuing the
     * request.
     */
    private boolean mLoading = false;
    private IInterstitialAdListener mListener;
    /**
     * Callback for the current load only: it gets exactly one result and is then nulled, and while
     * it is null, load errors go to mListener instead.
     */
    private OnAdLoadListener mOnAdLoadListener;
    /**
     * Nulled by destroy; load and show treat null as destroyed.
     */
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTtNativeExpressAd;

    public TTExpressInterstitialAd(final Activity activity, String posId) {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        mPosId = posId;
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
        // Ready means not showing, not destroyed, an ad object held, and a render success not yet
        // consumed by a show.
        boolean ready = !mShowing && mTTAdNative != null && mTtNativeExpressAd != null && mReady;
        if (ready) {
            LogUtils.d(TAG, "[tt interstitial ad is ready] true");
        }
        return ready;
    }

    @Override
    public void load(final OnAdLoadListener listener) {
        if (mTTAdNative != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[tt interstitial ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "tt interstitial ad is showing");
                }
                return;
            }

            // An already rendered ad is reported as loaded at once, with no new request or
            // analytics event.
            if (mTtNativeExpressAd != null && mReady) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
                return;
            }

            // A load during an in-flight request is rejected rather than queued, so only the first
            // caller's listener gets the outcome.
            if (mLoading) {
                LogUtils.w(TAG, "[tt interstitial ad is loading] " + mPosId);
                if (listener != null) {
                    listener.onAdError(-1, "tt interstitial ad is loading");
                }
                return;
            }

            // Any earlier pending listener is overwritten here, for example one left behind after
            // the timeout cleared mLoading.
            mOnAdLoadListener = listener;

            LogUtils.d(TAG, "[tt interstitial ad posId] " + mPosId);

            // Marks that sdk_request_ad was logged, so the matching outcome event is logged too.
            mLoadingAd = true;
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "sdk_request_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.INTERSTITIAL;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);

            /*************加载广告流程*************/
            AdSlot adSlot = new AdSlot.Builder().setCodeId(mPosId)
                    .setSupportDeepLink(true).setAdCount(1)
                    .setExpressViewAcceptedSize(DimensUtils.px2dip(ZeusSDK.getInstance().getContext(),600f), 0)
                    .setImageAcceptedSize(640, 320)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            // The slot asks for one ad at an express width of 600 pixels converted to dp, with
            // height 0. Results come back on mInteractionAdListener, and a loaded ad still has to
            // render before it is ready.
            mTTAdNative.loadInteractionExpressAd(adSlot, mInteractionAdListener);
            if (mHandler != null) {
                // If no outcome arrives within 8000 ms, the handler clears mLoading so a later
                // load can request again.
                mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
            }
            mLoading = true;
        } else {
            LogUtils.e(TAG, "[tt interstitial ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "tt interstitial ad is destroy");
            }
        }
    }

    @Override
    public void show(Activity activity, String scene, boolean isReward) {
        // Scene and reward flag are stored even when the show fails, so the next events use this
        // scene.
        mScene = scene;
        mIsReward = isReward;
        if (mTTAdNative != null && mTtNativeExpressAd != null && mReady) {
            // Reward state starts fresh for each show.
            mOnReward = false;

            LogUtils.d(TAG, "[to show tt interstitial ad] ");
            //展示广告，并传入广告展示的界面
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "call_show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.INTERSTITIAL;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
            mTtNativeExpressAd.showInteractionExpressAd(activity);
            // Cleared right after the show call, so isReady and load no longer treat this ad as
            // available even before onAdShow arrives.
            mReady = false;
        } else {
            // A failed show is reported only to the general listener, with code -1.
            if (mListener != null) {
                mListener.onAdError(-1, "tt interstitial ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void destroy() {
        // After this, load and show reject calls.
        mTTAdNative = null;

        if (mTtNativeExpressAd != null) {
            mTtNativeExpressAd.destroy();
            mTtNativeExpressAd = null;
        }

        // If destroyed while visible, onAdClose is still delivered so the caller sees the ad end.
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            mShowing = false;
        }

        if (mHandler != null) {
            // Cancels a pending load timeout.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Cleared last so the onAdClose above can still reach it.
        mListener = null;
    }

    /**
     * Handles the load request; it is a field initializer, so it already exists when the
     * constructor runs and load can use it.
     */
    private TTAdNative.NativeExpressAdListener mInteractionAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String msg) {
            LogUtils.e(TAG, "[tt interstitial ad onError] code=" + code + ",msg=" + msg);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // Every load outcome clears the timeout and mLoading, so another load is then allowed.
            mLoading = false;
            // The error goes to the pending load listener once, or to mListener when nothing is
            // pending, for example after the automatic reload.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(code, msg);
                mOnAdLoadListener = null;
            } else {
                if (mListener != null) {
                    mListener.onAdError(code, msg);
                }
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
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            LogUtils.d(TAG, "[tt interstitial ad onNativeExpressAdLoad] " + ads);
            // An empty or null result is treated as a load failure with code -1.
            if (ads == null || ads.size() <= 0) {
                LogUtils.e(TAG, "[tt interstitial ad error] TTNativeExpressAd return data error");
                // Like onError: the timeout and mLoading are cleared, and the error goes to the
                // pending load listener if there is one.
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                mLoading = false;
                if (mOnAdLoadListener != null) {
                    mOnAdLoadListener.onAdError(-1, "TTNativeExpressAd return data error");
                    mOnAdLoadListener = null;
                } else {
                    if (mListener != null) {
                        mListener.onAdError(-1, "TTNativeExpressAd return data error");
                    }
                }
                if (mLoadingAd) {
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "sdk_request_ad_failed";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.INTERSTITIAL;
                    adsEventInfo.adPlat = AdPlatform.TT_AD;
                    adsEventInfo.adPosId = mPosId;
                    adsEventInfo.msg = "TTNativeExpressAd return data error";
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }
                mLoadingAd = false;
                return;
            }

            // Only the first ad is used, matching setAdCount(1). The ad it replaces is released.
            if (mTtNativeExpressAd != null) {
                mTtNativeExpressAd.destroy();
            }
            mTtNativeExpressAd = ads.get(0);
            // A null first element takes the same failure path; by then the previous ad is already
            // destroyed.
            if (mTtNativeExpressAd == null) {
                LogUtils.e(TAG, "[tt interstitial ad error] TTNativeExpressAd return data error");
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                mLoading = false;
                if (mOnAdLoadListener != null) {
                    mOnAdLoadListener.onAdError(-1, "TTNativeExpressAd return data error");
                    mOnAdLoadListener = null;
                } else {
                    if (mListener != null) {
                        mListener.onAdError(-1, "TTNativeExpressAd return data error");
                    }
                }
                if (mLoadingAd) {
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "sdk_request_ad_failed";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.INTERSTITIAL;
                    adsEventInfo.adPlat = AdPlatform.TT_AD;
                    adsEventInfo.adPosId = mPosId;
                    adsEventInfo.msg = "TTNativeExpressAd return data error";
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }
                mLoadingAd = false;
                return;
            }
            // Attached before render, because render success or failure arrives on this listener.
            mTtNativeExpressAd.setExpressInteractionListener(mAdInteractionListener);
            // A download listener is attached only for ads whose interaction type is download.
            if (mTtNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                mTtNativeExpressAd.setDownloadListener(new TTDownloadListener());
            }
            // Rendering finishes the load; only onRenderSuccess sets mReady.
            mTtNativeExpressAd.render();
        }
    };

    /**
     * Handles render results and the display lifecycle of the loaded ad.
     */
    private TTNativeExpressAd.AdInteractionListener mAdInteractionListener = new TTNativeExpressAd.AdInteractionListener() {
        @Override
        public void onAdDismiss() {
            LogUtils.d(TAG, "[tt interstitial ad onAdDismiss] ");

            // Close is reported first, then mShowing is cleared so the reload below is not
            // rejected as showing.
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            mShowing = false;

            // For a reward show, 500 ms later the caller gets onAdReward if the ad was clicked
            // during this show, else onAdRewardFailed.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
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
            }, 500L);

            // Reloads with a null listener, which also nulls mOnAdLoadListener. A failure then
            // reaches mListener.onAdError, and a success gives no callback but makes isReady true.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    load(null);
                }
            }, 500L);
        }

        @Override
        public void onAdShow(View view, int type) {
            LogUtils.d(TAG, "[tt interstitial ad onAdShow] ");
            // Showing ends any request state, so a stale timeout cannot fire.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.TT_AD, mScene);
            }
            if (mIsReward) {
                // The guide toast needs both a reward show and the stored "adguide" flag.
                if (ZeusStorageManager.getInstance().getBoolean("adguide")) {
                    ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
                }
            }

            // Makes isReady false and load reject until dismiss, click or destroy.
            mShowing = true;

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.INTERSTITIAL;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            adsEventInfo.isReward = mIsReward;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdClicked(View view, int type) {
            LogUtils.d(TAG, "[tt interstitial ad onAdClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.TT_AD, mScene);
            }

            // A click counts as earning the reward; clearing mShowing lets load run again while
            // the ad may still be on screen.
            mOnReward = true;
            mShowing = false;

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "click_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.INTERSTITIAL;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            adsEventInfo.isReward = mIsReward;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            // Follows the same failure path as onError, with the message prefixed by
            // "onRenderFail:".
            LogUtils.e(TAG, "[tt interstitial ad onRenderFail] code=" + code + ",msg=" + msg);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(code, "onRenderFail:" + msg);
                mOnAdLoadListener = null;
            } else {
                if (mListener != null) {
                    mListener.onAdError(code, "onRenderFail:" + msg);
                }
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.INTERSTITIAL;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "onRenderFail:code=" + code + ",msg=" + msg;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        // The only place mReady becomes true; it also completes the load started by load().
        @Override
        public void onRenderSuccess(View view, float width, float height) {
            LogUtils.d(TAG, "[tt banner ad onRenderSuccess] " + view);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = true;
            // Success goes only to the pending load listener; mListener is never told about loads.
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
}
