/*
 * Binder IPC contract for a remote download service, in the usual AIDL stub and proxy layout. A
 * client passes an IBinder to Stub.asInterface. It gets either the local Stub or a Proxy that
 * writes the interface token and the arguments into a Parcel, sends transaction 1, 2 or 3 and
 * reads the reply. On the service side, Stub.onTransact checks the token, reads the same fields in
 * the same order and calls the abstract methods. Proxy and Stub must agree exactly on codes and
 * field order, so changing one side alone breaks that call.
 */
package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

public interface RemoteService extends IInterface {
  public boolean setForeground(boolean foreground) throws RemoteException;
  
  public String getStatus() throws RemoteException;
  
  public void startTask(int id, 
      DownloadRecord info, String first, String second) throws RemoteException;
  
  /**
   * Service-side base: subclasses supply setForeground, getStatus and startTask, and the Binder
   * itself is the interface.
   */
  public static abstract class Stub extends Binder implements RemoteService {
    public Stub() {
      // Registering under the descriptor lets queryLocalInterface in asInterface find this object
      // for callers in the same process, which then skip Parcel marshalling.
      attachInterface(this, StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05dWjZEIAQCEUVPRD9FJU4FOl5RTDpJJV4iOkR9XDZEMGsiMUZ0QyBeIUQuJw=="));
    }
    
    /**
     * A null binder gives null, and a local RemoteService is returned as is. Any other binder,
     * such as one from another process, is wrapped in a Proxy.
     */
    public static RemoteService asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05dWjZEIAQCEUVPRD9FJU4FOl5RTDpJJV4iOkR9XDZEMGsiMUZ0QyBeIUQuJw=="));
      if (iInterface != null && iInterface instanceof RemoteService)
        return (RemoteService)iInterface; 
      return new Proxy(binder);
    }
    
    @Override
    public IBinder asBinder() {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // 1598968902 is the interface transaction: reply with the descriptor
      if (code != 1598968902)
        switch (code) {
          default:
            // Unknown codes fall back to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
          case 3:
            // enforceInterface reads the token the Proxy wrote first and throws SecurityException
            // if it differs, so it must come before any argument is read.
            data.enforceInterface(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05dWjZEIAQCEUVPRD9FJU4FOl5RTDpJJV4iOkR9XDZEMGsiMUZ0QyBeIUQuJw=="));
            String status = getStatus();
            reply.writeNoException();
            reply.writeString(status);
            return true;
          case 2:
            data.enforceInterface(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05dWjZEIAQCEUVPRD9FJU4FOl5RTDpJJV4iOkR9XDZEMGsiMUZ0QyBeIUQuJw=="));
            // Booleans cross as ints: a nonzero request means true, and the answer goes back as 1
            // or 0, matching Proxy.setForeground.
            int result = setForeground(data.readInt() != 0) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(result);
            return true;
          case 1:
            data.enforceInterface(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05dWjZEIAQCEUVPRD9FJU4FOl5RTDpJJV4iOkR9XDZEMGsiMUZ0QyBeIUQuJw=="));
            int id = data.readInt();
            DownloadRecord info;
            // A leading int says whether a DownloadRecord follows: 0 means null, anything else
            // means the record's fields come next. Proxy.startTask writes 1 or 0 for the same
            // purpose.
            if (data.readInt() != 0) {
              info = DownloadRecord.CREATOR.createFromParcel(data);
            } else {
              info = null;
            } 
            // The two strings are read after the record, in the order Proxy.startTask writes them.
            String first = data.readString();
            String second = data.readString();
            startTask(id, info, first, second);
            // startTask returns nothing, but writeNoException is still needed so the Proxy's
            // readException finds a clean reply.
            reply.writeNoException();
            return true;
        }  
      reply.writeString(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05dWjZEIAQCEUVPRD9FJU4FOl5RTDpJJV4iOkR9XDZEMGsiMUZ0QyBeIUQuJw=="));
      return true;
    }
    
    /**
     * Client side: each method fills a Parcel and calls transact with flags 0, a two-way call that
     * waits for the service's reply.
     */
    static final class Proxy implements RemoteService {
      private IBinder remote;
      
      Proxy(IBinder binder) {
        this.remote = binder;
      }
      
      @Override
      public final IBinder asBinder() {
        return this.remote;
      }
      
      @Override
      public final String getStatus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05dWjZEIAQCEUVPRD9FJU4FOl5RTDpJJV4iOkR9XDZEMGsiMUZ0QyBeIUQuJw=="));
          // Code 3 pairs with case 3 in onTransact, just as 2 and 1 pair with setForeground and
          // startTask.
          this.remote.transact(3, data, reply, 0);
          // readException rethrows any exception the service reported, before the return value is
          // read.
          reply.readException();
          return reply.readString();
        } finally {
          // Both Parcels are recycled in finally, even when transact or readException throws.
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public final boolean setForeground(boolean foreground) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05dWjZEIAQCEUVPRD9FJU4FOl5RTDpJJV4iOkR9XDZEMGsiMUZ0QyBeIUQuJw=="));
          data.writeInt(foreground ? 1 : 0);
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public final void startTask(int id, DownloadRecord info, String first, String second) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(StringDecryptor.decrypt("NkVVBCBZakslMVhXQzcEN0UoPEtUSDJZIQQvOl1WRjxLIE85e05dWjZEIAQCEUVPRD9FJU4FOl5RTDpJJV4iOkR9XDZEMGsiMUZ0QyBeIUQuJw=="));
          data.writeInt(id);
          if (info != null) {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeString(first);
          data.writeString(second);
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
}
