/*
 * Holds the product id of one purchase.
 */
package com.welralin.youcry.android.util;

/**
 * One purchase of a product.
 */
public class Purchase {
    String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() { return mSku; }
}
