package com.elrozo.virtual.client.ad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hand-written Binder interface; the transaction codes and the order of parcel fields must stay
 * the same in Stub and Proxy.
 */
public interface IFbAdManager extends IInterface {

    void preLoad(String id, String scene) throws RemoteException;

    void show(String id, String scene) throws RemoteException;

    void init(IFbAdListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IFbAdManager {

        /**
         * These codes are the wire protocol; renumbering breaks clients built against the older
         * values.
         */
        static final int TRANSACTION_preLoad = 1;
        static final int TRANSACTION_show = 2;
        static final int TRANSACTION_init = 3;

        private static final String DESCRIPTOR = "com.elrozo.virtual.client.ad.IFbAdManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A local binder returns this object directly so no parceling happens within one process;
         * a remote one gets a Proxy.
         */
        public static IFbAdManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && (iin instanceof IFbAdManager))
                        ? ((IFbAdManager) iin)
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
                case TRANSACTION_preLoad: {
                    // Rejects a parcel whose interface token was not written with DESCRIPTOR and
                    // throws SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    preLoad(data.readString(), data.readString());
                    // The reply carries only the no-exception marker, which the caller's
                    // readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_show: {
                    data.enforceInterface(DESCRIPTOR);
                    show(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_init: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder gives a null listener, which clears the listener for items
                    // created later.
                    init(IFbAdListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Answers descriptor queries, for example from getInterfaceDescriptor on a remote
                // binder.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFbAdManager {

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

            @Override
            public void preLoad(String id, String scene) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(scene);
                    // Flags 0 makes a blocking call, though the service only posts the work and
                    // returns at once.
                    mRemote.transact(TRANSACTION_preLoad, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels come from a pool and are recycled even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void show(String id, String scene) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(scene);
                    mRemote.transact(TRANSACTION_show, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void init(IFbAdListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_init, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
