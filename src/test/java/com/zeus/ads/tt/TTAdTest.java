/*
 * Robolectric tests of the ad plug-in that the SDK start created. The first checks that the SDK
 * starts once, only after the privacy agreement and only with an app id. The second checks that
 * each ad factory answers null for a missing argument and otherwise builds its channel class.
 */
package com.zeus.ads.tt;

import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TTAdTest extends AdTestBase {

    /**
     * Counts all lines logged so far under TTAd's tag that begin with the prefix, not just those
     * since a mark, so counts add up over the test.
     */
    private static long logged(String prefix) {
        return ShadowLog.getLogsForTag(TTAd.class.getName()).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void ttSdkStartsOnlyAfterThePrivacyAgreementAndWithAnAppId() {
        idle();
        IRewardVideoAd ad = plugin.getRewardVideoAd(activity, "901");
        // Before the agreement the SDK has not started: the load reports an error and no app id is
        // logged.
        ad.load(listener(OnAdLoadListener.class, "load."));
        idle();
        assertEquals(0, logged("[tt ad appId]"));
        assertTrue(calls().startsWith("load.error:"));

        // Agreeing twice still starts the SDK only once, since each log line is counted once;
        // after that, a load succeeds.
        agree();
        agree();
        assertEquals(1, logged("[tt ad appId]"));
        assertEquals(1, logged("[tt ad sdk init success]"));
        ad.load(listener(OnAdLoadListener.class, "load."));
        idle();
        assertEquals("load.loaded", calls());

        // A fresh instance with an empty config also agrees but logs no app id, so the count stays
        // at one.
        TTAd noAppId = new TTAd();
        noAppId.init(activity.getApplication(), new HashMap<String, String>());
        noAppId.onPrivacyPolicyAgree();
        idle();
        assertEquals(1, logged("[tt ad appId]"));
    }

    @Test
    public void factoriesAnswerNullForMissingArgumentsElseTheNewClasses() {
        assertNull(plugin.getSplashAd(null, "1", "t", "d", "launch"));
        assertNull(plugin.getSplashAd(activity, "", "t", "d", "launch"));
        assertNull(plugin.getSplashAd(activity, "1", "t", "d", ""));
        assertNull(plugin.getBannerAd(null, "1"));
        assertNull(plugin.getBannerAd(activity, ""));
        assertNull(plugin.getInterstitialAd(null, "1"));
        assertNull(plugin.getInterstitialAd(activity, null));
        assertNull(plugin.getRewardVideoAd(null, "1"));
        assertNull(plugin.getRewardVideoAd(activity, ""));
        assertNull(plugin.getFullScreenVideoAd(null, "1"));
        assertNull(plugin.getFullScreenVideoAd(activity, ""));
        assertNull(plugin.getNativeAd(null, "1"));
        assertNull(plugin.getNativeAd(activity, ""));
        // A null title and description still give an ad, unlike a missing activity, ad id or last
        // argument.
        assertTrue(plugin.getSplashAd(activity, "1", null, null, "launch") instanceof TTSplashAd);
        assertTrue(plugin.getBannerAd(activity, "1") instanceof TTExpressBannerAd);
        assertTrue(plugin.getInterstitialAd(activity, "1") instanceof TTNewInterstitialAd);
        assertTrue(plugin.getRewardVideoAd(activity, "1") instanceof TTRewardVideoAd);
        assertTrue(plugin.getFullScreenVideoAd(activity, "1") instanceof TTNewFullScreenVideoAd);
        assertTrue(plugin.getNativeAd(activity, "1") instanceof TTExpressNativeAd);
    }
}
