package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteFlagService extends IInterface {
	abstract class Stub extends Binder implements RemoteFlagService {
		public Stub() {
			this.attachInterface(this, StringDecryptor.decrypt(""));
		}

		public static RemoteFlagService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(StringDecryptor.decrypt(""));
			if (iInterface != null && iInterface instanceof RemoteFlagService) {
				return (RemoteFlagService) iInterface;
			}
			return new Proxy2(binder);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case 1: {
				data.enforceInterface(StringDecryptor.decrypt(""));
				boolean enabled = this.isEnabled();
				reply.writeNoException();
				reply.writeInt(enabled ? 1 : 0);
				return true;
			}
			case 1598968902: {
				reply.writeString(StringDecryptor.decrypt(""));
				return true;
			}
			default: {
				return super.onTransact(code, data, reply, flags);
			}
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		static final class Proxy2 implements RemoteFlagService {
			private IBinder remote;

			Proxy2(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final boolean isEnabled() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					boolean flag = true;
					data.writeInterfaceToken(StringDecryptor.decrypt(""));
					remote.transact(1, data, reply, 0);
					reply.readException();
					flag = reply.readInt() != 0;
					return flag;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	boolean isEnabled() throws RemoteException;
}
