/*
 * Shows splash ads into the shared container and checks three things. The first is the filled
 * layout with its title, description and logo views. The second is the skip label counting down
 * once a second and closing the splash exactly once. The third is that an SDK error, a slow SDK
 * response and a local timeout each end in a single error callback.
 */
package com.zeus.ads.tt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TTSplashAdTest extends AdTestBase {

    /**
     * Attaches a recording listener and shows into the container. It returns the same splash so
     * that a test can show it again after destroy.
     */
    private ISplashAd showSplash(ISplashAd splash) {
        splash.setAdListener(listener(ISplashAdListener.class, ""));
        splash.show(activity, container, 0, "launch");
        return splash;
    }

    @Test
    public void splashFillsTheContainerCountsDownFromFiveAndClosesOnce() {
        agree();
        showSplash(plugin.getSplashAd(activity, "887", null, "Have fun", "launch"));
        ViewGroup.LayoutParams params = container.getChildAt(0).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        assertEquals("Zeus Demo", ((TextView) view("zeus_ads_tt_splash_title")).getText().toString());
        assertEquals("Have fun", ((TextView) view("zeus_ads_tt_splash_desc")).getText().toString());
        assertSame(icon, ((ImageView) view("zeus_ads_tt_splash_logo")).getDrawable());
        // The title, description and logo are bound before idling, so they are set before the ad
        // loads.
        idle();
        assertEquals("loaded show", calls());
        // Once loaded, the logo view is hidden and the ad view is the only child of the splash
        // container.
        assertEquals(View.GONE, view("zeus_ads_tt_splash_logo_view").getVisibility());
        assertEquals(1, ((ViewGroup) view("zeus_ads_tt_splash_container")).getChildCount());
        container.findViewWithTag("ad").performClick();
        assertEquals("click", calls());
        assertEquals("sdk_request_ad sdk_request_ad_success show_ad click_ad", events());

        TextView skip = (TextView) view("zeus_ads_tt_splash_skip");
        // The first character is read before the loop and once more after each of five one-second
        // idles. "543210" shows one step per second, and the close is fired when the count reaches
        // 0.
        StringBuilder labels = new StringBuilder(skip.getText().subSequence(0, 1));
        for (int i = 0; i < 5; i++) {
            idleFor(1000);
            labels.append(skip.getText().charAt(0));
        }
        assertEquals("543210", labels.toString());
        assertEquals("close", calls());
        // Five more seconds add no second close.
        idleFor(5000);
        assertEquals("", calls());
    }

    @Test
    public void skipClosesTheSplashOnceAndShowAfterDestroyFails() {
        agree();
        ISplashAd splash = showSplash(plugin.getSplashAd(activity, "887", "Game", null, "launch"));
        idle();
        calls();
        View skip = view("zeus_ads_tt_splash_skip");
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // Two skip clicks still give one close. The eight-second idle outlasts both the countdown
        // and the timeout without adding another.
        skip.performClick();
        idleFor(8000);
        assertEquals("close", calls());
        splash.destroy();
        // Showing after destroy fails at once with error:-1.
        showSplash(splash);
        assertEquals("error:-1", calls());
    }

    @Test
    public void sdkErrorSdkTimeoutAndLocalTimeoutGiveOneError() {
        agree();
        // An empty code id makes the SDK itself fail. Its error code is not fixed, so any digits
        // are accepted.
        showSplash(new TTSplashAd(activity, "", "launch", null, null));
        idleFor(3000);
        assertTrue(calls().matches("error:\\d+"));
        assertEquals("sdk_request_ad sdk_request_ad_failed", events());

        // With a 3000 ms response the local timeout fires at 2000 ms. There is nothing at 1900 ms
        // and error:-1 at 2000 ms. The late response then adds no callback, and the events record
        // it as a failed request.
        TTAdSdk.setResponseMillis(3000);
        showSplash(plugin.getSplashAd(activity, "887", null, null, "launch"));
        idleFor(1900);
        assertEquals("", calls());
        idleFor(100);
        assertEquals("error:-1", calls());
        idleFor(5000);
        assertEquals("", calls());
        assertEquals("sdk_request_ad sdk_request_ad_failed", events());

        // A response at exactly 2000 ms still ends as the local timeout's error:-1, and no ad view
        // is added to the splash container.
        TTAdSdk.setResponseMillis(2000);
        showSplash(plugin.getSplashAd(activity, "887", null, null, "launch"));
        idleFor(5000);
        assertEquals("error:-1", calls());
        assertEquals(0, ((ViewGroup) view("zeus_ads_tt_splash_container")).getChildCount());
    }
}
