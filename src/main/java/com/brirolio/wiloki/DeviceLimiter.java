/*
 * Declares one check that returns an int verdict for a user id.
 */
package com.brirolio.wiloki;

public interface DeviceLimiter {

	int isDeviceAllowed(String userId);

}
