/*
 * Checks that verifyLicense's three arguments cross a binder transaction unchanged, from
 * ILicenseResultListener's proxy to its stub. It also checks that NullDeviceLimiter answers
 * LICENSED for any user.
 */
package com.brirolio.wiloki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

	@Test
	public void verifyLicenseCrossesTheBinderAndNullLimiterAllows() throws RemoteException {
		final Object[] received = new Object[3];
		final ILicenseResultListener.Stub stub = new ILicenseResultListener.Stub() {
			public void verifyLicense(int response, String signedData, String signature) {
				received[0] = response;
				received[1] = signedData;
				received[2] = signature;
			}
		};
		// A binder with no local interface, as one from another process.
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
					throws RemoteException {
				return stub.transact(code, data, reply, flags);
			}
		};
		// The Binder has no attached interface, so asInterface returns a proxy. That proxy
		// marshals the call into a Parcel, which onTransact hands to the stub.
		ILicenseResultListener proxy = ILicenseResultListener.Stub.asInterface(remote);
		// Being a different object proves that the call took the proxy path rather than a direct
		// call on the stub.
		assertNotSame(stub, proxy);
		proxy.verifyLicense(Policy.LICENSED, "signed data", "signature");
		assertArrayEquals(new Object[] {Policy.LICENSED, "signed data", "signature"}, received);

		assertEquals(Policy.LICENSED, new NullDeviceLimiter().isDeviceAllowed("any user"));
	}
}
