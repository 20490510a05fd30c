/*
 * Runs one Google Play in-app billing attempt for a single product and reports the outcome through
 * fields that callers poll. androidIAP resets the state, checks and decodes the embedded key with
 * StringEncryption, creates an IabHelper and starts setup. From there the listeners chain
 * asynchronously: setup, then the inventory query, then one of three paths: consume the old copy
 * and buy again, buy directly, or report a reactivation. A successful purchase of a consumable is
 * followed by one more consume. Every listener writes errorMessage, the success flags and
 * purchasedStatus, and first checks mHelper, so a destroyConnection in mid-flow ends the chain
 * with status 2.
 */
package com.welralin.youcry.library.googleIap;

import android.app.Activity;
import android.content.Context;

import com.welralin.youcry.android.util.IabHelper;
import com.welralin.youcry.android.util.IabResult;
import com.welralin.youcry.android.util.Inventory;
import com.welralin.youcry.android.util.Purchase;

public class IapAndroid implements IapInterface {

    // Android
    public IabHelper mHelper;
    Context context;
    /**
     * Needed only as the host for launchPurchaseFlow.
     */
    Activity activity;

    //android In-App Purchase
    public String SKU_PRODUCT_ID;

    boolean hasPurchased;
    boolean reActivate;
    /**
     * The same request code is handed to every launchPurchaseFlow call in this class.
     */
    static final int RC_REQUEST = 10001;

    //consumable
    boolean consumableItem;

    //purchase state
    String errorMessage;
    boolean purchasedSuccessful;
    boolean consumedSuccessful;
    /**
     * Set to 1 when androidIAP starts and to 2 on every early exit in the listeners. Callers can
     * overwrite it through setPurchasedStatus.
     */
    int purchasedStatus; //0 -> NONE, 1 -> IN PROCESSING, 2 -> FINISHED

    /**
     * mHelper is not created here; it stays null until androidIAP runs.
     */
    public IapAndroid(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

        this.errorMessage = "";
        this.purchasedSuccessful = false;
        this.consumedSuccessful = false;
    }

