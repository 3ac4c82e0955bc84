/*
 * A plain mutable holder for a paid order's ids, product and payload, with no checks. Every field
 * starts as null and is set one by one through its setter. toString prints every field for logs.
 */
package com.zeus.pay.api.entity;

/**
 * A paid order as the game receives it; the game reports it complete once it delivered the product.
 */
public class PayOrderInfo {
    private String orderId;
    private String zeusOrderId;
    private String channelOrderId;
    private String productId;
    private String productName;
    private String developerPayload;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    /**
     * String concatenation renders unset fields as "null" rather than throwing, so an order can be
     * logged at any stage of being filled.
     */
    @Override
    public String toString() {
        return "PayOrderInfo{orderId=" + orderId + ", zeusOrderId=" + zeusOrderId + ", channelOrderId=" + channelOrderId
                + ", productId=" + productId + ", productName=" + productName + ", developerPayload=" + developerPayload + "}";
    }
}
