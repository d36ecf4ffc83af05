/*
 * Exception carrying an IabResult. Each constructor leads to the (IabResult, Exception) one, which
 * takes the message from the result and keeps the result for getResult.
 */
package com.brirolio.wiloki;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
