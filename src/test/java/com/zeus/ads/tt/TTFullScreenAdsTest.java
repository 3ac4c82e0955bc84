/*
 * Drives the plugin's interstitial, reward video and full-screen video ads through the AdTestBase
 * helpers. Each test agrees to privacy, gets an ad, attaches a recording listener, then loads,
 * shows and idles the main looper. It then compares the recorded listener calls and analytics
 * events as space-joined strings. Each read of calls() or events() sees only what was recorded
 * since the previous read, which the later assertions rely on.
 */
package com.zeus.ads.tt;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.core.impl.storage.ZeusStorageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Ads on their own window over the game: interstitial, reward video, full-screen video.
 */
public class TTFullScreenAdsTest extends AdTestBase {

    /**
     * Each call makes a new load listener whose calls are recorded with a "load." prefix, so load
     * results can be told apart from the ad listener's unprefixed calls in the same string.
     */
    private OnAdLoadListener load() {
        return listener(OnAdLoadListener.class, "load.");
    }

    @Test
    public void interstitialPlaysClosesAndReloadsHalfASecondAfterItsClose() {
        agree();
        IInterstitialAd ad = plugin.getInterstitialAd(activity, "960");
        ad.setAdListener(listener(IInterstitialAdListener.class, ""));
        // Showing before any load fails at once, which gives the leading "error:-1" asserted
        // below.
        ad.show(activity, "pause", false);
        ad.load(load());
        // A second load while the first is still pending fails at once as "load.error:-1". The
        // first load reports "load.loaded" only after idling, which fixes the order asserted next.
        ad.load(load());
        idle();
        assertEquals("error:-1 load.error:-1 load.loaded", calls());
        assertTrue(ad.isReady());
        ad.show(activity, "pause", false);
        idle();
        // Showing uses up the loaded ad, so the ad is not ready again until it reloads.
        assertFalse(ad.isReady());
        // Five seconds covers the whole play, so both show and close are recorded by now.
        idleFor(5000);
        assertEquals("show close", calls());
        assertEquals("sdk_request_ad sdk_request_ad_success call_show_ad show_ad play_finish", events());
        // The reload is timed from the close: nothing is requested at 450 ms and the request
        // appears by 500 ms, after which the ad is ready again.
        idleFor(450);
        assertEquals("", events());
        idleFor(50);
        assertEquals("sdk_request_ad sdk_request_ad_success", events());
        assertTrue(ad.isReady());

        ad.destroy();
        assertFalse(ad.isReady());
        // Once destroyed, a load fails at once without idling.
        ad.load(load());
        assertEquals("load.error:-1", calls());
    }

    @Test
    public void rewardVideoRewardsAWatchedVideoWithoutGuideToast() {
        agree();
        IRewardVideoAd ad = plugin.getRewardVideoAd(activity, "970");
        ad.setAdListener(listener(IRewardVideoAdListener.class, ""));
        ad.load(load());
        idle();
        ad.show(activity, "revive");
        idle();
        tap("ad");
        idleFor(5000);
        assertEquals("load.loaded show click videoPlayFinish close", calls());
        // The reward is reported only after a further 500 ms, separate from the close.
        idleFor(500);
        assertEquals("reward", calls());
        // With "adguide" unset, showing a reward video raises no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("sdk_request_ad sdk_request_ad_success call_show_ad show_ad click_ad play_finish"
                + " sdk_request_ad sdk_request_ad_success", events());
        ad.destroy();
        // A show after destroy records nothing, so the next read holds only the failed load.
        ad.show(activity, "revive");
        ad.load(load());
        assertEquals("load.error:-1", calls());
    }

    @Test
    public void skippedRewardVideoFailsTheRewardAndShowsTheStoredGuideToast() {
        agree();
        // Storing "adguide" as true makes the show raise the guide toast checked below.
        ZeusStorageManager.getInstance().putBoolean("adguide", true);
        IRewardVideoAd ad = plugin.getRewardVideoAd(activity, "970");
        ad.setAdListener(listener(IRewardVideoAdListener.class, ""));
        ad.load(load());
        idle();
        ad.show(activity, "revive");
        idle();
        assertEquals("观看完整视频获得奖励！", ShadowToast.getTextOfLatestToast());
        // Skipping ends the video early, so close is followed by rewardFailed and not reward.
        tap("skip");
        idleFor(500);
        assertEquals("load.loaded show close rewardFailed", calls());
    }

    @Test
    public void fullScreenVideoPlaysToItsEndAndReloads() {
        agree();
        IFullScreenVideoAd ad = plugin.getFullScreenVideoAd(activity, "980");
        ad.setAdListener(listener(IFullScreenVideoAdListener.class, ""));
        ad.show(activity, "level_end");
        ad.load(load());
        ad.load(load());
        idle();
        ad.show(activity, "level_end");
        // 5600 ms covers the play, the close and the reload 500 ms later, which gives the second
        // request pair in the events.
        idleFor(5600);
        assertEquals("error:-1 load.error:-1 load.loaded show videoPlayFinish close", calls());
        assertEquals("sdk_request_ad sdk_request_ad_success call_show_ad show_ad play_finish"
                + " sdk_request_ad sdk_request_ad_success", events());
        assertTrue(ad.isReady());
        ad.destroy();
        ad.load(load());
        assertEquals("load.error:-1", calls());
    }

    @Test
    public void deprecatedFullScreenVideoShowsAndClosesOnSkip() {
        agree();
        // Built directly rather than through the plugin, yet it follows the same load, show and
        // reload flow.
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd(activity, "981");
        ad.setAdListener(listener(IFullScreenVideoAdListener.class, ""));
        ad.load(load());
        idle();
        ad.show(activity, "level_end");
        idle();
        tap("skip");
        idleFor(500);
        assertEquals("load.loaded show close", calls());
        // The 500 ms idle after the skip also covers the reload, so the ad is ready again.
        assertTrue(ad.isReady());
    }

    @Test
    public void deprecatedRewardInterstitialsPayOnlyAfterAClick() {
        agree();
        ZeusStorageManager.getInstance().putBoolean("adguide", true);
        TTExpressInterstitialAd express = new TTExpressInterstitialAd(activity, "962");
        // No-fill makes this load fail. It is switched off before the loop so that the loop's
        // loads fill.
        TTAdSdk.setNoFill(true);
        express.load(load());
        idle();
        TTAdSdk.setNoFill(false);
        assertEquals("load.error:-1", calls());
        // Both interstitial classes run the same script.
        IInterstitialAd[] ads = {new TTInterstitialAd(activity, "961"), express};
        for (IInterstitialAd ad : ads) {
            ad.setAdListener(listener(IInterstitialAdListener.class, ""));
            ad.load(load());
            idle();
            // The third argument true asks for a rewarded show, and with "adguide" set this raises
            // the click guide toast.
            ad.show(activity, "gift", true);
            idle();
            assertEquals("点击广告才能获得奖励！", ShadowToast.getTextOfLatestToast());
            // Closing without a click pays nothing: close is followed by rewardFailed.
            tap("close");
            idleFor(500);
            assertEquals("load.loaded show close rewardFailed", calls());
            ad.show(activity, "gift", true);
            idle();
            // A click before the close turns the result into reward.
            tap("ad");
            tap("close");
            idleFor(500);
            assertEquals("show click close reward", calls());
        }
    }
}
