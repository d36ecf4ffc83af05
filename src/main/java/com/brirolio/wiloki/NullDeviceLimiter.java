/*
 * Returns Policy.LICENSED for every user id, ignoring the argument.
 */
package com.brirolio.wiloki;

public class NullDeviceLimiter implements DeviceLimiter   {

    @Override
    public int isDeviceAllowed(String userId)   {
        return Policy.LICENSED;
    }

}
