/*
 * Wraps one express banner ad from TTAdSdk behind the IBannerAd interface, so callers receive
 * listener callbacks and analytics events for it. show() empties the container and calls loadAd(),
 * which requests a single ad and hands the result to mBannerAdListener; on success the first ad is
 * wired to the interaction, dislike and download listeners and rendered, and onRenderSuccess
 * finally puts its view into the container. mLoadingAd makes each request report exactly one
 * request-result analytics event, and mShowing makes hide() report onAdClose only for a banner
 * that was actually shown. After destroy(), a new loadAd() reports an error instead of requesting.
 */
package com.zeus.ads.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class TTExpressBannerAd implements IBannerAd {

    /**
     * The fully qualified class name is used as the log tag.
     */
    private static final String TAG = TTExpressBannerAd.class.getName();

    /**
     * The activity is needed only for the dislike callback; if it has been collected, or destroy()
     * cleared the reference, a loaded ad is reported as a data error.
     */
    private WeakReference<Activity> mWeakReference;

    /**
     * Created from the application context in the constructor and set to null by destroy(), which
     * loadAd() checks before requesting.
     */
    private TTAdNative mTTAdNative;

    private IBannerAdListener mListener;

    private ViewGroup mContainer;

    /**
     * True from onAdShow until hide(); it decides whether hide() sends onAdClose.
     */
    private boolean mShowing;

    /**
     * The ad currently held; it is destroyed when a newer ad replaces it or when hide() runs.
     */
    private TTNativeExpressAd mTtNativeExpressAd;

    private String mScene;

    private String mPosId;

    /**
     * Set when a request is sent and cleared when any result arrives, so the success or failed
     * analytics event is sent at most once per request.
     */
    private boolean mLoadingAd;

    /**
     * The activity must not be null, since its application context is read immediately.
     */
    public TTExpressBannerAd(Activity activity, String posId) {
        mWeakReference = new WeakReference<>(activity);
        mPosId = posId;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
    }

    @Override
    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    /**
     * The scene given here overrides the one from setAdScene. Resetting mShowing means a later
     * hide() reports onAdClose only if the new banner reaches onAdShow. The container is emptied
     * now, but the banner only appears later, asynchronously, in onRenderSuccess.
     */
    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        mScene = scene;
        mShowing = false;
        mContainer = container;
        container.removeAllViews();
        loadAd();
    }

    public void loadAd() {
        LogUtils.d(TAG, "[tt current banner id] " + mPosId);
        // Accepted width is 800 px converted to dp through px2dip, so on a density of 2 it is
        // about 400 dp; the height is 64 dp. Only one ad is requested.
        AdSlot adSlot =
                new AdSlot.Builder()
                        .setCodeId(mPosId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(
                                DimensUtils.px2dip(ZeusSDK.getInstance().getContext(), 800), 64)
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .build();

        // mTTAdNative is null only after destroy(); the error -1 is then reported synchronously,
        // and no analytics event is sent.
        if (mTTAdNative != null) {
            mLoadingAd = true;
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "sdk_request_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.BANNER;
            adsEventInfo.adPlat = AdPlatform.TT_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);

            // The outcome arrives through mBannerAdListener, either onError or
            // onNativeExpressAdLoad.
            mTTAdNative.loadBannerExpressAd(adSlot, mBannerAdListener);
        } else {
            LogUtils.e(TAG, "[tt banner ad error] tt banner ad is destroy");
            if (mListener != null) {
                mListener.onAdError(-1, "tt banner ad is destroy");
            }
        }
    }

    private TTAdNative.NativeExpressAdListener mBannerAdListener =
            new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String msg) {
                    LogUtils.e(TAG, "[tt banner ad onError] code=" + code + ",msg=" + msg);
                    if (mListener != null) {
                        mListener.onAdError(code, msg);
                    }
                    if (mLoadingAd) {
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "sdk_request_ad_failed";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.BANNER;
                        adsEventInfo.adPlat = AdPlatform.TT_AD;
                        adsEventInfo.adPosId = mPosId;
                        adsEventInfo.msg = "code=" + code + ",msg=" + msg;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                    }
                    mLoadingAd = false;
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // An empty or null list is handled like a request error, with code -1.
                    if (list == null || list.size() <= 0) {
                        LogUtils.e(
                                TAG,
                                "[tt banner ad error] TTBannerAd return data error");
                        if (mListener != null) {
                            mListener.onAdError(-1, "TTBannerAd return data error");
                        }
                        if (mLoadingAd) {
                            AdsEventInfo adsEventInfo = new AdsEventInfo();
                            adsEventInfo.eventName = "sdk_request_ad_failed";
                            adsEventInfo.scene = mScene;
                            adsEventInfo.adType = AdType.BANNER;
                            adsEventInfo.adPlat = AdPlatform.TT_AD;
                            adsEventInfo.adPosId = mPosId;
                            adsEventInfo.msg = "TTBannerAd return data error";
                            ZeusAdsAnalytics.adEvent(adsEventInfo);
                        }
                        mLoadingAd = false;
                        return;
                    }
                    // Only the first ad is used, matching setAdCount(1). The ad it replaces is
                    // released.
                    if (mTtNativeExpressAd != null) {
                        mTtNativeExpressAd.destroy();
                    }
                    mTtNativeExpressAd = list.get(0);
                    // When this check fails, the new ad still stays in mTtNativeExpressAd until
                    // the next load or hide() destroys it.
                    if (mTtNativeExpressAd == null
                            || mWeakReference == null
                            || mWeakReference.get() == null) {
                        LogUtils.e(
                                TAG,
                                "[tt banner ad error] TTBannerAd return data error");
                        if (mListener != null) {
                            mListener.onAdError(-1, "TTBannerAd return data error");
                        }
                        if (mLoadingAd) {
                            AdsEventInfo adsEventInfo = new AdsEventInfo();
                            adsEventInfo.eventName = "sdk_request_ad_failed";
                            adsEventInfo.scene = mScene;
                            adsEventInfo.adType = AdType.BANNER;
                            adsEventInfo.adPlat = AdPlatform.TT_AD;
                            adsEventInfo.adPosId = mPosId;
                            adsEventInfo.msg = "TTBannerAd return data error";
                            ZeusAdsAnalytics.adEvent(adsEventInfo);
                        }
                        mLoadingAd = false;
                        return;
                    }
                    LogUtils.d(
                            TAG,
                            "[tt banner ad onBannerAdLoad] "
                                    + mTtNativeExpressAd);
                    // onAdLoaded fires before rendering, so the banner view is not in the
                    // container yet at this point.
                    if (mListener != null) {
                        mListener.onAdLoaded();
                    }
                    if (mLoadingAd) {
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "sdk_request_ad_success";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.BANNER;
                        adsEventInfo.adPlat = AdPlatform.TT_AD;
                        adsEventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                    }
                    mLoadingAd = false;
                    // 30 * 1000 ms, meaning the banner rotates every 30 seconds.
                    mTtNativeExpressAd.setSlideIntervalTime(30 * 1000);
                    mTtNativeExpressAd.setExpressInteractionListener(mExpressAdInteractionListener);
                    mTtNativeExpressAd.setDislikeCallback(
                            mWeakReference.get(), mDislikeInteractionCallback);
                    // A download listener is attached only to ads whose interaction type is
                    // download.
                    if (mTtNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        mTtNativeExpressAd.setDownloadListener(new TTDownloadListener());
                    }
                    // The render result comes back through onRenderFail or onRenderSuccess on
                    // mExpressAdInteractionListener.
                    mTtNativeExpressAd.render();
                }
            };

    private TTNativeExpressAd.ExpressAdInteractionListener mExpressAdInteractionListener =
            new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    LogUtils.d(TAG, "[tt banner ad onAdClicked] ");
                    if (mListener != null) {
                        // Every click is reported with no once-only gate, so repeated clicks give
                        // repeated events.
                        mListener.onAdClick(AdPlatform.TT_AD, mScene);
                    }

                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "click_ad";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.BANNER;
                    adsEventInfo.adPlat = AdPlatform.TT_AD;
                    adsEventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    LogUtils.d(TAG, "[tt banner ad onAdShow] ");
                    // Marks the banner as shown, so that a later hide() will send onAdClose.
                    mShowing = true;
                    if (mListener != null) {
                        mListener.onAdShow(AdPlatform.TT_AD, mScene);
                    }

                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "show_ad";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.BANNER;
                    adsEventInfo.adPlat = AdPlatform.TT_AD;
                    adsEventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // A render failure is reported only to the listener; the request-result
                    // analytics event has already been sent during loading.
                    LogUtils.e(
                            TAG,
                            "[tt banner ad onRenderFail] code=" + code + ",msg=" + msg);
                    if (mListener != null) {
                        mListener.onAdError(code, "onRenderFail:" + msg);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    LogUtils.d(TAG, "[tt banner ad onRenderSuccess] " + view);
                    // The container is null after hide() or destroy(). A render that finishes late
                    // is then dropped.
                    if (mContainer != null && view != null) {
                        // The container is made visible again because hide() leaves it GONE. The
                        // view gets the full width and a fixed 60 dp height, a little less than
                        // the 64 dp requested in loadAd().
                        mContainer.setVisibility(View.VISIBLE);
                        mContainer.removeAllViews();
                        view.setVisibility(View.VISIBLE);
                        mContainer.addView(
                                view,
                                new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        DimensUtils.dip2px(
                                                ZeusSDK.getInstance().getContext(), 60)));
                    }
                }
            };
    /**
     * Choosing any dislike reason hides the banner; showing and cancelling the dislike dialog are
     * ignored.
     */
    private TTAdDislike.DislikeInteractionCallback mDislikeInteractionCallback =
            new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {}

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    LogUtils.d(TAG, "[tt banner ad onSelected] ");
                    hide();
                }

                @Override
                public void onCancel() {}
            };

    @Override
    public void hide() {
        // Dropping the container first means a render that finishes later finds it null and is
        // discarded. Callers must pass a new container to show() to display a banner again.
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
            mContainer.removeAllViews();
            mContainer = null;
        }
        if (mTtNativeExpressAd != null) {
            mTtNativeExpressAd.destroy();
            mTtNativeExpressAd = null;
        }
        // onAdClose is sent only if onAdShow happened since the last show() or hide(), so calling
        // hide() twice reports at most one close.
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
        }
    }

    @Override
    public void destroy() {
        // hide() releases the ad and the container, and sends onAdClose if the banner was showing;
        // the listener is still set at this point, so that close still reaches it.
        hide();
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
            mContainer.removeAllViews();
            mContainer = null;
        }

        // After these fields are cleared, loadAd() reports an error, and with mListener null no
        // more callbacks are delivered.
        if (mWeakReference != null) {
            mWeakReference.clear();
            mWeakReference = null;
        }
        mTTAdNative = null;
        mListener = null;
    }
}