    // Implement the async-tasks & functions
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // If the product is already owned, a non-consumable ends here with reActivate true and no
        // new purchase. A consumable is consumed first and then bought again. If it is not owned,
        // the purchase flow starts directly with an empty payload.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                errorMessage = "Disposed when checking inventory.";
                purchasedStatus = 2;
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                errorMessage = "Checking inventory failed.";
                purchasedStatus = 2;
                return;
            }

            // Check if we finished purchasing the in-app product.
            if (inventory.hasPurchase(SKU_PRODUCT_ID)) {
                hasPurchased = true;

                //check if it is a consumable item;
                if (!consumableItem) {
                    reActivate = true;
                    errorMessage = "Reactivate completed.";
                    purchasedStatus = 2;
                    return;
                }

                //If it is a consumable item, consume first before buying.
                mHelper.consumeAsync(inventory.getPurchase(SKU_PRODUCT_ID), mConsumeFinishedListener);
            } else {
                //Product yet to purchase, launch the purchase flow.
                mHelper.launchPurchaseFlow(activity, SKU_PRODUCT_ID, RC_REQUEST,
                        mPurchaseFinishedListener, "");
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Reached only when a consumable was already owned. On success it clears hasPurchased and
        // launches a new purchase, so the same consumable can be bought repeatedly.
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                errorMessage = "Disposed during the item consumed.";
                purchasedStatus = 2;
                return;
            }

            if (!result.isSuccess()) {
                errorMessage = "Consumed item error";
                purchasedStatus = 2;
                return;
            }

            //now ready to buy the item
            hasPurchased = false;

            mHelper.launchPurchaseFlow(activity, SKU_PRODUCT_ID, RC_REQUEST,
                    mPurchaseFinishedListener, "");

        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // On success it sets hasPurchased and purchasedSuccessful, and for a consumable it chains
        // a consume so that consumedSuccessful can confirm the item was used up.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                errorMessage = "Purchasing has been disposed of in the meantime";
                purchasedStatus = 2;
                return;
            }

            if (result.isFailure()) {
                errorMessage = "Errors in purchasing, please press the Button again.";
                purchasedStatus = 2;
                return;
            }

            //successful purchasing
            hasPurchased = true;
            purchasedSuccessful = true;
            errorMessage = "Purchased successfully!";

            // Non-consumable purchases stay owned, so a later androidIAP for the same SKU ends in
            // the reactivation branch of the inventory listener.
            if (consumableItem)
                mHelper.consumeAsync(purchase, mPurchaseThenConsumeFinishedListener);
        }
    };

    IabHelper.OnConsumeFinishedListener mPurchaseThenConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Kept separate from mConsumeFinishedListener because no further purchase follows this
        // consume; it only records consumedSuccessful.
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                errorMessage = "Dispose during the item purchased and consumed.";
                purchasedStatus = 2;
                return;
            }

            if (!result.isSuccess()) {
                errorMessage = "Purchase and Consume item error";
                purchasedStatus = 2;
                return;
            }

            //the purchased item has been consumed
            consumedSuccessful = true;

        }
    };

    /**
     * Every result field is cleared before any async work starts, so the getters never show the
     * previous attempt's result. For example, calling androidIAP("x", true) after a successful buy
     * makes getPurchasedSuccessful return false until the new purchase completes.
     */
    public void androidIAP(String sku_id, boolean consume) {
        //initialize public attributes
        this.SKU_PRODUCT_ID = sku_id;
        this.errorMessage = "";
        this.purchasedSuccessful = false;
        this.consumedSuccessful = false;
        this.hasPurchased = false;
        this.reActivate = false;

        //initialize private attributes
        this.consumableItem = consume;

        //mark the purchase as in progress
        this.purchasedStatus = 1;

        //encrypted the base64EncodedPublicKey
        StringEncryption stringEncrypt = new StringEncryption();
        // The key is stored in StringEncryption's format and must pass the checksum test before it
        // is decoded.
        String m_base64EncodedPublicKey = "52b1e497597197196a97199296997696a98f99399999099399196f96199f95896a96997996d96e96996997796b96997996096997597197196a96b98f97396b96997996d96999798197c96c97097195d99898996c9709909759a097398099b9a299c9799759739929a196b95397395996d98a95b97e95995798c96097b99c99c97895e99699e99995d97d97e98c97897697c98b96b98b99398999a97c97b9809a297f99095f99c96b97e98297e97d99197097c97299f98b98b99c9a095397b9a299697a96e97c97a98c99499f9899729789a099597198d97697598299f9a196a96999d97696095998f96f99897e95f96b98b99798297c95899998c95b96a96a97e99895a9999a199999297698b95795f99996f99595998f99f9a095998c96b9789989a096f98c97e96f96a9979719a199195d97298195d99b97895d96997397298b99d9829919a199896e96a96b95896c99499a95397096f98299195c9a196a95c99697998196d97996b99c98b9a19819a199698c96a97699497696b95d9a195795a95f99b99898199c95799c97399397096c98e97398295d99096b97997898998a97b96f9a295898d97198999395999d98e98c99399197d99e97499b99298296196a99399a97d95395899399698c99b98097e95e97395e99e99696b97a95a98a96e99a98a97c99399f98298d97f96d98197c99698a95398b98c9a199c98197895a96198099899095b9969a297c98097797c98999499595895f99a97795397597b97e99a99e95f98e97199399997d95399c98298a98e97697397897b97f97397597c97399897997196c96997996996a9282a1f03c5a1";

        //verify the string encryption, and stop the program if pirated the game.
        if (!StringEncryption.verifyStringEncryption(m_base64EncodedPublicKey)) {
            // Verification fails when the trailing checksum minus the salt does not equal the sum
            // of the preceding characters. In that case no helper is created and no listener ever
            // runs.
            this.purchasedStatus = 2; //stop purchasing
            this.errorMessage = "Error detected! Please download the original game from \"Google Play\", thanks you";
            return;
        }

        //decrypt the public key.
        String publicKey = stringEncrypt.decrytion(m_base64EncodedPublicKey);

        //***** call the init *****//
        mHelper = new IabHelper(context, publicKey);
        mHelper.enableDebugLogging(true);

        try {
            // The setup listener is the only entry into the listener chain. A failed setup is
            // checked before disposal and also ends with status 2.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        errorMessage = "Setup is not successful.";
                        purchasedStatus = 2;
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) {
                        errorMessage = "Setup has been disposed of in the meantime";
                        purchasedStatus = 2;
                        return;
                    }

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        } catch (Exception c) {
            // Only the message is recorded for an exception thrown while starting setup.
            errorMessage = "Error detected : " + c.toString();
        }
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean getPurchasedSuccessful() {
        return this.purchasedSuccessful;
    }

    public String getProductID() {
        return this.SKU_PRODUCT_ID;
    }

    /**
     * Clears the same result fields as androidIAP and sets the SKU to an empty string. It leaves
     * consumableItem and purchasedStatus as they are.
     */
    public void resetAttribute() {
        //android In-App Purchase
        this.SKU_PRODUCT_ID = "";

        this.errorMessage = "";
        this.purchasedSuccessful = false;
        this.consumedSuccessful = false;
        this.hasPurchased = false;
        this.reActivate = false;
    }

    /**
     * After this, mHelper is null, so any listener that fires later stops at its null check and
     * sets status 2.
     */
    public void destroyConnection() {
        //safetycheck
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
    }

    public boolean getConsumedSuccessful() {
        return this.consumedSuccessful;
    }

    public boolean getReActivate() {
        return this.reActivate;
    }

    public int getPurchasedStatus() {
        return this.purchasedStatus;
    }

    /**
     * Lets the caller put the status back to a value of its choice, such as 0, after reading a
     * finished result.
     */
    public void setPurchasedStatus(int value) {
        this.purchasedStatus = value;
    }
}
