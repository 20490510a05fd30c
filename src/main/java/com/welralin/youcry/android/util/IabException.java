package com.welralin.youcry.android.util;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an associated
 * {@link IabResult} (an error).
 */
@SuppressWarnings("serial")
public class IabException extends Exception {
    IabResult mResult;

    /**
     * No cause is attached.
     */
    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * The exception message is always the result's message.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the {@link IabResult} (error) associated with this exception. */
    public IabResult getResult() { return mResult; }
}
