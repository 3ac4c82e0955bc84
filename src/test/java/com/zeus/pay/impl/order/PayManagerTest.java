/*
 * Robolectric tests that drive the shared PayManager through paying, querying, reporting
 * completion, uploading and clearing its order cache. A Recorder collects each callback as a
 * string such as "payFailed 12003 unpaid". Answers arrive later on the main looper, so each test
 * waits before it asserts, either through PayTestEnv.idle or by idling the main looper. Orders are
 * tracked by the id the server stub holds, and their cached status moves from 1 (unpaid), to 0
 * (restored), to 3 (reported complete).
 */
package com.zeus.pay.impl.order;

import android.os.Looper;

import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.zeus.analytics.impl.manager.AnalyticsManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.component.pay.PaidAmountRecorder;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.pay.PayTestEnv;
import com.zeus.pay.PayTestEnv.Recorder;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.IPayService;
import com.zeus.pay.impl.order.cache.PayOrderCacheManager;
import com.zeus.server.ZeusServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * Every test uses this same singleton, so a test that replaces one of its fields, as the
     * plugin test does with payService, must put the field back.
     */
    private final PayManager pm = PayManager.getInstance();
    /**
     * JUnit builds a new test instance for each method, so each test starts with an empty
     * Recorder.
     */
    private final Recorder rec = new Recorder();

    @Before
    public void setUp() throws Exception {
        PayTestEnv.start();
        ZeusSDK.getInstance().agreePrivacyPolicy();
    }

    @After
    public void tearDown() {
        ZeusServerStub.stop();
    }

    /** Pays 6 yuan through PayManager and waits until the server holds the order; the billing answers unpaid. */
    private String payGold() throws Exception {
        pm.pay(PayTestEnv.params("1001", "Gold", "Gold", 6), rec);
        // Waits for one more callback than is already recorded, which is the unpaid answer to this
        // payment.
        PayTestEnv.idle(rec, rec.calls.size() + 1);
        PayTestEnv.idle(rec, 0);
        return PayTestEnv.lastOrderId();
    }

    @Test
    public void payCachesAndUploadsTheOrderInFenThenAnswersTheGame() throws Exception {
        PayParams params = PayTestEnv.params("1001", "Gold", "Gold", 6);
        pm.pay(params, rec);
        // The pay answer is posted to the main looper rather than given inside pay, so nothing is
        // recorded yet.
        assertTrue(rec.calls.isEmpty());
        PayTestEnv.idle(rec, 1);
        PayTestEnv.idle(rec, 0);
        String id = PayTestEnv.lastOrderId();
        assertEquals(Arrays.asList("payFailed 12003 unpaid"), rec.calls);
        // pay converts the caller's params in place from 6 yuan to 6 × 100 = 600 fen.
        assertEquals(600, params.getPrice());
        assertEquals(PayParams.UNIT.RMB_FEN, params.getUnit());
        // Status 1 is an unpaid order; restoring sets 0 and reportOrderComplete sets 3, as the
        // later tests check.
        assertEquals(1, PayOrderCacheManager.getInstance().getByZeusOrderId(id).getStatus());
        JSONObject uploaded = new JSONObject(ZeusServerStub.getOrder(id));
        assertEquals("1001", uploaded.getString("product_id"));
        assertEquals(600, uploaded.getInt("price"));
        assertEquals("meizu", uploaded.getString("pay_platform"));
    }

    @Test
    public void eachParamCheckAnswers12004() {
        // Each row gives productId, productName, productDesc and the expected message. Rows 6 to 9
        // have valid text and fail on price 0, orderId "a-b", a long orderId and a long payload.
        String[][] cases = {
                {null, "Gold", "Gold", "productId字段为空"}, {"A1", "Gold", "Gold", "productId字段非纯数字"},
                {"1", "", "Gold", "productName字段为空"}, {"1", "Go ld", "Gold", "productName字段包含特殊字符"},
                {"1", "Gold", null, "productDesc字段为空"}, {"1", "Gold", "a.b", "productDesc字段包含特殊字符"},
                {"1", "Gold", "Gold", "price字段必须大于0"}, {"1", "Gold", "Gold", "orderId字段只可以包含数字、字母和下划线"},
                {"1", "Gold", "Gold", "orderId字段长度不能超过64个字符"}, {"1", "Gold", "Gold", "developerPayload字段长度不能超过64个字符"}};
        // 65 zeros, one character over the 64 limit that rows 8 and 9 test.
        String longText = String.format("%065d", 0);
        // A null params is sent first, so its answer is rec.calls index 0 and row i answers at
        // index i + 1.
        pm.pay(null, rec);
        for (int i = 0; i < cases.length; i++) {
            PayParams params = PayTestEnv.params(cases[i][0], cases[i][1], cases[i][2], i == 6 ? 0 : 6);
            params.setOrderId(i == 7 ? "a-b" : (i == 8 ? longText : "order_1"));
            params.setDeveloperPayload(i == 9 ? longText : null);
            pm.pay(params, rec);
        }
        // All eleven answers are queued on the main looper, and one idle delivers them in call
        // order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("payFailed 12004 支付参数不能传空!", rec.calls.get(0));
        for (int i = 0; i < cases.length; i++) {
            assertEquals("payFailed 12004 支付参数错误，" + cases[i][3] + "!", rec.calls.get(i + 1));
        }
    }

    @Test
    public void minorsSpendingLimitAnswers12003() {
        ZeusStorageManager storage = ZeusStorageManager.getInstance();
        storage.putInt("user_age", 16);
        // At age 16 a price of 101 is refused, while 100 passes the limit and reaches billing,
        // which answers unpaid.
        pm.pay(PayTestEnv.params("1", "Gold", "Gold", 101), rec);
        pm.pay(PayTestEnv.params("1", "Gold", "Gold", 100), rec);
        shadowOf(Looper.getMainLooper()).idle();
        storage.putInt("user_age", 7);
        // At age 7 even a price of 1 is refused.
        pm.pay(PayTestEnv.params("1", "Gold", "Gold", 1), rec);
        shadowOf(Looper.getMainLooper()).idle();
        storage.putInt("user_age", 10);
        // 19000 fen is already paid this month, so the 20-yuan (2000 fen) payment brings the total
        // to 21000 and is refused.
        PaidAmountRecorder.record(19000);
        pm.pay(PayTestEnv.params("1", "Gold", "Gold", 20), rec);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("payFailed 12003 未成年人支付限制！", "payFailed 12003 unpaid",
                "payFailed 12003 未成年人支付限制！", "payFailed 12003 未成年人支付限制！"), rec.calls);
    }

    @Test
    public void withoutPayPluginPayAnswers12003AndQuery12002() {
        // The plugin is restored in finally so that later tests on the shared singleton still have
        // it.
        IPayService service = pm.payService;
        pm.payService = null;
        try {
            pm.pay(PayTestEnv.params("1", "Gold", "Gold", 6), rec);
            pm.queryPayOrders(rec);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            pm.payService = service;
        }
        // The query answer is recorded ahead of the pay answer, although pay was called first.
        assertEquals(Arrays.asList("queryFailed 12002 channel pay plugin is null.", "payFailed 12003 未找到支付插件，请联系技术!"), rec.calls);
    }

    @Test
    public void queryPayOrdersRestoresOrdersTheServerConfirms() throws Exception {
        // With nothing cached, the query answers 12001.
        pm.queryPayOrders(rec);
        PayTestEnv.idle(rec, 1);
        String id = payGold();
        // The order is cached, but the server still has it as unpaid, so the query answers 402.
        pm.queryPayOrders(rec);
        PayTestEnv.idle(rec, 3);
        assertTrue(ZeusServerStub.setPaid(id));
        pm.queryPayOrders(rec);
        PayTestEnv.idle(rec, 4);
        // A second query still reports the restored order.
        pm.queryPayOrders(rec);
        PayTestEnv.idle(rec, 5);
        assertEquals(Arrays.asList("queryFailed 12001 PayOrderInfo is null", "payFailed 12003 unpaid", "queryFailed 402 order unpaid",
                "querySuccess " + id, "querySuccess " + id), rec.calls);
        assertEquals("Gold", ((List<PayOrderInfo>) rec.last).get(0).getProductName());
        assertEquals(0, PayOrderCacheManager.getInstance().getByZeusOrderId(id).getStatus());
        // Only the one 6-yuan order is counted, as 600 fen, even though two queries confirmed it.
        assertEquals(600, PaidAmountRecorder.getMonthAmount());
    }

    @Test
    public void reportOrderCompleteSendsCpSuccessAndEndsTheOrder() throws Exception {
        String id = payGold();
        PayOrderInfo info = new PayOrderInfo();
        info.setZeusOrderId(id);
        pm.reportOrderComplete(info, true);
        // Status 3 marks the order as ended, and a cp_success analytics event is logged for it.
        assertEquals(3, PayOrderCacheManager.getInstance().getByZeusOrderId(id).getStatus());
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag(AnalyticsManager.TAG);
        assertTrue(events.get(events.size() - 1).msg.contains("payEvent=cp_success, payPlatform=meizu"));
        pm.queryPayOrders(rec);
        PayTestEnv.idle(rec, 2);
        // Index 0 is payGold's unpaid answer. The ended order is no longer offered, so the query
        // finds none.
        assertEquals("queryFailed 12001 PayOrderInfo is null", rec.calls.get(1));
    }

    @Test
    public void queryOrderResultAndUploadAnswerOnTheMainThread() throws Exception {
        pm.queryOrderResult("", rec);
        pm.uploadPayOrderInfo("", rec);
        // Only a non-empty upload succeeds; an empty id or empty data answers 400.
        pm.uploadPayOrderInfo("{\"zeus_order_id\":\"z1\"}", rec);
        assertTrue(rec.calls.isEmpty());
        PayTestEnv.idle(rec, 3);
        pm.queryOrderResult("z1", rec);
        PayTestEnv.idle(rec, 4);
        // With the network off, the query answers -1 without reaching the server.
        PayTestEnv.setNetwork(false);
        pm.queryOrderResult("z1", rec);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed 400 zeusOrderId is empty", "failed 400 upload data is empty", "success",
                "failed 402 order unpaid", "failed -1 network unavailable"), rec.calls);
    }

    @Test
    public void clearOrderCacheForgetsEveryOrder() throws Exception {
        payGold();
        pm.clearOrderCache();
        assertTrue(PayOrderCacheManager.getInstance().getOrders().isEmpty());
        pm.queryPayOrders(rec);
        PayTestEnv.idle(rec, 2);
        // Index 0 is payGold's answer; after the cache is cleared, the query finds no order.
        assertEquals("queryFailed 12001 PayOrderInfo is null", rec.calls.get(1));
    }
}
