/*
 * Wraps a JSONObject as one cached order and reads its fields by key. A missing text field gives
 * null, a missing price gives 0 and a missing status gives STATUS_CREATED. The object is kept, not
 * copied, so setStatus, toJson and toString all work on the same JSON that PayOrderCacheManager
 * stores.
 */
package com.zeus.pay.impl.order.cache.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cached SDK order, stored as JSON.
 */
public class PayOrderCacheModel {
    /** The server confirmed the order paid. */
    public static final int STATUS_CONFIRMED = 0;
    /** Created, not yet confirmed. */
    public static final int STATUS_CREATED = 1;
    /** The last query of the order failed. */
    public static final int STATUS_QUERY_FAILED = 2;
    /** The game reported the order complete. */
    public static final int STATUS_COMPLETED = 3;

    private final JSONObject json;

    public PayOrderCacheModel(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public String getZeusOrderId() {
        return json.optString("zeusOrderId", null);
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }

    /**
     * PayOrderCacheManager.save writes no channelOrderId, so orders created there give null here.
     */
    public String getChannelOrderId() {
        return json.optString("channelOrderId", null);
    }

    public String getProductId() {
        return json.optString("productId", null);
    }

    public String getProductName() {
        return json.optString("productName", null);
    }

    public String getProductDesc() {
        return json.optString("productDesc", null);
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload", null);
    }

    public String getPayScene() {
        return json.optString("payScene", null);
    }

    public String getProductCategory() {
        return json.optString("productCategory", null);
    }

    /** Fen. */
    public int getPrice() {
        return json.optInt("price");
    }

    public int getStatus() {
        return json.optInt("status", STATUS_CREATED);
    }

    public void setStatus(int status) {
        try {
            json.put("status", status);
        } catch (JSONException e) {
            // The key is a constant, so this JSONException is not expected; it is rethrown
            // unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
