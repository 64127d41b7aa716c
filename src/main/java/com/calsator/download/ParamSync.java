package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface ParamSync extends IInterface {
    void sync(Map header, Map config) throws RemoteException;

    abstract class Stub extends Binder implements ParamSync {
        public Stub() {
            this.attachInterface(this, StringDecoder.decode(""));
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1598968902:
                    reply.writeString(StringDecoder.decode(""));
                    return true;
                case 1:
                    data.enforceInterface(StringDecoder.decode(""));
                    ClassLoader loader = this.getClass().getClassLoader();
                    Map header = data.readHashMap(loader);
                    Map config = data.readHashMap(loader);
                    this.sync(header, config);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy2 implements ParamSync {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void sync(Map header, Map config) throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();

                try {
                    parcel1.writeInterfaceToken(StringDecoder.decode(""));
                    parcel1.writeMap(header);
                    parcel1.writeMap(config);
                    this.remote.transact(1, parcel1, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }
        }
    }
}
