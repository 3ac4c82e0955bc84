package com.zeus.core.impl.base.lifecycle;

import android.app.Activity;

/**
 * Activity events a plug-in can listen to; override only what is needed.
 */
public class ActivityLifecycleAdapter {

    public void onCreate(Activity activity) {
    }

    public void onResume() {
    }
}
