/*
 * Binder interface with one call, query, which takes two ints and returns a long across processes.
 * Stub is the service-side base: it registers under a decrypted descriptor, and onTransact unpacks
 * transaction 1 into query and writes the result back. asInterface returns the local object when
 * the binder lives in the same process and otherwise wraps it in Proxy2, which marshals the same
 * two ints and reads the long reply. Both sides must use the same descriptor, since
 * enforceInterface checks the token writeInterfaceToken puts in the parcel.
 */
package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCounter extends IInterface {
    long query(int i, int i2) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCounter {
        public Stub() {
            attachInterface(this, StringDecryptor.decrypt(""));
        }

        public static IRemoteCounter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Same-process callers get the Stub itself with no parcel marshalling; any other
            // binder gets a Proxy2.
            IInterface iin = binder.queryLocalInterface(StringDecryptor.decrypt(""));
            if (iin == null || !(iin instanceof IRemoteCounter)) {
                return new Proxy2(binder);
            }
            return (IRemoteCounter) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The two ints are read in the same order Proxy2 writes them.
            if (code == 1) {
                data.enforceInterface(StringDecryptor.decrypt(""));
                long _result = query(data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            } else if (code != 0x5f4e5446) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(StringDecryptor.decrypt(""));
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy2 implements IRemoteCounter {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final long query(int i, int i2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringDecryptor.decrypt(""));
                    _data.writeInt(i);
                    _data.writeInt(i2);
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote before the result is read.
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
