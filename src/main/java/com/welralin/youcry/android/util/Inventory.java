/*
 * Looks up owned purchases by product id. The constructor copies the given map's entries, so later
 * changes to the caller's map do not reach this one.
 */
package com.welralin.youcry.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that the user owns and has not consumed, by product id.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Inventory(Map<String, Purchase> purchases) {
        mPurchaseMap.putAll(purchases);
    }

    public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }
    /**
     * Gives null for a product id that has no purchase.
     */
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
}
