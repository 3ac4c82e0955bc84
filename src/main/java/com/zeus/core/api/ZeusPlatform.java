package com.zeus.core.api;

import android.app.Activity;

import com.zeus.core.impl.ActivityLifecycleManager;

public class ZeusPlatform {
    private static final ZeusPlatform sInstance = new ZeusPlatform();

    public static ZeusPlatform getInstance() {
        return sInstance;
    }

    /**
     * The game's resumed activity, or null when none is resumed.
     */
    public Activity getActivity() {
        return ActivityLifecycleManager.getInstance().getResumedActivity();
    }
}
