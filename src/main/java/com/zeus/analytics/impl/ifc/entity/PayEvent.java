/*
 * Collects one pay event's fields through setters, one per field, and gives them back only through
 * toString, which logging uses. Unset strings print as "null" and unset ints as 0, so a partly
 * filled event still renders every field.
 */
package com.zeus.analytics.impl.ifc.entity;

/**
 * One pay analytics event: what happened to which order.
 */
public class PayEvent {
    private String payEvent;
    private String payPlatform;
    private String payScene;
    private String productCategory;
    private String zeusOrderId;
    private String gameOrderId;
    private String channelOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Stored as a whole number; its unit is set by whoever fills the event.
     */
    private int price;
    /**
     * An unset buy count renders as buyNum=0.
     */
    private int buyNum;
    private String extraMessage;

    public void setPayEvent(String payEvent) {
        this.payEvent = payEvent;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public void setPayScene(String payScene) {
        this.payScene = payScene;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    @Override
    public String toString() {
        // The field order here is the order a log reader sees, with the event name first.
        return "PayEvent{payEvent=" + payEvent + ", payPlatform=" + payPlatform + ", payScene=" + payScene
                + ", productCategory=" + productCategory + ", zeusOrderId=" + zeusOrderId + ", gameOrderId=" + gameOrderId
                + ", channelOrderId=" + channelOrderId + ", productId=" + productId + ", productName=" + productName
                + ", productDesc=" + productDesc + ", price=" + price + ", buyNum=" + buyNum + ", extraMessage=" + extraMessage + "}";
    }
}
