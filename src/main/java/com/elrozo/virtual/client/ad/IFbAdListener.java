package com.elrozo.virtual.client.ad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hand-written Binder interface for the ad events that FbAdItem reports back to the client; the
 * transaction codes and the order of parcel fields must stay the same in Stub and Proxy.
 */
public interface IFbAdListener extends IInterface {

    void onInterstitialDisplayed(String placement, String key) throws RemoteException;

    void onInterstitialDismissed(String placement, String key) throws RemoteException;

    void onError(String placement, String key, int errorCode, String errorMessage) throws RemoteException;

    void onAdLoaded(String placement, String key) throws RemoteException;

    void onAdClicked(String placement, String key) throws RemoteException;

    void onLoggingImpression(String placement, String key) throws RemoteException;

    void onStartLoad(String placement, String key) throws RemoteException;

    void onShowFailed(String placement, String key) throws RemoteException;

    /**
     * Receiving side: a subclass implements the eight events, and onTransact unpacks each call
     * from the parcel and invokes the matching method.
     */
    abstract class Stub extends Binder implements IFbAdListener {

        /**
         * The codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION. Each code must match both
         * its case in onTransact and the code the Proxy sends; renumbering only one side sends
         * calls to the wrong event.
         */
        static final int TRANSACTION_onInterstitialDisplayed = 1;
        static final int TRANSACTION_onInterstitialDismissed = 2;
        static final int TRANSACTION_onError = 3;
        static final int TRANSACTION_onAdLoaded = 4;
        static final int TRANSACTION_onAdClicked = 5;
        static final int TRANSACTION_onLoggingImpression = 6;
        static final int TRANSACTION_onStartLoad = 7;
        static final int TRANSACTION_onShowFailed = 8;

        /**
         * The Proxy writes this as the interface token and enforceInterface checks it, so both
         * ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.elrozo.virtual.client.ad.IFbAdListener";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object inside the same process, with no parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A local binder returns this object directly; a remote one gets a Proxy.
         */
        public static IFbAdListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && (iin instanceof IFbAdListener))
                        ? ((IFbAdListener) iin)
                        :
                        (new Proxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onInterstitialDisplayed: {
                    // This throws SecurityException when the token is not DESCRIPTOR, so the call
                    // is rejected before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads take the placement
                    // first and then the key, the order the Proxy writes them.
                    onInterstitialDisplayed(data.readString(), data.readString());
                    // The Proxy's readException expects this header at the start of every reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInterstitialDismissed: {
                    data.enforceInterface(DESCRIPTOR);
                    onInterstitialDismissed(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Field order is placement, key, errorCode, errorMessage, exactly as
                    // Proxy.onError writes them; a change on one side shifts every later read.
                    onError(data.readString(), data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAdLoaded: {
                    data.enforceInterface(DESCRIPTOR);
                    onAdLoaded(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAdClicked: {
                    data.enforceInterface(DESCRIPTOR);
                    onAdClicked(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLoggingImpression: {
                    data.enforceInterface(DESCRIPTOR);
                    onLoggingImpression(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStartLoad: {
                    data.enforceInterface(DESCRIPTOR);
                    onStartLoad(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onShowFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    onShowFailed(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Answers a descriptor query without checking a token or calling any event.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes not listed above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller side for a binder in another process: each method packs its arguments into a
         * parcel and hands it to the remote binder.
         */
        private static class Proxy implements IFbAdListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /** Sends the events that carry only the placement and the key. */
            private void transact(int code, String placement, String key) throws RemoteException {
                // Parcels come from a shared pool and go back in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(placement);
                    _data.writeString(key);
                    // Flag 0 makes the call two-way, so this waits until the other side's
                    // onTransact returns.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows here an exception that the other side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInterstitialDisplayed(String placement, String key) throws RemoteException {
                transact(TRANSACTION_onInterstitialDisplayed, placement, key);
            }

            @Override
            public void onInterstitialDismissed(String placement, String key) throws RemoteException {
                transact(TRANSACTION_onInterstitialDismissed, placement, key);
            }

            @Override
            public void onError(String placement, String key, int errorCode, String errorMessage) throws RemoteException {
                // The shared transact helper cannot be used because the error code and message
                // follow the key in the parcel.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(placement);
                    _data.writeString(key);
                    _data.writeInt(errorCode);
                    _data.writeString(errorMessage);
                    mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAdLoaded(String placement, String key) throws RemoteException {
                transact(TRANSACTION_onAdLoaded, placement, key);
            }

            @Override
            public void onAdClicked(String placement, String key) throws RemoteException {
                transact(TRANSACTION_onAdClicked, placement, key);
            }

            @Override
            public void onLoggingImpression(String placement, String key) throws RemoteException {
                transact(TRANSACTION_onLoggingImpression, placement, key);
            }

            @Override
            public void onStartLoad(String placement, String key) throws RemoteException {
                transact(TRANSACTION_onStartLoad, placement, key);
            }

            @Override
            public void onShowFailed(String placement, String key) throws RemoteException {
                transact(TRANSACTION_onShowFailed, placement, key);
            }
        }
    }
}
