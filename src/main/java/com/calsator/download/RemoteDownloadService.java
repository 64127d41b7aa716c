package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

/**
 * Binder form of a download request (DownloadTaskRegistry2), for the separate download process: the record,
 * the app hook and the listeners by kind.
 */
public interface RemoteDownloadService extends IInterface {
    DownloadRecord getDownloadInfo() throws RemoteException;

    RemoteService getCallback() throws RemoteException;

    int getListenerCount(int type) throws RemoteException;

    RemoteDownloadManager getListener(int type, int index) throws RemoteException;

    abstract class Stub extends Binder implements RemoteDownloadService {
        private static final String DESCRIPTOR = "com.calsator.download.RemoteDownloadService";
        static final int TRANSACTION_getDownloadInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getListenerCount = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getListener = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteDownloadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteDownloadService) {
                return (RemoteDownloadService) local;
            }
            return new Proxy2(binder);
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
                case TRANSACTION_getDownloadInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadRecord info = getDownloadInfo();
                    reply.writeNoException();
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteService callback = getCallback();
                    reply.writeNoException();
                    reply.writeStrongBinder(callback == null ? null : callback.asBinder());
                    return true;
                }
                case TRANSACTION_getListenerCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int count = getListenerCount(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                }
                case TRANSACTION_getListener: {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteDownloadManager listener = getListener(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder(listener == null ? null : listener.asBinder());
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy2 implements RemoteDownloadService {
            private final IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public DownloadRecord getDownloadInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getDownloadInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? DownloadRecord.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RemoteService getCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getCallback, data, reply, 0);
                    reply.readException();
                    return RemoteService.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getListenerCount(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    this.remote.transact(TRANSACTION_getListenerCount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RemoteDownloadManager getListener(int type, int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(index);
                    this.remote.transact(TRANSACTION_getListener, data, reply, 0);
                    reply.readException();
                    return RemoteDownloadManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
