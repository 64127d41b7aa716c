package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

public interface RemoteDownloadManager extends IInterface {

    int getCount() throws RemoteException;

    void start(DownloadRecord downloadInfo) throws RemoteException;

    void startWith(DownloadRecord downloadInfo, DownloadException exception) throws RemoteException;

    void pause(DownloadRecord downloadInfo) throws RemoteException;

    void pauseWith(DownloadRecord downloadInfo, DownloadException exception) throws RemoteException;

    void resume(DownloadRecord downloadInfo) throws RemoteException;

    void resumeWith(DownloadRecord downloadInfo, DownloadException exception) throws RemoteException;

    void cancel(DownloadRecord downloadInfo) throws RemoteException;

    void restart(DownloadRecord downloadInfo) throws RemoteException;

    void remove(DownloadRecord downloadInfo) throws RemoteException;

    void retry(DownloadRecord downloadInfo) throws RemoteException;

    void purge(DownloadRecord downloadInfo) throws RemoteException;

    abstract class Stub extends Binder implements RemoteDownloadManager {

        public Stub() {
            this.attachInterface(this, StringDecoder.decode(""));
        }

        public static RemoteDownloadManager asInterface(IBinder value) {
            if (value == null) {
                return null;
            }
            IInterface iInterface = value.queryLocalInterface(StringDecoder.decode(""));
            if (iInterface != null && iInterface instanceof RemoteDownloadManager) {
                return (RemoteDownloadManager) iInterface;
            }
            return new Proxy2(value);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(StringDecoder.decode(""));
                    return true;
                }
                case TRANSACTION_getCount: {
                    data.enforceInterface(StringDecoder.decode(""));
                    int result = this.getCount();

                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(StringDecoder.decode(""));

                    DownloadRecord downloadInfo = null;
                    if (data.readInt() != 0) {
                        downloadInfo = DownloadRecord.CREATOR.createFromParcel(data);
                    }

                    this.start(downloadInfo);

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(StringDecoder.decode(""));
                    DownloadRecord downloadInfo = null;
                    if (data.readInt() != 0) {
                        downloadInfo = DownloadRecord.CREATOR.createFromParcel(data);
                    }

                    this.pause(downloadInfo);

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resume: {
                    data.enforceInterface(StringDecoder.decode(""));
                    DownloadRecord downloadInfo = null;
                    if (data.readInt() != 0) {
                        downloadInfo = DownloadRecord.CREATOR.createFromParcel(data);
                    }

                    this.resume(downloadInfo);

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface(StringDecoder.decode(""));
                    DownloadRecord downloadInfo = null;
                    if (data.readInt() != 0) {
                        downloadInfo = DownloadRecord.CREATOR.createFromParcel(data);
                    }
                    this.cancel(downloadInfo);

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restart: {
                    data.enforceInterface(StringDecoder.decode(""));
                    DownloadRecord downloadInfo = null;
                    if (data.readInt() != 0) {
                        downloadInfo = DownloadRecord.CREATOR.createFromParcel(data);
                    }
                    this.restart(downloadInfo);

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startWith: {
                    data.enforceInterface(StringDecoder.decode(""));
                    DownloadRecord downloadInfo = null;
                    if (data.readInt() != 0) {
                        downloadInfo = DownloadRecord.CREATOR.createFromParcel(data);
                    }
                    DownloadException exception = null;
                    if (data.readInt() != 0) {
                        exception = DownloadException.CREATOR.createFromParcel(data);
                    }
                    this.startWith(downloadInfo, exception);

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_remove: {
                    data.enforceInterface(StringDecoder.decode(""));
                    DownloadRecord downloadInfo = null;
                    if (data.readInt() != 0) {
                        downloadInfo = DownloadRecord.CREATOR.createFromParcel(data);
                    }
                    this.remove(downloadInfo);

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_retry: {
                    data.enforceInterface(StringDecoder.decode(""));
                    DownloadRecord downloadInfo = null;
                    if (data.readInt() != 0) {
                        downloadInfo = DownloadRecord.CREATOR.createFromParcel(data);
                    }
                    this.retry(downloadInfo);

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_purge: {
                    data.enforceInterface(StringDecoder.decode(""));
                    DownloadRecord downloadInfo = null;
                    if (data.readInt() != 0) {
                        downloadInfo = DownloadRecord.CREATOR.createFromParcel(data);
                    }
                    this.purge(downloadInfo);

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseWith: {
                    data.enforceInterface(StringDecoder.decode(""));
                    DownloadRecord downloadInfo = null;
                    if (data.readInt() != 0) {
                        downloadInfo = DownloadRecord.CREATOR.createFromParcel(data);
                    }
                    DownloadException exception = null;
                    if (data.readInt() != 0) {
                        exception = DownloadException.CREATOR.createFromParcel(data);
                    }
                    this.pauseWith(downloadInfo, exception);

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeWith: {
                    data.enforceInterface(StringDecoder.decode(""));
                    DownloadRecord downloadInfo = null;
                    if (data.readInt() != 0) {
                        downloadInfo = DownloadRecord.CREATOR.createFromParcel(data);
                    }
                    DownloadException exception = null;
                    if (data.readInt() != 0) {
                        exception = DownloadException.CREATOR.createFromParcel(data);
                    }
                    this.resumeWith(downloadInfo, exception);

                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy2 implements RemoteDownloadManager {

            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final int getCount() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    this.remote.transact(TRANSACTION_getCount, data, reply, 0);

                    reply.readException();
                    final int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void start(DownloadRecord downloadInfo) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_start, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void pause(DownloadRecord downloadInfo) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void resume(DownloadRecord downloadInfo) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_resume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void cancel(DownloadRecord downloadInfo) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_cancel, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void restart(DownloadRecord downloadInfo) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_restart, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void startWith(DownloadRecord downloadInfo, DownloadException exception) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (exception != null) {
                        data.writeInt(1);
                        exception.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_startWith, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void remove(DownloadRecord downloadInfo) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_remove, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void retry(DownloadRecord downloadInfo) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_retry, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void purge(DownloadRecord downloadInfo) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_purge, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void pauseWith(DownloadRecord downloadInfo, DownloadException exception) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (exception != null) {
                        data.writeInt(1);
                        exception.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_pauseWith, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void resumeWith(DownloadRecord downloadInfo, DownloadException exception) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(""));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (exception != null) {
                        data.writeInt(1);
                        exception.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_resumeWith, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        static final int TRANSACTION_getCount = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_start = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pause = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_resume = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cancel = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_restart = FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_startWith = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_remove = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_retry = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_purge = FIRST_CALL_TRANSACTION + 9;

        static final int TRANSACTION_pauseWith = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_resumeWith = FIRST_CALL_TRANSACTION + 11;
    }
}
