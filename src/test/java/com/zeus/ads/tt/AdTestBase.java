package com.zeus.ads.tt;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's side of the ad tests: an activity with a container, the ad plug-in the start created,
 * listeners that record their calls, and the analytics events the ad classes log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    private final List<String> mCalls = new ArrayList<>();
    private int mEventsSeen;
    protected Activity activity;
    protected FrameLayout container;
    protected IAdPluginAdapter plugin;
    protected final Drawable icon = new ColorDrawable(0xFF2E7D32);

    @Before
    public void setUpGame() {
        TTAdSdk.setResponseMillis(0);
        TTAdSdk.setNoFill(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(), icon);
        container = new FrameLayout(activity);
        activity.setContentView(container);
        plugin = ZeusSDK.getInstance().getAdPlugin();
    }

    protected static void agree() {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A listener that records each call as its name without "on"/"onAd" ("error:<code>" for errors). */
    protected <T> T listener(Class<T> type, final String prefix) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? 0 : prefix + "listener";
            }
            name = name.replaceFirst("^on(Ad)?", "");
            name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
            mCalls.add(prefix + name + (name.equals("error") ? ":" + args[0] : ""));
            return null;
        }));
    }

    /** The listener calls since the last take, in order. */
    protected String calls() {
        String calls = String.join(" ", mCalls);
        mCalls.clear();
        return calls;
    }

    /** The analytics events logged since the last look, in order. */
    protected String events() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(ZeusAdsAnalytics.TAG);
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : logs.subList(mEventsSeen, logs.size())) {
            names.add(item.msg.split(" ")[0]);
        }
        mEventsSeen = logs.size();
        return String.join(" ", names);
    }

    /** A user's tap on the view with this tag in the ad window on screen. */
    protected static void tap(String tag) {
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    protected View view(String idName) {
        return container.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }
}
