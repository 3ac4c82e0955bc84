/*
 * The SDK's Application, named in the manifest. attachBaseContext has ZeusSDK read the settings
 * and build the application adapters, then forwards the call to each adapter. onCreate registers
 * the activity tracker, forwards onProxyCreate and only then runs ZeusSDK.init. The memory and
 * configuration callbacks are forwarded to each adapter after the superclass call.
 */
package com.zeus.core.api.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;

import java.util.List;

/**
 * The SDK's Application, named in the game's manifest: starts the SDK and forwards its callbacks to the
 * application adapters that the settings name.
 */
public class ZeusApplication extends Application {
    /**
     * Set in attachBaseContext, which Android calls before onCreate and the other callbacks, so
     * the loops below find a list; ZeusSDK always returns one, possibly empty.
     */
    private List<ZeusApplicationAdapter> mAdapters;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mAdapters = ZeusSDK.getInstance().attachBaseContext(this, base);
        for (ZeusApplicationAdapter adapter : mAdapters) {
            adapter.onProxyAttachBaseContext(this, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before ZeusSDK.init, so activities created from then on are tracked and the
        // resumed one is known.
        registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());
        for (ZeusApplicationAdapter adapter : mAdapters) {
            adapter.onProxyCreate(this);
        }
        // Runs after each adapter's onProxyCreate, so the adapters finish their setup before
        // services, pay and the ad plug-in are created.
        ZeusSDK.getInstance().init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ZeusApplicationAdapter adapter : mAdapters) {
            adapter.onProxyLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (ZeusApplicationAdapter adapter : mAdapters) {
            adapter.onProxyTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ZeusApplicationAdapter adapter : mAdapters) {
            adapter.onProxyConfigurationChanged(newConfig);
        }
    }
}
