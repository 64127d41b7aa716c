package com.calsator.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPermissionService extends IInterface {
    boolean checkStringService(IStringService iStringService) throws RemoteException;

    public static abstract class Stub extends Binder implements IPermissionService {
        public IBinder asBinder() {
            return this;
        }

        public static IPermissionService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(StringDecoder.decode(""));
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IPermissionService)) {
                return new Proxy2(iBinder);
            }
            return (IPermissionService) queryLocalInterface;
        }

        public Stub() {
            attachInterface(this, StringDecoder.decode(""));
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1598968902) {
                parcel2.writeString(StringDecoder.decode(""));
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel.enforceInterface(StringDecoder.decode(""));
                IBinder readStrongBinder = parcel.readStrongBinder();
                IStringService stringService;
                if (readStrongBinder == null) {
                    stringService = null;
                } else {
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface(StringDecoder.decode(""));
                    stringService = queryLocalInterface != null && queryLocalInterface instanceof IStringService ? (IStringService) queryLocalInterface : new IStringService.StringServiceStub.Proxy(readStrongBinder);
                }
                boolean checkStringService = checkStringService(stringService);
                parcel2.writeNoException();
                parcel2.writeInt(checkStringService ? 1 : 0);
                return true;
            }
        }

        static final class Proxy2 implements IPermissionService {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final boolean checkStringService(IStringService iStringService) throws RemoteException {
                IBinder iBinder;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(StringDecoder.decode(""));
                    if (iStringService != null) {
                        iBinder = iStringService.asBinder();
                    } else {
                        iBinder = null;
                    }
                    obtain.writeStrongBinder(iBinder);
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
