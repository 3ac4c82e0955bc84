/*
 * Singleton that the Application registers for activity callbacks. It remembers the most recently
 * resumed activity and passes create and resume events to the listeners added to it. Only created,
 * resumed and destroyed do work; the other callbacks are empty.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fed by the Application's activity callbacks; keeps the resumed activity and tells the listeners.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycleManager sInstance = new ActivityLifecycleManager();

    /**
     * A copy-on-write list lets a listener be added while another thread or callback iterates it,
     * without ConcurrentModificationException.
     */
    private final List<ActivityLifecycleAdapter> mListeners = new CopyOnWriteArrayList<>();
    /**
     * A weak reference does not keep a finished activity in memory; it starts empty, so
     * getResumedActivity returns null until the first resume.
     */
    private WeakReference<Activity> mResumed = new WeakReference<>(null);

    public static ActivityLifecycleManager getInstance() {
        return sInstance;
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public Activity getResumedActivity() {
        return mResumed.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume replaces the reference, so the latest resumed activity wins.
        mResumed = new WeakReference<>(activity);
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one held; destroying another activity
        // leaves the reference as it is.
        if (mResumed.get() == activity) {
            mResumed = new WeakReference<>(null);
        }
    }
}
