/*
 * Licensing contract with three response codes, an access check and a handler for server
 * responses.
 */
package com.brirolio.wiloki;

public interface Policy {

    public static final int RETRY = 0x123;
    public static final int LICENSED = 0x100;
    public static final int NOT_LICENSED = 0x231;

    public boolean allowAccess();

    public void processServerResponse(int response, ResponseData rawData);
}
