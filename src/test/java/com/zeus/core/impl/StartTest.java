/*
 * Checks what app start under Robolectric sets up from the manifest. This covers the application
 * class, the settings ZeusSDK reads, the pay and user services created for the channel, and the ad
 * plugin.
 */
package com.zeus.core.impl;

import com.zeus.core.api.base.ZeusApplication;
import com.zeus.core.impl.component.service.ServiceManager;
import com.zeus.meizu.FlymePayService;
import com.zeus.meizu.FlymeUserService;
import com.zeus.ads.tt.TTAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void manifestApplicationReadsSettingsAndCreatesPlugins() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZeusApplication);
        ZeusSDK sdk = ZeusSDK.getInstance();
        assertEquals("Zeus Demo", sdk.getGameName());
        assertEquals("meizu", sdk.getChannelName());
        assertTrue(sdk.isDebugMode());
        assertFalse(sdk.isTestEnv());
        // Privacy starts unagreed, so channel init waits for agreePrivacyPolicy, as FlymeTest
        // shows.
        assertFalse(sdk.isAgreePrivacyPolicy());
        assertTrue(ServiceManager.getInstance().getService("pay_service") instanceof FlymePayService);
        assertTrue(ServiceManager.getInstance().getService("user_service") instanceof FlymeUserService);
        assertTrue(sdk.getAdPlugin() instanceof TTAd);
    }
}
