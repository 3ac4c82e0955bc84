/*
 * Keeps one JSON string per SDK order in a private SharedPreferences file, keyed by zeus order id,
 * and turns those strings back into PayOrderCacheModel objects on read. init must run first: until
 * it does, writes are dropped, lookups give null and getOrders gives an empty list. save creates
 * an entry, update overwrites one, onQueryFailed marks a failed query, and getOrders hands every
 * readable entry to order queries.
 */
package com.zeus.pay.impl.order.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.pay.impl.order.cache.model.PayOrderCacheModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's orders on this device, kept in SharedPreferences by zeus order id.
 */
public class PayOrderCacheManager {
    private static final String TAG = PayOrderCacheManager.class.getName();
    private static final String PREFS_NAME = "zeus_pay_orders";
    /**
     * Created eagerly, and this single instance serves every caller, so one init call applies to
     * all of them.
     */
    private static final PayOrderCacheManager sInstance = new PayOrderCacheManager();

    private SharedPreferences mPrefs;

    public static PayOrderCacheManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Caches a new order with status created.
     */
    public void save(PayInfo payInfo, String payPlatform) {
        PayParams params = payInfo.getPayParams();
        try {
            JSONObject json = new JSONObject()
                    .put("zeusOrderId", payInfo.getZeusOrderId())
                    .put("orderId", params.getOrderId())
                    .put("productId", params.getProductId())
                    .put("productName", params.getProductName())
                    .put("productDesc", params.getProductDesc())
                    .put("developerPayload", params.getDeveloperPayload())
                    .put("payScene", params.getPayScene())
                    .put("productCategory", params.getProductCategory())
                    .put("price", params.getPrice())
                    .put("payPlatform", payPlatform)
                    .put("status", PayOrderCacheModel.STATUS_CREATED);
            // A second save with the same zeus order id replaces the first entry, status included.
            update(new PayOrderCacheModel(json));
        } catch (JSONException e) {
            LogUtils.e(TAG, "Exception", e);
        }
    }

    public void update(PayOrderCacheModel order) {
        // An order without a zeus order id has no key, so it is dropped without a log.
        if (mPrefs != null && order != null && order.getZeusOrderId() != null) {
            // apply writes to disk in the background, while reads in this process see the change
            // at once.
            mPrefs.edit().putString(order.getZeusOrderId(), order.toString()).apply();
        }
    }

    /**
     * A failed query does not undo the server's earlier confirmation.
     */
    public void onQueryFailed(PayOrderCacheModel order) {
        // Only a confirmed status is kept; any other status, completed included, becomes query
        // failed and is written back.
        if (order != null && order.getStatus() != PayOrderCacheModel.STATUS_CONFIRMED) {
            order.setStatus(PayOrderCacheModel.STATUS_QUERY_FAILED);
            update(order);
        }
    }

    public PayOrderCacheModel getByZeusOrderId(String zeusOrderId) {
        String value = mPrefs != null && zeusOrderId != null ? mPrefs.getString(zeusOrderId, null) : null;
        return value != null ? parse(value) : null;
    }

    public List<PayOrderCacheModel> getOrders() {
        List<PayOrderCacheModel> orders = new ArrayList<PayOrderCacheModel>();
        if (mPrefs != null) {
            // getAll gives its values in no set order, so the list does not follow save order.
            // Entries that fail to parse are logged and skipped.
            for (Object value : mPrefs.getAll().values()) {
                PayOrderCacheModel order = parse(String.valueOf(value));
                if (order != null) {
                    orders.add(order);
                }
            }
        }
        return orders;
    }

    public void clear() {
        if (mPrefs != null) {
            mPrefs.edit().clear().apply();
        }
    }

    /**
     * Returns null for text that is not a JSON object, and callers then treat the entry as absent.
     */
    private PayOrderCacheModel parse(String value) {
        try {
            return new PayOrderCacheModel(new JSONObject(value));
        } catch (JSONException e) {
            LogUtils.e(TAG, "[bad cached order] " + value, e);
            return null;
        }
    }
}
