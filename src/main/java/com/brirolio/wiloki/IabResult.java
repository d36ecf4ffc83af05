package com.brirolio.wiloki;

/**
 * The outcome of a billing operation; IabException takes its message from it.
 */
public class IabResult {
    String mMessage;

    public IabResult(int response, String message) {
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
}
