/*
 * Defines a two-call Binder contract for starting and stopping a download described by a
 * DownloadRecord, with the Stub and proxy that carry it between processes. Callers get an instance
 * from Stub.asInterface: in-process it is the Stub subclass itself, otherwise a Proxy2. The proxy
 * writes the descriptor, a presence flag and the record into a Parcel and sends a transaction
 * code. Stub.onTransact reads the same layout in the same order, calls the subclass's startTask or
 * stopTask, and writes the boolean back as an int.
 */
package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

public interface DownloadTaskCallback extends IInterface {

    boolean startTask(DownloadRecord info) throws RemoteException;

    boolean stopTask(DownloadRecord info) throws RemoteException;

    abstract class Stub extends Binder implements DownloadTaskCallback {
        /**
         * Interface token shared by both sides: the proxy writes it first and enforceInterface on
         * the receiving side checks it, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = StringDecoder.decode("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05dWjZEIAQCG0VMQzVDJ0s/PEVWaT9DJ0EKPE5UaTJGKEgqNkE=");

        /**
         * Codes start at FIRST_CALL_TRANSACTION, with startTask first and stopTask second; the
         * proxy and onTransact must agree on this numbering.
         */
        static final int TRANSACTION_StartTask = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_StopTask = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // callers in the same process skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static DownloadTaskCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            // The local object is returned directly when it implements this interface; any other
            // binder is wrapped in a Proxy2.
            if (((iin != null) && (iin instanceof DownloadTaskCallback))) {
                return ((DownloadTaskCallback) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor, the two call codes are
            // handled below, and any other code goes to Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_StartTask: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadRecord _arg0;
                    // The leading int is a presence flag: 0 means the caller passed null, any
                    // other value means a DownloadRecord follows and is read through its CREATOR.
                    if ((0 != data.readInt())) {
                        _arg0 = DownloadRecord.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _result = this.startTask(_arg0);
                    // writeNoException must precede the result so the proxy's readException finds
                    // the header it expects; true travels as 1 and false as 0.
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_StopTask: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadRecord _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = DownloadRecord.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _result = this.stopTask(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side for a binder in another process; it keeps the remote binder and turns each
         * call into a transact with the layout onTransact expects.
         */
        static final class Proxy2 implements DownloadTaskCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean startTask(DownloadRecord info) throws android.os.RemoteException {
                // Parcels come from the pool and are recycled in finally, so they go back even
                // when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking two-way call; readException rethrows an
                    // exception reported by the remote side, and any non-zero reply int maps to
                    // true.
                    remote.transact(TRANSACTION_StartTask, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean stopTask(DownloadRecord info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_StopTask, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
