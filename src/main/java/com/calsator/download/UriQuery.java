/*
 * Binder interface for one remote call that takes two strings and returns a Uri or null. Stub
 * handles transactions on the serving side, while Proxy2 packs calls on the client side. Both must
 * use the same order: interface token and the two strings, then in the reply an exception header,
 * a presence int and the Uri.
 */
package com.calsator.download;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UriQuery extends IInterface {
    Uri query(String first, String second) throws RemoteException;

    abstract class Stub extends Binder implements UriQuery {
        public Stub() {
            // Registers this object under the descriptor, so asInterface in the same process
            // returns it directly.
            this.attachInterface(this, StringDecryptor.decrypt(""));
        }

        /**
         * Returns null for a null binder, the local object when the descriptor matches in-process,
         * and otherwise a Proxy2 that forwards calls through the binder.
         */
        public static UriQuery asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface local = binder.queryLocalInterface(StringDecryptor.decrypt(""));
                return (UriQuery)(local != null && local instanceof UriQuery ? (UriQuery)local : new Proxy2(binder));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, answered with the descriptor; code 1 is
            // query; any other code goes to Binder's default handling.
            if (code != 1598968902) {
                Uri result;
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    data.enforceInterface(StringDecryptor.decrypt(""));
                    result = this.query(data.readString(), data.readString());
                    reply.writeNoException();
                    // A leading 1 or 0 tells the proxy whether a Uri follows; flag 1 is
                    // PARCELABLE_WRITE_RETURN_VALUE.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
            } else {
                reply.writeString(StringDecryptor.decrypt(""));
                return true;
            }
        }

        static final class Proxy2 implements UriQuery {
            private IBinder remote;

            Proxy2(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final Uri query(String first, String second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Uri result;
                try {
                    data.writeInterfaceToken(StringDecryptor.decrypt(""));
                    data.writeString(first);
                    data.writeString(second);
                    // Flags 0 make the call synchronous, so reply is filled when transact returns;
                    // readException rethrows any exception the server wrote.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = (Uri)Uri.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    // Both parcels are recycled even when the call throws.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
