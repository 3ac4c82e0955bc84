/*
 * Loads a splash ad through the ad SDK's native loader and shows it in a caller-supplied
 * container, under a branded layout with the app icon, a title, a description and a countdown skip
 * label. show() calls init(), which arms a fallback timeout message, inflates the layout through
 * addSkipView, records a request event and starts the load. The load callback either reports
 * failure through onLoadError, or puts the ad view into the inner container and starts a countdown
 * that ticks once per second. TimeoutHandler drives both the timeout and the countdown ticks.
 * mHasReturn and mSkip gate onLoadError and closeSplashAd, so each acts only while its flag is
 * still clear.
 */
package com.zeus.ads.tt;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.log.api.LogUtils;

public class TTSplashAd implements ISplashAd  {

    private static final String TAG = TTSplashAd.class.getName();

    /**
     * Message code for one countdown tick; its obj field carries the seconds still to show.
     */
    private static final int COUNT_DOWN = 101;
    /**
     * Label format for the skip view; %1$s is filled with the remaining seconds, so 3 gives "3 | "
     * followed by the skip word.
     */
    private static final String SKIP_TEXT = "%1$s | 跳过";
    /**
     * Milliseconds used twice: as the delay of the handler's fallback timeout, and as the load
     * timeout passed to loadSplashAd.
     */
    private static final int AD_TIME_OUT = 2000;
    private static final long INTERVAL_TIME = 1000L;
    /**
     * Message code for the fallback timeout, which reports an error with code -1 and message
     * "timeout".
     */
    private static final int MSG_GO_MAIN = 1;

    /**
     * True from init until the first success or error, so each request logs at most one success or
     * failure analytics event.
     */
    private boolean mLoadingAd;
    private TTAdNative mTTAdNative;
    private ISplashAdListener mListener;
    private TimeoutHandler mHandler;
    private String mScene;
    /**
     * Set once a load result has been delivered, whether success or error, and cleared again in
     * init; later load callbacks and timeouts are ignored while it is set.
     */
    private boolean mHasReturn;
    /**
     * Set by closeSplashAd; once set, pending ticks stop updating the label and further closes are
     * ignored.
     */
    private boolean mSkip;
    private TextView mSkipView;
    private String mPosId;
    private String mSplashAdTitle;
    private String mSplashAdDesc;

    /**
     * Seconds shown on the skip label when the ad appears; the countdown starts from here.
     */
    private int mCountDownMax = 5;
    /**
     * The inner container found in the inflated layout, not the caller's container; the ad view is
     * placed here, and the field is null after destroy().
     */
    private ViewGroup mSplashContainer;

    /**
     * Branded block in the inflated layout, hidden as soon as the ad loads or is shown.
     */
    private View mLogoView;
    private int mWindowWidth;
    private int mWindowHeight;

    /**
     * An empty title falls back to the app name and an empty description falls back to "". The
     * screen size in pixels is kept as the requested image size. The no-argument Handler binds to
     * the calling thread's Looper, so this must run on a thread that has one, such as the main
     * thread.
     */
    public TTSplashAd(Activity activity, String posId, String scene, String splashAdTitle, String splashAdDesc) {
        mPosId = posId;
        mScene = scene;
        mSplashAdTitle = splashAdTitle;
        mSplashAdDesc = splashAdDesc;
        if(TextUtils.isEmpty(mSplashAdTitle)) {
            mSplashAdTitle = AppUtils.getAppName(activity);
        }
        if(TextUtils.isEmpty(mSplashAdDesc)) {
            mSplashAdDesc = "";
        }
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        mWindowWidth = activity.getResources().getDisplayMetrics().widthPixels;
        mWindowHeight = activity.getResources().getDisplayMetrics().heightPixels;
        mHandler = new TimeoutHandler();

    }

