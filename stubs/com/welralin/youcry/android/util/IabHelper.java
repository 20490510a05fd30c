// Stand-in for Google Play's in-app billing helper (billing services are not rebuilt here). A
// purchase starts a billing screen for a result; when that result comes back through
// handleActivityResult, it is unpaid, unless a test's own call to setNextPurchasePaid made it paid.
package com.welralin.youcry.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {

    public static final String ACTION_BILLING = "com.welralin.youcry.stub.BILLING";

    static boolean nextPurchasePaid = false;
    static Map<String, Purchase> ownedPurchases = new HashMap<String, Purchase>();

    int mRequestCode;
    String mPurchasingSku;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Both arguments are ignored; the Play billing IabHelper keeps the key to verify purchase
     * signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase that comes back is paid. */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Setup and the inventory query below answer at once on the caller's thread, where the Play
     * billing IabHelper binds to the billing service and answers later.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(ownedPurchases));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        ownedPurchases.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(ACTION_BILLING).putExtra("sku", sku), requestCode);
    }

    /**
     * resultCode and data are ignored here; the Play billing IabHelper fails a result that is not
     * RESULT_OK or whose signature does not verify.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (!nextPurchasePaid) {
            listener.onIabPurchaseFinished(new IabResult(1, "Purchase not paid."), null);
            return true;
        }
        nextPurchasePaid = false;
        Purchase purchase = new Purchase(mPurchasingSku);
        ownedPurchases.put(mPurchasingSku, purchase);
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        return true;
    }

    public void dispose() {
    }
}
