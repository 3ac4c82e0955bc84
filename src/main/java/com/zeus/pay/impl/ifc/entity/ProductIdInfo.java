package com.zeus.pay.impl.ifc.entity;

/**
 * A product id the game sells (PayManager.getProductIds; no list is loaded in this program).
 */
public class ProductIdInfo {
}
