/*
 * Contract through which a caller starts a purchase by product id, polls its flags, message and
 * status, and then releases the connection.
 */
package com.welralin.youcry.library.googleIap;

public interface IapInterface {
    void androidIAP(String productid, boolean consumable);
    String getErrorMessage();
    boolean getPurchasedSuccessful();
    String getProductID();
    void resetAttribute();
    boolean getConsumedSuccessful();
    boolean getReActivate();

    int getPurchasedStatus();
    void setPurchasedStatus(int status);

    void destroyConnection();
}
