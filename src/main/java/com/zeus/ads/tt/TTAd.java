/*
 * Adapts the TT ad SDK to the plugin interface: it reports the TT_AD platform and the ad types it
 * handles, starts the TT SDK and builds an ad object for each format. init stores the app id and
 * param version from the params map, then starts the SDK at once if the privacy policy is already
 * agreed. Otherwise onPrivacyPolicyAgree, received as a PrivatePolicyCallback, starts it later.
 * initTT reads the mInit flag, which only the SDK's own init callback changes, and does nothing
 * after a successful start.
 */
package com.zeus.ads.tt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PersonalizedSwitchListener;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.log.api.LogUtils;

import java.util.Map;

public class TTAd extends IAdPluginAdapter implements PrivatePolicyCallback, PersonalizedSwitchListener {

    private static final String TAG = TTAd.class.getName();

    /**
     * App id read from the "adAppId" param; initTT does nothing while it is null or empty, so no
     * SDK start happens without it.
     */
    private String mAppId;
    private String mVersion;
    /**
     * Set true only in the SDK's success callback and false in its failure callback, so after a
     * failed start a later initTT call can try again.
     */
    private boolean mInit;

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.TT_AD;
    }

    @Override
    public void init(Context context, Map<String, String> params) {
        LogUtils.i(TAG, "[tt plugin init] version=v4.0.0");
        // This default survives only when params is null; a non-null map without "adParamVersion"
        // makes get return null, which replaces it.
        mVersion = "v1";
        if (params != null) {
            mAppId = params.get("adAppId");
            mVersion = params.get("adParamVersion");
        }
        LogUtils.d(TAG, "[tt params appId] " + mAppId);
        LogUtils.d(TAG, "[tt params version] " + mVersion);
        // Without prior consent the SDK is not started here; onPrivacyPolicyAgree starts it once
        // the user agrees.
        if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            onPrivacyPolicyAgree();
        }
    }

    @Override
    public void onPrivacyPolicyAgree() {
        // Uses the context held by ZeusSDK rather than the one passed to init, so it also works
        // when reached from the consent callback, which receives no context.
        initTT(ZeusSDK.getInstance().getContext());
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isSupport(AdType type) {
        // Any type not listed here, including null, gives false.
        return (type == AdType.SPLASH
                || type == AdType.BANNER
                || type == AdType.INTERSTITIAL
                || type == AdType.NATIVE
                || type == AdType.VIDEO
                || type == AdType.FULLSCREEN_VIDEO
        );
    }

    private void initTT(Context context) {
        // Returns early when there is no app id or context, or once a start has succeeded, so
        // repeated consent or init calls after success do nothing.
        if (TextUtils.isEmpty(mAppId)
                || context == null
                || mInit) {
            return;
        }
        LogUtils.i(TAG, "[tt ad appId] " + mAppId);
        // The outcome is reported through the InitCallback below, and only success() marks the
        // plugin as started.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(mAppId)
                .useTextureView(true)
                .appName(AppUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(ZeusSDK.getInstance().isDebugMode())
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(false)
                .build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                LogUtils.i(TAG, "[tt ad sdk init success] ");
                mInit = true;
            }

            @Override
            public void fail(int code, String msg) {
                LogUtils.e(TAG, "[tt ad sdk init fail] code=" + code + ",msg=" + msg);
                mInit = false;
            }
        });
    }

    @Override
    public ISplashAd getSplashAd(Activity activity, String posId, String title, String desc, String scene) {
        LogUtils.d(TAG, "[getSplashAd] activity=" + activity + ",posId=" + posId + ",title=" + title + ",desc=" + desc + ",scene=" + scene);
        // A splash also needs a non-empty scene; note that TTSplashAd takes scene before title and
        // desc.
        if (activity == null
                || TextUtils.isEmpty(posId)
                || TextUtils.isEmpty(scene)) {
            return null;
        }
        return new TTSplashAd(activity, posId, scene, title, desc);
    }

    @Override
    public IBannerAd getBannerAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getBannerAd] activity=" + activity + ",posId=" + posId);
        // Each factory returns null instead of an ad object when the activity is null or the
        // position id is empty, so callers must check the result.
        if (activity == null
                || TextUtils.isEmpty(posId)) {
            return null;
        }
        return new TTExpressBannerAd(activity, posId);
    }

    @Override
    public IInterstitialAd getInterstitialAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getInterstitialAd] activity=" + activity + ",posId=" + posId);
        if (activity == null
                || TextUtils.isEmpty(posId)) {
            return null;
        }
        return new TTNewInterstitialAd(activity, posId);
    }


    @Override
    public IRewardVideoAd getRewardVideoAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getRewardVideoAd] activity=" + activity + ",posId=" + posId);
        if (activity == null
                || TextUtils.isEmpty(posId)) {
            return null;
        }
        return new TTRewardVideoAd(activity, posId);
    }

    @Override
    public IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[IFullScreenVideoAd] activity=" + activity + ",posId=" + posId);
        if (activity == null
                || TextUtils.isEmpty(posId)) {
            return null;
        }
        return new TTNewFullScreenVideoAd(activity, posId);
    }

    @Override
    public INativeAd getNativeAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getNativeAd] activity=" + activity + ",posId=" + posId);
        if (activity == null
                || TextUtils.isEmpty(posId)) {
            return null;
        }
        return new TTExpressNativeAd(activity, posId);
    }

    @Override
    public void personalizedSwitch(boolean isOpen) {

    }
}
