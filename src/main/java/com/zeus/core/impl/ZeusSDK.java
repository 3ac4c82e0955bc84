/*
 * The SDK's core singleton, driven by ZeusApplication in two steps. attachBaseContext loads the
 * settings through ParamsUtils, clears the plug-in state and builds the application adapters; init
 * then registers the services, starts PayManager and creates and initializes the ad plug-in. Every
 * object createPlugin makes by reflection is kept in mPlugins, which agreePrivacyPolicy walks to
 * notify those that implement PrivatePolicyCallback. The settings getters read ParamsUtils on each
 * call, so they depend on attachBaseContext having run.
 */
package com.zeus.core.impl;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.core.api.base.ZeusApplicationAdapter;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.component.service.ServiceManager;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.order.PayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's core: settings, the plug-ins they name, the privacy agreement and device ids.
 */
public class ZeusSDK {
    private static final String TAG = ZeusSDK.class.getName();
    private static final String SDK_VERSION_NAME = "4.0.0";
    private static final String KEY_PRIVACY_AGREE = "privacy_policy_agree";
    /**
     * Each entry is both the settings key naming a service class and the name the service is
     * registered under.
     */
    private static final String[] SERVICES = {"pay_service", "user_service"};
    private static final ZeusSDK sInstance = new ZeusSDK();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds every object createPlugin made, of any kind, in creation order.
     */
    private final List<Object> mPlugins = new ArrayList<>();
    private Application mApplication;
    private IAdPluginAdapter mAdPlugin;

    public static ZeusSDK getInstance() {
        return sInstance;
    }

    /**
     * Reads the settings and creates the application adapters they name.
     */
    public List<ZeusApplicationAdapter> attachBaseContext(Application app, Context base) {
        mApplication = app;
        // The reset keeps plug-ins from an earlier attach out of the privacy notification and out
        // of getAdPlugin.
        mPlugins.clear();
        mAdPlugin = null;
        // Must run before any getString below, since every setting is read through ParamsUtils.
        ParamsUtils.init(base);
        List<ZeusApplicationAdapter> adapters = new ArrayList<>();
        String names = ParamsUtils.getString("application_adapters");
        if (!TextUtils.isEmpty(names)) {
            // The setting is comma-separated and each name trimmed. "a.B, c.D" gives "a.B" and
            // "c.D"; an empty piece from ",," makes createPlugin return null and is skipped.
            for (String name : names.split(",")) {
                Object adapter = createPlugin(name.trim());
                // Objects that are not adapters stay in mPlugins, so they still get the privacy
                // call, but they are not returned.
                if (adapter instanceof ZeusApplicationAdapter) {
                    adapters.add((ZeusApplicationAdapter) adapter);
                }
            }
        }
        return adapters;
    }

    /**
     * Creates and registers the services, starts pay, then creates and starts the ad plug-in.
     */
    public void init(Application app) {
        mApplication = app;
        for (String serviceName : SERVICES) {
            // A missing setting gives an empty or null name, and createPlugin then returns null,
            // so no service is registered.
            Object service = createPlugin(ParamsUtils.getString(serviceName));
            if (service instanceof IService) {
                ServiceManager.getInstance().registerService(serviceName, (IService) service);
            }
        }
        // Pay starts after both services are registered.
        PayManager.getInstance().init(app);
        Object adPlugin = createPlugin(ParamsUtils.getString("ad_plugin"));
        if (adPlugin instanceof IAdPluginAdapter) {
            mAdPlugin = (IAdPluginAdapter) adPlugin;
            // The plug-in receives every setting, not only its own.
            mAdPlugin.init(app, ParamsUtils.getAll());
        }
    }

    private Object createPlugin(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // Class.newInstance needs an accessible no-argument constructor. A missing class or a
            // constructor that throws an Exception is logged, and null is returned.
            Object plugin = Class.forName(className).newInstance();
            mPlugins.add(plugin);
            return plugin;
        } catch (Exception e) {
            LogUtils.e(TAG, "[create plugin failed] " + className, e);
            return null;
        }
    }

    public IAdPluginAdapter getAdPlugin() {
        return mAdPlugin;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getContext() {
        // null until attachBaseContext or init has stored the Application.
        return mApplication != null ? mApplication.getApplicationContext() : null;
    }

    public boolean isAgreePrivacyPolicy() {
        // Read from storage, so an agreement given earlier still counts after a restart.
        return ZeusStorageManager.getInstance().getBoolean(KEY_PRIVACY_AGREE);
    }

    /**
     * The game's call once the player agrees to the privacy policy: stored, then told to every plug-in.
     */
    public void agreePrivacyPolicy() {
        ZeusStorageManager.getInstance().putBoolean(KEY_PRIVACY_AGREE, true);
        // Iterating a copy means a change to mPlugins during a callback cannot throw
        // ConcurrentModificationException.
        for (Object plugin : new ArrayList<>(mPlugins)) {
            if (plugin instanceof PrivatePolicyCallback) {
                ((PrivatePolicyCallback) plugin).onPrivacyPolicyAgree();
            }
        }
    }

    public boolean isDebugMode() {
        // parseBoolean gives true only for "true" in any letter case; a missing setting reads as
        // false.
        return Boolean.parseBoolean(ParamsUtils.getString("debug_mode"));
    }

    public boolean isTestEnv() {
        return Boolean.parseBoolean(ParamsUtils.getString("test_env"));
    }

    public boolean isLandscapeGame() {
        return Boolean.parseBoolean(ParamsUtils.getString("landscape"));
    }

    public void runOnMainThread(Runnable runnable) {
        // Posting runs the task later even when called on the main thread, never inline.
        mMainHandler.post(runnable);
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    public String getGameName() {
        return ParamsUtils.getString("game_name");
    }

    public String getAppKey() {
        return ParamsUtils.getString("app_key");
    }

    public String getChannelName() {
        return ParamsUtils.getString("channel_name");
    }

    public String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    /**
     * The IMEI, only where the game holds the phone permission and the system still gives it.
     */
    public String getIID() {
        Context context = getContext();
        // getContext must be non-null here, so this is called only after the Application was
        // stored.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                return imei != null ? imei : "";
            } catch (Exception e) {
                // getDeviceId can throw on systems that withhold it; the caller then gets an empty
                // string.
                LogUtils.w(TAG, "[imei unavailable] " + e);
            }
        }
        return "";
    }

    /**
     * No OAID provider is linked into this program.
     */
    public String getOID() {
        return "";
    }

    public String getAID() {
        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing Android id becomes an empty string, so callers never receive null.
        return androidId != null ? androidId : "";
    }
}
