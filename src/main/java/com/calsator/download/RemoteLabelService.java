package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL protocol for remote label service communication.
 */
public interface RemoteLabelService extends IInterface {
    void setLabel(String label) throws RemoteException;

    String getLabel() throws RemoteException;

    int[] getIds() throws RemoteException;

    public abstract class Stub extends Binder implements RemoteLabelService {

        public Stub() {
            attachInterface(this, StringDecryptor.decrypt(""));
        }

        public static RemoteLabelService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(StringDecryptor.decrypt(""));
            return (iin != null && iin instanceof RemoteLabelService) ? (RemoteLabelService) iin : new Proxy2(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(StringDecryptor.decrypt(""));
                    setLabel(data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(StringDecryptor.decrypt(""));
                    String result = getLabel();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 3:
                    data.enforceInterface(StringDecryptor.decrypt(""));
                    int[] ids = getIds();
                    reply.writeNoException();
                    reply.writeIntArray(ids);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(StringDecryptor.decrypt(""));
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy2 implements RemoteLabelService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void setLabel(String label) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringDecryptor.decrypt(""));
                    _data.writeString(label);
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final String getLabel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(StringDecryptor.decrypt(""));
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final int[] getIds() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int[] _result;
                try {
                    _data.writeInterfaceToken(StringDecryptor.decrypt(""));
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
