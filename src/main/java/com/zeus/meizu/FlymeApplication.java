/*
 * Forwards the host application's lifecycle callbacks to the Meizu plugin configuration. Attach
 * and create work runs only in the main process, and create then starts FlymeSDK after
 * MzPluginConfig.onCreate. Low-memory, trim-memory and configuration events are forwarded in every
 * process without a process check.
 */
package com.zeus.meizu;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.meizu.gamesdk.offline.core.MzPluginConfig;
import com.zeus.core.api.base.ZeusApplicationAdapter;
import com.zeus.core.impl.utils.AppUtils;

public class FlymeApplication extends ZeusApplicationAdapter {
    private static final String TAG = FlymeApplication.class.getName();

    @Override
    public void onProxyAttachBaseContext(Application app, Context base) {
        // 主进程初始化
        if (AppUtils.isMainProcess(app)) {
            MzPluginConfig.attachBaseContext(app);
        }
    }

    @Override
    public void onProxyCreate(Application app) {
        // 主进程初始化
        if (AppUtils.isMainProcess(app)) {
            MzPluginConfig.onCreate();
            // Runs after the plugin config's onCreate. initSDK only starts the Meizu SDK here if
            // the privacy policy was already agreed; otherwise FlymeUserService starts it on
            // agreement.
            FlymeSDK.getInstance().initSDK(app);
        }
    }

    @Override
    public void onProxyLowMemory() {
        MzPluginConfig.onLowMemory();
    }

    @Override
    public void onProxyTrimMemory(int level) {
        MzPluginConfig.onTrimMemory(level);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        MzPluginConfig.onConfigurationChanged(newConfig);
    }
}
