/*
 * Runs banner and native ads that render into the shared container, each through listener calls
 * and analytics events. The sequence covers show, click, hide, the dislike button, show after
 * destroy and, for native ads, the reload after a close. A banner show loads and renders in one
 * step. A native ad must be loaded first and is used up by its show. Every close must leave the
 * container empty and hidden.
 */
package com.zeus.ads.tt;

import android.view.View;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Ads shown in the game's own container: banner and native.
 */
public class TTViewAdsTest extends AdTestBase {

    /**
     * The state every hide or close must leave behind: no child views and the container set to
     * GONE.
     */
    private void assertEmptied() {
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void bannerRendersIntoTheContainerHideAndDislikeEmptyItWithOneClose() {
        agree();
        IBannerAd banner = plugin.getBannerAd(activity, "945");
        banner.setAdListener(listener(IBannerAdListener.class, ""));
        // A banner show both loads and renders, so one idle gives "loaded show" and a single child
        // view.
        banner.show(activity, container, "home");
        idle();
        assertEquals("loaded show", calls());
        assertEquals(1, container.getChildCount());
        container.findViewWithTag("ad").performClick();
        assertEquals("click", calls());
        assertEquals("sdk_request_ad sdk_request_ad_success show_ad click_ad", events());
        banner.hide();
        // A second hide adds no second close.
        banner.hide();
        assertEquals("close", calls());
        assertEmptied();

        // Showing again starts a fresh load, which is why "loaded" reappears in the next read.
        banner.show(activity, container, "home");
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        // The dislike button closes the banner just as hide does.
        container.findViewWithTag("dislike").performClick();
        assertEquals("loaded show close", calls());
        assertEmptied();

        banner.show(activity, container, "home");
        // Hiding before the load completes keeps the show from happening: only "loaded" is
        // recorded and the container stays empty.
        banner.hide();
        idle();
        assertEquals("loaded", calls());
        assertEmptied();

        banner.destroy();
        // A new listener is set after destroy to show that the show itself fails at once with
        // error:-1.
        banner.setAdListener(listener(IBannerAdListener.class, ""));
        banner.show(activity, container, "home");
        assertEquals("error:-1", calls());
    }

    @Test
    public void deprecatedBannerShowsClicksAndHidesOnDislike() {
        agree();
        TTBannerAd banner = new TTBannerAd(activity, "946");
        banner.setAdListener(listener(IBannerAdListener.class, ""));
        banner.show(activity, container, "home");
        idle();
        container.findViewWithTag("ad").performClick();
        container.findViewWithTag("dislike").performClick();
        banner.hide();
        assertEquals("loaded show click close", calls());
        assertEmptied();
    }

    @Test
    public void nativeAdRendersOnShowAndReloadsHalfASecondAfterItsClose() {
        agree();
        INativeAd ad = plugin.getNativeAd(activity, "950");
        ad.setAdListener(listener(INativeAdListener.class, ""));
        OnAdLoadListener load = listener(OnAdLoadListener.class, "load.");
        // Unlike the interstitial, a native show before any load records nothing.
        ad.show(activity, container, "shop");
        assertEquals("", calls());
        ad.load(load);
        idle();
        assertTrue(ad.isReady());
        ad.show(activity, container, "shop");
        idle();
        // The show uses up the loaded ad.
        assertFalse(ad.isReady());
        assertEquals(1, container.getChildCount());
        container.findViewWithTag("ad").performClick();
        ad.hide();
        assertEquals("load.loaded show click close", calls());
        assertEmptied();
        assertEquals("sdk_request_ad sdk_request_ad_success show_ad click_ad", events());
        // The reload is timed from the close: no request at 450 ms and one by 500 ms, after which
        // the ad is ready again.
        idleFor(450);
        assertEquals("", events());
        idleFor(50);
        assertEquals("sdk_request_ad sdk_request_ad_success", events());
        assertTrue(ad.isReady());

        // Shows the reloaded ad without a new load call.
        ad.show(activity, container, "shop");
        idle();
        container.findViewWithTag("dislike").performClick();
        assertEquals("show close", calls());
        assertEmptied();

        ad.destroy();
        ad.load(load);
        assertEquals("load.error:-1", calls());
    }

    @Test
    public void deprecatedNativeAdInflatesItsLayoutAndBindsImageLogoAndClose() {
        agree();
        TTNativeAd ad = new TTNativeAd(activity, "951");
        ad.setAdListener(listener(INativeAdListener.class, ""));
        // The first load runs under no-fill and fails with the "empty." prefix.
        TTAdSdk.setNoFill(true);
        ad.load(listener(OnAdLoadListener.class, "empty."));
        idle();
        TTAdSdk.setNoFill(false);
        ad.load(listener(OnAdLoadListener.class, "load."));
        // A load while another is pending fails at once, so "second." reports before "load." does.
        ad.load(listener(OnAdLoadListener.class, "second."));
        idle();
        assertEquals("empty.error:-1 second.error:-1 load.loaded", calls());
        ad.show(activity, container, "shop");
        idle();
        ImageView image = (ImageView) view("zeus_ads_tt_native_ad_img");
        // The image view holds a tag once shown, and the logo view holds a drawable.
        assertNotNull(image.getTag());
        assertNotNull(((ImageView) view("zeus_ads_tt_native_ad_logo")).getDrawable());
        // Clicking the image counts as an ad click, and the close view closes the ad and empties
        // the container.
        image.performClick();
        view("zeus_ads_tt_native_ad_close").performClick();
        assertEquals("show click close", calls());
        assertEmptied();
        assertEquals("sdk_request_ad sdk_request_ad_failed sdk_request_ad sdk_request_ad_success call_show_ad show_ad click_ad",
                events());
    }
}
