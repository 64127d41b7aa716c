package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadNotifier extends IInterface {

    void notifyProgress(int cur, int max) throws RemoteException;

    public abstract static class Stub extends Binder implements DownloadNotifier {
        public Stub() {
            attachInterface(this,
                    StringDecryptor.decode(""));
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code != 1) {
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                if (code == 1598968902) {
                    reply.writeString(StringDecryptor.decode(""));
                    return true;
                } else {
                    return super.onTransact(code, data, reply, flags);
                }
            }
            data.enforceInterface(StringDecryptor.decode(""));
            notifyProgress(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static final class Proxy2 implements DownloadNotifier {
            private IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void notifyProgress(int cur, int max) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecryptor.decode(""));
                    data.writeInt(cur);
                    data.writeInt(max);
                    remote.transact(1, data, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