    /**
     * The posId argument is only logged; the ad slot is built from mPosId.
     */
    private void init(final Activity activity, final ViewGroup container, final String posId) {
        LogUtils.d(TAG, "[tt current splash id] " + posId);
        // Cleared so that this request's result can be delivered even after an earlier request
        // finished.
        mHasReturn = false;
        // Fallback that reports an error if neither load callback arrives within AD_TIME_OUT.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        mLoadingAd = true;
        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = "sdk_request_ad";
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = AdType.SPLASH;
        adsEventInfo.adPlat = AdPlatform.TT_AD;
        adsEventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(adsEventInfo);
        // Must run before the click listener is set, because addSkipView is what assigns
        // mSkipView.
        addSkipView(activity, container);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSplashAd();
            }
        });
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(mPosId)
                //是否支持DeepLink，true支持，false屏蔽
                .setSupportDeepLink(true)
                //期望图片尺寸为屏幕宽高
                .setImageAcceptedSize(mWindowWidth, mWindowHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                onLoadError(code, message);
            }

            @Override
            public void onTimeout() {
                // The SDK timeout is reported with the same code, -1, as the handler's own
                // timeout.
                onLoadError(-1, "onTimeout");
            }

            @Override
            public void onSplashAdLoad(com.bytedance.sdk.openadsdk.TTSplashAd ad) {
                // After destroy() the container is null, and after a reported error or timeout
                // mHasReturn is set, so a load that finishes late is dropped here.
                if (mSplashContainer == null || ad == null || mHasReturn) {
                    return;
                }
                if (mLogoView != null) {
                    mLogoView.setVisibility(View.GONE);
                }
                LogUtils.d(TAG, "[tt splash ad onADLoaded] ");
                // Only counts a success while the request is still marked as in flight.
                if(mLoadingAd) {
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "sdk_request_ad_success";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.SPLASH;
                    adsEventInfo.adPlat = AdPlatform.TT_AD;
                    adsEventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }
                mLoadingAd = false;
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
                //获取SplashView
                mHasReturn = true;
                // Drops the pending fallback timeout, so it cannot report an error for a request
                // that has already succeeded.
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                View view = ad.getSplashView();
                // Clears any earlier ad view so the inner container holds only this one.
                mSplashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                mSplashContainer.addView(view);
                //设置不开启开屏广告倒计时功能以及不显示跳过按钮,如果这么设置，您需要自定义倒计时逻辑
                ad.setNotAllowSdkCountdown();
                // Resets the label to the full count before it is shown.
                mSkipView.setText(String.format(SKIP_TEXT, String.valueOf(mCountDownMax)));
                mSkipView.setVisibility(View.VISIBLE);
                // The field keeps its value. With 5: the label shows 5 now, the first tick after
                // one second shows 4, then down to 0, and the close fires on the 0 tick, five
                // seconds after load.
                startCountDown(mCountDownMax - 1);
                // The skip and time-over callbacks here call onAdClose directly, not through
                // closeSplashAd, so they neither set mSkip nor clear handler messages.
                ad.setSplashInteractionListener(new com.bytedance.sdk.openadsdk.TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.d(TAG, "[tt splash ad onAdClicked] ");
                        if (mListener != null) {
                            mListener.onAdClick(AdPlatform.TT_AD, mScene);
                        }
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "click_ad";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.SPLASH;
                        adsEventInfo.adPlat = AdPlatform.TT_AD;
                        adsEventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.d(TAG, "[tt splash ad onAdShow] ");
                        if (mLogoView != null) {
                            mLogoView.setVisibility(View.GONE);
                        }
                        if (mListener != null) {
                            mListener.onAdShow(AdPlatform.TT_AD, mScene);
                        }
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "show_ad";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.SPLASH;
                        adsEventInfo.adPlat = AdPlatform.TT_AD;
                        adsEventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                    }
                    @Override
                    public void onAdSkip() {
                        LogUtils.d(TAG, "[tt splash ad onAdSkip] ");
                        if (mListener != null) {
                            mListener.onAdClose(AdPlatform.TT_AD, mScene);
                        }
                    }
                    @Override
                    public void onAdTimeOver() {
                        LogUtils.d(TAG, "[tt splash ad onAdTimeOver] ");
                        if (mListener != null) {
                            mListener.onAdClose(AdPlatform.TT_AD, mScene);
                        }
                    }
                });
            }
        },AD_TIME_OUT);
    }

    /**
     * Layout and view ids are resolved by name at run time through getIdentifier, so the app's
     * resources must contain the layout and every id named here. Afterwards mSkipView, mLogoView
     * and mSplashContainer all point into the new layout.
     */
    private void addSkipView(final Activity activity, final ViewGroup container) {
        View skipViewContainer = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("zeus_ads_tt_layout_splash", "layout", activity.getPackageName()), null);
        mSkipView = skipViewContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_tt_splash_skip", "id", activity.getPackageName()));
        mSkipView.setText(String.format(SKIP_TEXT, String.valueOf(mCountDownMax)));
        mSkipView.setVisibility(View.GONE);
        ImageView logo = skipViewContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_tt_splash_logo", "id", activity.getPackageName()));
        // If the icon cannot be loaded, the stack trace is printed and the logo keeps whatever
        // image the layout gives it.
        try {
            PackageManager pm = activity.getPackageManager();
            Drawable appIcon = pm.getApplicationIcon(activity.getPackageName());
            logo.setImageDrawable(appIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView title = skipViewContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_tt_splash_title", "id", activity.getPackageName()));
        title.setText(mSplashAdTitle);
        TextView desc = skipViewContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_tt_splash_desc", "id", activity.getPackageName()));
        desc.setText(mSplashAdDesc);
        mLogoView = skipViewContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_tt_splash_logo_view", "id", activity.getPackageName()));
        mLogoView.setVisibility(View.VISIBLE);
        mSplashContainer = skipViewContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_tt_splash_container", "id", activity.getPackageName()));
        // Replaces everything in the caller's container with the inflated layout at full size.
        container.removeAllViews();
        container.addView(skipViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdListener(ISplashAdListener listener) {
        mListener = listener;
    }

    @Override
    public void show(Activity activity, ViewGroup container, int defaultSplashResId, String scene) {
        // The scene passed here replaces the constructor's scene for every later event and
        // callback.
        mScene = scene;
        // After destroy() the loader and the handler are gone, so the error is reported instead.
        if (mTTAdNative == null) {
            LogUtils.e(TAG, "[tt splash ad error] tt splash ad is destroy");
            if (mListener != null) {
                mListener.onAdError(-1, "tt splash ad is destroy");
            }
            return;
        }
        init(activity, container, mPosId);
    }

    @Override
    public void destroy() {
        mTTAdNative = null;
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
            mSplashContainer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mListener = null;
    }

    /**
     * Posts one tick a second later, with the seconds boxed in obj; nothing is posted once the
     * handler has been destroyed.
     */
    private void startCountDown(int seconds) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = COUNT_DOWN;
            message.obj = seconds;
            mHandler.sendMessageDelayed(message, INTERVAL_TIME);
        }
    }

    /**
     * Acts only on the first result for a request, whether it comes from an SDK error, the SDK
     * timeout or the handler timeout. It notifies the listener, logs a failure event if the
     * request was in flight, and cancels the remaining messages.
     */
    private void onLoadError(int code, String msg) {
        if (!mHasReturn) {
            mHasReturn = true;
            if (mListener != null) {
                mListener.onAdError(code, msg);
            }
            if(mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.SPLASH;
                adsEventInfo.adPlat = AdPlatform.TT_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "code="+code+",msg="+msg;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Shared by the skip click and by the final countdown tick; only the first call notifies the
     * listener and cancels pending ticks.
     */
    private void closeSplashAd() {
        if (!mSkip) {
            mSkip = true;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.TT_AD, mScene);
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * A non-static inner class, so it reads and writes the outer ad's fields and runs on the
     * Looper of the thread that created it.
     */
    public class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GO_MAIN:
                    onLoadError(-1, "timeout");
                    break;
                case COUNT_DOWN:
                    if (!mSkip) {
                        // Unboxes the Integer that startCountDown stored.
                        int time = (int) msg.obj;
                        if (mSkipView != null) {
                            mSkipView.setText(String.format(SKIP_TEXT, String.valueOf(time)));
                        }
                        // Each tick above zero schedules the next one with one second less; the
                        // zero tick closes instead of rescheduling.
                        if (time > 0) {
                            startCountDown(time - 1);
                        } else {
                            closeSplashAd();
                        }
                    }
                    break;
            }
        }
    }
}
