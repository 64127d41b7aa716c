/*
 * Binder IPC contract with one call that sends a long and gets back an int. In the receiving
 * process a subclass of Stub implements increment, and onTransact unpacks transaction code 1 into
 * that call. In the calling process asInterface wraps a remote binder in Proxy2, which packs the
 * same call into a parcel. Both sides write or check the same interface descriptor, so the token
 * Proxy2 writes must match the one Stub enforces.
 */
package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CounterService extends IInterface {
  int increment(long req) throws RemoteException;

  abstract class Stub extends Binder implements CounterService {
    public Stub() {
      // Registering itself under the descriptor lets queryLocalInterface in asInterface return
      // this object directly when caller and service share a process.
      this.attachInterface(this, StringDecryptor.decrypt(""));
    }

    public static CounterService asInterface(final IBinder binder) {
      if (binder == null) return null;
      IInterface iface = binder.queryLocalInterface(StringDecryptor.decrypt(""));
      // A local match is called directly with no parceling; any other binder goes through Proxy2.
      return (iface != null && iface instanceof CounterService)?
          (CounterService) iface
          : new Stub.Proxy2(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(StringDecryptor.decrypt(""));
          return true;
        }
        case 1: {
          // Rejects the parcel if its interface token differs from this descriptor, which is why
          // Proxy2 writes the token before the argument.
          data.enforceInterface(StringDecryptor.decrypt(""));
          long req = data.readLong();
          int _result = this.increment(req);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    static final class Proxy2 implements CounterService {

      private IBinder remote;

      Proxy2(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override
      public int increment(long req) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(StringDecryptor.decrypt(""));
          _data.writeLong(req);
          // Flags 0 makes this a blocking two-way call; readException rethrows any exception the
          // remote side wrote, before the int is read.
          remote.transact(1, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          // Both parcels are recycled even when transact or a read throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
  }
}
