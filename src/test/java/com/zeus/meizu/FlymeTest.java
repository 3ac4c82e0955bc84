/*
 * Checks the channel plugin end to end on top of PayTestEnv.start. It covers application callbacks
 * forwarded to the platform config, init after privacy agreement, and login results with their
 * session and params dialog rows. It also covers pay bundle signing, the mapping of pay outcomes
 * to listener calls and analytics events, and test-env pricing. The platform class records each
 * call, so the tests read back what the plugin sent. The server is stopped after each test.
 */
package com.zeus.meizu;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.meizu.gamesdk.offline.core.MzPluginConfig;
import com.zeus.analytics.impl.manager.AnalyticsManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.account.login.LoginManager;
import com.zeus.core.impl.account.login.UserSession;
import com.zeus.core.impl.debugtool.params.ParamItem;
import com.zeus.core.impl.debugtool.params.ParamsDialog;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.pay.PayTestEnv;
import com.zeus.pay.PayTestEnv.Recorder;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.impl.order.PayManager;
import com.zeus.server.ZeusServerStub;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlymeTest {
    private Application app;
    private ActivityController<Activity> activity;
    /**
     * A new recorder per test, since JUnit makes a new instance for each.
     */
    private final Recorder rec = new Recorder();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resets the plugin's flags and lifecycle listeners, then returns a resumed activity.
        activity = PayTestEnv.start();
    }

    @After
    public void tearDown() {
        ZeusServerStub.stop();
    }

    @Test
    public void applicationCallbacksReachMzPluginConfig() {
        app.onLowMemory();
        app.onTrimMemory(40);
        app.onConfigurationChanged(new Configuration());
        // attachBaseContext and onCreate were recorded at app start, before the three callbacks
        // made here.
        assertEquals(Arrays.asList("attachBaseContext", "onCreate", "onLowMemory", "onTrimMemory 40", "onConfigurationChanged"),
                MzPluginConfig.getCalls());
    }

    @Test
    public void meizuInitRunsOnceAfterPrivacyAgreement() {
        // Counting first makes the check relative to whatever inits are already listed.
        int inits = MzGameCenterPlatform.getInits().size();
        ZeusSDK.getInstance().agreePrivacyPolicy();
        // The second agreement must not init again: the count grows by one only.
        ZeusSDK.getInstance().agreePrivacyPolicy();
        assertEquals(inits + 1, MzGameCenterPlatform.getInits().size());
        assertEquals("3230180,demo_flyme_app_key", MzGameCenterPlatform.getInits().get(inits));
        // Init is not given the activity already running. The next activity created is the one
        // handed to the platform.
        assertNotSame(activity.get(), MzGameCenterPlatform.getCreatedActivity());
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(later, MzGameCenterPlatform.getCreatedActivity());
    }

    @Test
    public void loginAskedBeforeInitRunsOnInitAndRecordsTheSession() throws Exception {
        MzGameCenterPlatform.putAccount(new MzAccountInfo("mz1001", "Player", "s1"));
        LoginManager.login(rec);
        shadowOf(Looper.getMainLooper()).idle();
        // Before privacy agreement a login produces no callback at all.
        assertTrue(rec.calls.isEmpty());

        ZeusSDK.getInstance().agreePrivacyPolicy();
        // Agreeing runs init, which runs the login that was asked for earlier.
        PayTestEnv.idle(rec, 1);
        assertEquals(Arrays.asList("loginSuccess meizusingle mz1001 Player"), rec.calls);
        // The channel extra info is the account's uid, user name and session as JSON.
        assertEquals("{\"uid\":\"mz1001\",\"userName\":\"Player\",\"session\":\"s1\"}", ((ChannelUserInfo) rec.last).getChannelExtraInfo());
        assertTrue(UserSession.isLoggedIn() && UserSession.getCpUserId() > 0);
        ParamsDialog dialog = new ParamsDialog(activity.get());
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) dialog.findViewById(app.getResources().getIdentifier("zeus_dialog_debug_tool_params_list", "id", app.getPackageName()));
        // After login, rows 11 to 13 show the login type and the session's two user ids.
        assertEquals("渠道账号登录", ((ParamItem) list.getAdapter().getItem(11)).value);
        assertEquals(String.valueOf(UserSession.getZeusUserId()), ((ParamItem) list.getAdapter().getItem(12)).value);
        assertEquals(String.valueOf(UserSession.getCpUserId()), ((ParamItem) list.getAdapter().getItem(13)).value);
    }

    @Test
    public void cancelErrorEmptyUidAndNoActivityFailWith301() throws Exception {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        LoginManager.login(rec);
        // With no account put on the platform, this first login ends as a cancel.
        PayTestEnv.idle(rec, 1);
        MzGameCenterPlatform.putLoginError(-1, "boom");
        LoginManager.login(rec);
        PayTestEnv.idle(rec, 2);
        // An empty uid fails with the plain "login failed" message.
        MzGameCenterPlatform.putAccount(new MzAccountInfo("", "Player", "s1"));
        LoginManager.login(rec);
        PayTestEnv.idle(rec, 3);
        activity.pause().stop().destroy();
        // After the activity is destroyed, the login fails at once with "no activity", so no idle
        // is needed.
        LoginManager.login(rec);
        assertEquals(Arrays.asList("loginFailed 301 login cancel", "loginFailed 301 login error : boom , code = -1",
                "loginFailed 301 login failed", "loginFailed 301 login failed : no activity"), rec.calls);
    }

    @Test
    public void payBundleIsSignedAndResultsMapToTheGame() throws Exception {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        // Sets the platform's outcome for the next pay. Here 0 ends in paySuccess, and 2 below
        // ends in payCancel.
        MzGameCenterPlatform.userPays(0);
        PayManager.getInstance().pay(PayTestEnv.params("1001", "Gold", "Gold", 6), rec);
        PayTestEnv.idle(rec, 1);
        Bundle pay = MzGameCenterPlatform.getLastPay();
        String id = pay.getString("orderId");
        assertEquals(Arrays.asList("paySuccess " + id), rec.calls);
        assertEquals("1001", ((PayOrderInfo) rec.last).getProductId());
        // A price of 6 is sent as the string "6.00".
        assertEquals("6.00", pay.getString("amount"));
        // The signed text is the pay fields as key=value pairs joined by & in key order, then ":"
        // and the app secret.
        String signed = "app_id=3230180&cp_order_id=" + id + "&create_time=" + pay.getLong("createTime")
                + "&pay_type=0&product_body=Gold&product_id=1001&product_subject=Gold&total_price=6.00&user_info=:demo_flyme_app_secret";
        // The MD5 digest is printed as lowercase hex padded to 32 digits, so a digest with leading
        // zero bytes still has full length.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8")))), pay.getString("sign"));

        MzGameCenterPlatform.userPays(2);
        PayManager.getInstance().pay(PayTestEnv.params("1001", "Gold", "Gold", 6), rec);
        PayTestEnv.idle(rec, 2);
        // Reflection puts test_env into the static settings map, so the third pay runs in test
        // mode.
        Field params = ParamsUtils.class.getDeclaredField("sParams");
        params.setAccessible(true);
        ((Map<String, String>) params.get(null)).put("test_env", "true");
        PayManager.getInstance().pay(PayTestEnv.params("1001", "Gold", "Gold", 6), rec);
        PayTestEnv.idle(rec, 3);
        assertEquals(Arrays.asList("paySuccess " + id, "payCancel", "payFailed 12003 unpaid"), rec.calls);
        // In test mode the billed amount is 0.01 whatever the 6 yuan price.
        assertEquals("0.01", MzGameCenterPlatform.getLastPay().getString("amount"));
        String events = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsManager.TAG)) {
            // Each analytics log message is cut down to the word after "payEvent=" plus a space,
            // which gives one word per pay in order.
            events += item.msg.replaceAll(".*payEvent=(\\w+).*", "$1 ");
        }
        assertEquals("channel_pay_success channel_pay_cancel channel_pay_failed ", events);
    }
}
