/*
 * Holds a billing response code and its message; only code 0 counts as success, so any other code,
 * negative or positive, is a failure.
 */
package com.welralin.youcry.android.util;

/**
 * The outcome of a billing operation: a response code, 0 for success, and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }
}
