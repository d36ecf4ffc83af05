package com.brirolio.wiloki;

/**
 * Receives a license check outcome. The ERROR_ codes below are the values passed to
 * applicationError.
 */
public interface LicenseCheckerCallback {

	int ERROR_INVALID_PACKAGE_NAME = 1;

	int ERROR_NON_MATCHING_UID = 2;

	int ERROR_NOT_MARKET_MANAGED = 3;

	int ERROR_CHECK_IN_PROGRESS = 4;

	int ERROR_INVALID_PUBLIC_KEY = 5;

	int ERROR_MISSING_PERMISSION = 6;

	/**
	* Allow use. Your application should fully operate normally.
	*/
	void allow(int policyReason);

	/**
	* Don't allow use.
	*/
	void dontAllow(int policyReason);

	/**
	* Error in application code. The library was used improperly, or incorrect
	* parameters were passed to it.
	*/
	void applicationError(int errorCode);
}
