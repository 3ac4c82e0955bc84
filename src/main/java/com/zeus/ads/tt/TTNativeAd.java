/*
 * Wraps one native ad from the ad SDK behind INativeAd: load() sends a request, the shared
 * mNativeAdListener stores the returned ad and updates the state flags, and show() places the
 * inflated layout into the caller's container and binds the dislike, click and image handlers.
 * Three flags drive the cycle: mLoading blocks duplicate requests until a result arrives or an
 * 8-second main-thread timeout fires, mReady marks a stored ad that has not been shown, and
 * mShowing is set when the SDK reports the impression. hide() empties the container and, if an ad
 * was showing, reports the close and requests a new ad 500 ms later. After destroy() nulls the SDK
 * handle, load() only reports an error. Every stage also sends an analytics event.
 */
package com.zeus.ads.tt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTImage;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TTNativeAd implements INativeAd {
    /**
     * Message code for the loading timeout; the handler's only response is to clear mLoading.
     */
    private static final int LOADING_TIMEOUT = 1;
    private static final String TAG = TTNativeAd.class.getName();
    /**
     * Views inside the inflated layout, looked up once in the constructor; show() fills the logo
     * and image and wires clicks on the close view.
     */
    private ImageView mNativeAdInteractionImg, mNativeAdInteractionClose, mNativeAdInteractionLogo;
    private TTAdNative mTTAdNative;
    private com.bytedance.sdk.openadsdk.TTNativeAd mNativeAd;
    private INativeAdListener mListener;
    private ViewGroup mContainer;
    private String mPosId;
    private String mScene;
    private View mNativeAdInteractionContainer;
    /**
     * True only from a successful onNativeAdLoad until show() or onAdShow consumes the ad.
     */
    private boolean mReady = false;
    private boolean mShowing = false;
    /**
     * Set when a request is sent; cleared by either SDK result, by the timeout message, or by
     * onAdShow.
     */
    private boolean mLoading = false;
    /**
     * Listener of the request in flight; it is nulled once it has been told of a success or an SDK
     * error, so it fires at most once.
     */
    private OnAdLoadListener mOnAdLoadListener;
    /**
     * Marks a request sent by load(), so the result callbacks send exactly one success or failure
     * analytics event; cleared after every result.
     */
    private boolean mLoadingAd;
    private Handler mHandler;

    public TTNativeAd(Activity act, String posId) {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(act.getApplicationContext());
        mPosId = posId;
        // The layout and view ids are resolved by name through getIdentifier, so the host app's
        // package must contain resources with exactly these names.
        mNativeAdInteractionContainer = LayoutInflater.from(act).inflate(act.getResources().getIdentifier(
                "zeus_ads_tt_layout_native_interaction", "layout", act.getPackageName()), null, false);
        mNativeAdInteractionImg = mNativeAdInteractionContainer.findViewById(
                act.getResources().getIdentifier("zeus_ads_tt_native_ad_img", "id", act.getPackageName()));
        mNativeAdInteractionClose = mNativeAdInteractionContainer.findViewById(
                act.getResources().getIdentifier("zeus_ads_tt_native_ad_close", "id", act.getPackageName()));
        mNativeAdInteractionLogo = mNativeAdInteractionContainer.findViewById(
                act.getResources().getIdentifier("zeus_ads_tt_native_ad_logo", "id", act.getPackageName()));
        // The handler is bound to the main looper, so the timeout always runs on the UI thread,
        // whatever thread called load().
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The timeout only allows load() to run again; no listener is notified, and
                // mOnAdLoadListener stays set, so a result that arrives late still reaches it.
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(INativeAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        this.mScene = scene;
    }

    /**
     * Ready requires four things: no ad showing, an SDK handle that destroy() has not nulled, a
     * stored ad, and mReady.
     */
    @Override
    public boolean isReady() {
        boolean isReady = false;
        if (!mShowing) {
            if ((mTTAdNative != null) && (mNativeAd != null) && mReady) {
                LogUtils.d(TAG, "[tt native ad is ready] true");
                isReady = true;
            }
        }
        return isReady;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // A null SDK handle means destroy() has run; that branch reports -1 and sends no request.
        if (mTTAdNative != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[tt native ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "tt native ad is showing");
                }
            } else {
                // An ad that is already loaded and unshown is reported at once without a new
                // request, and this listener is not stored.
                if (mNativeAd != null && mReady) {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    // A second load while one is in flight is refused with -1, not queued; the
                    // first caller's listener still gets the result.
                    if (mLoading) {
                        LogUtils.w(TAG, "[tt native ad is loading] " + mPosId);
                        if (listener != null) {
                            listener.onAdError(-1, "tt native ad is loading");
                        }
                    } else {
                        // Stored before the request so that either callback can reach it; a
                        // request started from hide() stores null here.
                        mOnAdLoadListener = listener;
                        LogUtils.d(TAG, "[tt native ad posId] " + mPosId);
                        mLoadingAd = true;
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "sdk_request_ad";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.NATIVE;
                        adsEventInfo.adPlat = AdPlatform.TT_AD;
                        adsEventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                        // Asks for a single ad (setAdCount(1)) with images up to 1080x1920, deep
                        // links allowed and native ad type 2.
                        AdSlot adSlot =
                                new AdSlot.Builder().setCodeId(mPosId).setSupportDeepLink(true).setImageAcceptedSize(1080,
                                        1920).setNativeAdType(2).setAdCount(1).build();
                        if (mTTAdNative != null) {
                            mTTAdNative.loadNativeAd(adSlot, mNativeAdListener);
                        }
                        if (mHandler != null) {
                            // If neither callback arrives within 8000 ms, the handler clears
                            // mLoading so that a later load() can try again.
                            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                        }
                        mLoading = true;
                    }
                }
            }
        } else {
            LogUtils.e(TAG, "[tt native ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "tt native ad is destroy");
            }
        }
    }

    @Override
    public void show(Activity act, ViewGroup nativeAdContainer, String scene) {
        // Container and scene are stored even when the ad is not ready; hide() and the click and
        // show events use them later.
        this.mContainer = nativeAdContainer;
        this.mScene = scene;
        if ((mTTAdNative != null) && (mNativeAd != null) && mReady) {
            LogUtils.d(TAG, "[to show tt native ad] ");
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "call_show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.NATIVE;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
            if (mContainer != null) {
                // Clears whatever the container held before and makes it visible before the shared
                // layout is added.
                mContainer.removeAllViews();
                mContainer.setVisibility(View.VISIBLE);
                mContainer.addView(mNativeAdInteractionContainer);
                mNativeAdInteractionLogo.setImageBitmap(mNativeAd.getAdLogo());
                bindDislikeAction(act, mNativeAd);
                bindViewInteraction(mNativeAd);
                loadAdImage(act, mNativeAd);
            } else {
                if (mListener != null) {
                    mListener.onAdError(-1, "tt native ad is container is null.");
                }
            }
            // mReady is cleared even when the container was null, so that ad is used up; the next
            // load() sends a new request because mReady is false.
            mReady = false;
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "tt native ad is not ready,please load first.");
            }
        }
    }

    /**
     * With a null activity, neither the dislike callback nor the close-view click is bound by this
     * call.
     */
    private void bindDislikeAction(Activity act, com.bytedance.sdk.openadsdk.TTNativeAd ad) {
        if (act != null) {
            TTAdDislike ttAdDislike = ad.getDislikeDialog(act);
            if (ttAdDislike != null) {
                ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                    /**
                     * 点击不喜欢后，回调函数
                     */
                    @Override
                    public void onSelected(int position,
                                           String value,
                                           boolean enforce) {
                        // Only a chosen reason hides the ad and, if an impression was recorded,
                        // reports the close and requests a new ad; onShow and onCancel do nothing.
                        LogUtils.d(TAG, "[tt native ad onSelected] ");
                        TTNativeAd.this.hide();
                    }

                    /**
                     * 点击取消的函数
                     */
                    @Override
                    public void onCancel() {
                    }

                    /**
                     * 点击不喜欢后直接回调该函数，供开发者自行处理
                     */
                    @Override
                    public void onShow() {
                    }
                });
            }
            // A tap on the close view opens the dislike dialog; if the SDK returned no dialog, the
            // tap does nothing.
            mNativeAdInteractionClose.setOnClickListener(new View.OnClickListener() {
                //在配置好相关回调后，调用showDislikeDialog展示不喜欢对话框
                @Override
                public void onClick(View v) {
                    if (ttAdDislike != null) {
                        ttAdDislike.showDislikeDialog();
                    }
                }
            });
        }
    }

    /**
     * Registers the image as both the click view and the creative view, so the SDK reports
     * impressions and clicks through the listener below; the close view is passed as the dislike
     * view.
     */
    private void bindViewInteraction(com.bytedance.sdk.openadsdk.TTNativeAd ad) {
        /**
         * 可以被点击的view, 也可以把nativeView放进来意味整个广告区域可被点击
         */
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(mNativeAdInteractionImg);
        /**
         * 触发创意广告的view（点击下载或拨打电话）
         */
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mNativeAdInteractionImg);
        // mContainer, set by show() just before this call, is the root the SDK watches.
        ad.registerViewForInteraction(mContainer, clickViewList, creativeViewList, mNativeAdInteractionClose,
                new com.bytedance.sdk.openadsdk.TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view,
                                            com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                        // Ordinary clicks and creative clicks are reported the same way, to
                        // mListener and as "click_ad", so the host cannot tell them apart.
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
                    public void onAdCreativeClick(View view,
                                                  com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                        LogUtils.d(TAG, "[tt native ad onAdCreativeClick] ");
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

                    // The showing state starts here, on the SDK's impression callback, not in
                    // show(); until this runs, hide() reports no close.
                    @Override
                    public void onAdShow(com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                        LogUtils.d(TAG, "[tt native ad onAdShow] ");
                        if (mHandler != null) {
                            // Cancels any pending loading timeout so it cannot clear mLoading
                            // later.
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        mLoading = false;
                        mReady = false;
                        if (mListener != null) {
                            mListener.onAdShow(AdPlatform.TT_AD, mScene);
                        }
                        // While mShowing is true, load() refuses and isReady() returns false,
                        // until hide() clears it.
                        mShowing = true;
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "show_ad";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.NATIVE;
                        adsEventInfo.adPlat = AdPlatform.TT_AD;
                        adsEventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                    }
                });
    }

    /**
     * Only the first image is used; it is skipped if the list is null or empty, the image is
     * invalid, or the activity is null, and the image view then keeps its earlier content.
     */
    private void loadAdImage(Activity act,
                             com.bytedance.sdk.openadsdk.TTNativeAd ad) {
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid() && act != null) {
                Glide.with(act).load(image.getImageUrl()).into(mNativeAdInteractionImg); //显示广告图片
            }
        }
    }

    /**
     * Always empties and hides the container, but reports the close and schedules a reload only
     * after an impression; for example, hide() before onAdShow just clears the view.
     */
    @Override
    public void hide() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mShowing) {
            mShowing = false;
            LogUtils.d(TAG, "[tt native ad close] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            mShowing = false;
            // The reload passes a null listener, so an SDK error goes to mListener, and a success
            // is silent apart from setting mReady.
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
        // The SDK handle is nulled before hide() runs, so any scheduled reload reaches load()'s
        // destroyed branch and, with a null listener, does nothing.
        mTTAdNative = null;
        mNativeAd = null;
        hide();
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }
        if (mHandler != null) {
            // Removes the pending timeout message, if one exists.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Cleared after hide(), so a close triggered by destroy() still reaches the listener.
        mListener = null;
    }

    /**
     * One callback object serves every request and writes the fields directly, so results always
     * apply to the current state, whichever request they answer.
     */
    private TTAdNative.NativeAdListener mNativeAdListener = new TTAdNative.NativeAdListener() {
        @Override
        public void onError(int code, String msg) {
            LogUtils.e(TAG, "[tt native ad onError] code=" + code + ",msg=" + msg);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // The error goes to the pending load listener if there is one, and otherwise to
            // mListener, as in a reload started by hide().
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
                adsEventInfo.adType = AdType.NATIVE;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "code=" + code + ",msg=" + msg;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onNativeAdLoad(List<com.bytedance.sdk.openadsdk.TTNativeAd> ads) {
            LogUtils.d(TAG, "[tt native ad onNativeAdLoad] " + ads);
            // Only the first ad is kept; the request asks for one.
            if ((ads != null) && (ads.size() > 0)) {
                mNativeAd = ads.get(0);
                if (mNativeAd != null) {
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
                        adsEventInfo.adType = AdType.NATIVE;
                        adsEventInfo.adPlat = AdPlatform.TT_AD;
                        adsEventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                    }
                    mLoadingAd = false;
                    return;
                }
            }
            // Reached when the list is null or empty, or its first entry is null; as in onError,
            // the timeout and mLoading are cleared and the error goes to the pending load listener
            // if there is one, and otherwise to mListener.
            LogUtils.e(TAG, "[tt native ad error] TTNativeAd return data error");
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(-1, "TTNativeAd return data error");
                mOnAdLoadListener = null;
            } else {
                if (mListener != null) {
                    mListener.onAdError(-1, "TTNativeAd return data error");
                }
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
}
