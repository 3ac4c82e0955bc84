/*
 * Turns a pay step into a PayEvent and hands it to the analytics manager singleton. payAnalytics
 * copies the scene, category, product fields and price from the pay's params, takes the game's
 * order id from params.getOrderId and the zeus id from the PayInfo, and always sets the count to
 * one. Neither payInfo nor its params may be null, since both are read without a check.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.analytics.impl.manager.AnalyticsManager;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.entity.PayInfo;

/**
 * Pay analytics sent by the pay core and the channel plug-ins.
 */
public class ChannelPayAnalytics {

    public static void payAnalytics(String payPlatform, String event, PayInfo payInfo, String extra) {
        PayParams params = payInfo.getPayParams();
        PayEvent payEvent = new PayEvent();
        payEvent.setPayPlatform(payPlatform);
        payEvent.setPayEvent(event);
        payEvent.setPayScene(params.getPayScene());
        payEvent.setProductCategory(params.getProductCategory());
        payEvent.setZeusOrderId(payInfo.getZeusOrderId());
        payEvent.setGameOrderId(params.getOrderId());
        payEvent.setProductId(params.getProductId());
        payEvent.setProductName(params.getProductName());
        payEvent.setProductDesc(params.getProductDesc());
        payEvent.setPrice(params.getPrice());
        payEvent.setBuyNum(1);
        payEvent.setExtraMessage(extra);
        analytics(payEvent);
    }

    public static void analytics(PayEvent payEvent) {
        AnalyticsManager.getInstance().trackPayEvent(payEvent);
    }
}
