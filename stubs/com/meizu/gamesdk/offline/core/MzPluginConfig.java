// Stand-in for the Meizu game SDK's application hooks (the real SDK is not served here):
// it records each hook the application forwards, so a test can see it arrived.
package com.meizu.gamesdk.offline.core;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class MzPluginConfig {
    private static final List<String> sCalls = new ArrayList<String>();

    public static void attachBaseContext(Context context) {
        // a new application process starts its record afresh
        sCalls.clear();
        sCalls.add("attachBaseContext");
    }

    public static void onCreate() {
        sCalls.add("onCreate");
    }

    public static void onLowMemory() {
        sCalls.add("onLowMemory");
    }

    public static void onTrimMemory(int level) {
        sCalls.add("onTrimMemory " + level);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        sCalls.add("onConfigurationChanged");
    }

    /**
     * The hooks received since the application attached, in order.
     */
    public static List<String> getCalls() {
        return new ArrayList<String>(sCalls);
    }
}
