/*
 * Defines a Binder interface with one call, verifyLicense, which carries a response code, signed
 * data and a signature across processes. Stub is the receiving side: onTransact checks the
 * interface token and reads the three values in the order Proxy writes them, then calls the local
 * verifyLicense. Proxy is the sending side and makes the call one-way. asInterface joins the two,
 * returning the local object when the binder lives in this process and a Proxy otherwise.
 */
package com.brirolio.wiloki;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILicenseResultListener extends IInterface {
	 void verifyLicense(int response, String signedData, String signature) throws RemoteException;

	    /** Local-side IPC implementation stub class. */
	    public static abstract class Stub extends Binder
	            implements ILicenseResultListener
	    {
	        /**
	         * The token written by Proxy and enforced by Stub; both sides must use the same string
	         * or enforceInterface rejects the call.
	         */
	        private static final java.lang.String DESCRIPTOR = "com.brirolio.wiloki.ILicenseResultListener";

	        /** Construct the stub at attach it to the interface. */
	        public Stub()
	        {
	            // Registers this object under DESCRIPTOR so that queryLocalInterface in
	            // asInterface finds it within the same process.
	            this.attachInterface(this, DESCRIPTOR);
	        }

	        /**
	         * Cast an IBinder object into an ILicenseResultListener interface,
	         * generating a proxy if needed.
	         */
	        public static ILicenseResultListener asInterface(IBinder obj)
	        {
	        	if (obj == null)
	                return null;
	            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	            if ((iin != null) && (iin instanceof ILicenseResultListener))
	                return (ILicenseResultListener)iin;

	            // A remote binder, or a local one of another type, is wrapped in a Proxy.
	            return new ILicenseResultListener.Stub.Proxy(obj);
	        }

	        public IBinder asBinder()
	        {
	            return this;
	        }

	        @Override
	        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	                throws RemoteException
	        {
	            switch (code)
	            {
	                case TRANSACTION_verifyLicense:
	                {
	                    data.enforceInterface(DESCRIPTOR);
	                    // Reads must follow Proxy's write order: the int, then signedData, then
	                    // signature. No reply is written because the call is one-way.
	                    verifyLicense(data.readInt(),data.readString(),data.readString());
	                    return true;
	                }
	                // The standard descriptor query, answered without checking the token.
	                case INTERFACE_TRANSACTION:
	                {
	                    reply.writeString(DESCRIPTOR);
	                    return true;
	                }
	            }
	            // Unknown codes fall back to Binder's default handling.
	            return super.onTransact(code, data, reply, flags);
	        }

	        /**
	         * Class implementing the proxy pattern used to communicate with an external
	         * instance of ILicenseResultListener. */
	        private static class Proxy implements ILicenseResultListener
	        {
	            private IBinder mRemote;

	            Proxy(IBinder remote)
	            {
	                mRemote = remote;
	            }

	            public IBinder asBinder()
	            {
	                return mRemote;
	            }

	            public void verifyLicense(int response, java.lang.String signedData,
	                    java.lang.String signature) throws RemoteException
	            {
	                Parcel _data = Parcel.obtain();
	                try
	                {
	                    _data.writeInterfaceToken(DESCRIPTOR);
	                    _data.writeInt(response);
	                    _data.writeString(signedData);
	                    _data.writeString(signature);
	                    // With FLAG_ONEWAY and a null reply parcel, transact returns without
	                    // waiting for the receiver, so exceptions thrown there never reach this
	                    // caller.
	                    mRemote.transact(Stub.TRANSACTION_verifyLicense, _data, null, FLAG_ONEWAY);
	                }
	                finally
	                {
	                    // Recycled in finally so the pooled parcel is returned even when transact
	                    // throws.
	                    _data.recycle();
	                }
	            }

	            /**
	             * @return String identifying the LicenseResultListener interface
	             */
	            public java.lang.String getInterfaceDescriptor()
	            {
	                return DESCRIPTOR;
	            }
	        }
	        /* Used to identify the transaction in onTransact */
	        static final int TRANSACTION_verifyLicense = IBinder.FIRST_CALL_TRANSACTION;
	    }
	}
