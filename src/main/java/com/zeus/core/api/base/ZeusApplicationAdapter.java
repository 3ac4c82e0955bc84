/*
 * Base class for a plug-in's share of the Application callbacks. Each method is an empty default,
 * so a subclass overrides only what it needs. ZeusSDK creates the subclass by class name with
 * Class.newInstance, which needs an accessible no-argument constructor.
 */
package com.zeus.core.api.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A plug-in's share of the Application's callbacks, forwarded by ZeusApplication.
 */
public abstract class ZeusApplicationAdapter {

    public void onProxyAttachBaseContext(Application app, Context base) {
    }

    public void onProxyCreate(Application app) {
    }

    public void onProxyLowMemory() {
    }

    public void onProxyTrimMemory(int level) {
    }

    public void onProxyConfigurationChanged(Configuration newConfig) {
    }
}
