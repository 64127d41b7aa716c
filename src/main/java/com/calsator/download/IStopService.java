/*
 * Defines a one-method Binder interface so another process can ask for a stop, with the usual stub
 * and proxy pair. Stub receives transactions and calls stop on the local object. Proxy2 wraps a
 * remote IBinder and sends stop as transaction 1. Both sides use the same DESCRIPTOR token.
 */
package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务停止接口，远程调用停止服务
 */
public interface IStopService extends IInterface {
    void stop() throws RemoteException;

    /**
     * Stub基类
     */
    public abstract class Stub extends Binder implements IStopService {
        private static final String DESCRIPTOR = StringDecoder.decode("");

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    // Rejects a parcel whose interface token does not match DESCRIPTOR before stop
                    // is called.
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy2 implements IStopService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that waits for the reply. readException
                    // then rethrows any exception written by the remote side.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
