package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the bound service of the account/pay client app (an outside app, not installed
 * here). A binder of ours is used as it is; any other binder is the outside app, which refuses
 * every call.
 */
public interface ExecuteServiceAIDL extends IInterface {

    void registerClient(IClient client, String packageName, String appId, int clientType, int sdkVersion)
            throws RemoteException;

    void registerCallBack(String packageName, IAccountCallBack accountCallBack,
            IPayAndRechargeCallBack payCallBack, int orientation, ISinglePayCallBack singlePayCallBack)
            throws RemoteException;

    void registerProcessDeath(IBinder token, String packageName) throws RemoteException;

    abstract class Stub extends Binder implements ExecuteServiceAIDL {
        private static final String DESCRIPTOR = "com.vivo.plugin.aidl.ExecuteServiceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ExecuteServiceAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ExecuteServiceAIDL) {
                return (ExecuteServiceAIDL) local;
            }
            return new Refusing(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The outside app's side: it refuses every call. */
    final class Refusing implements ExecuteServiceAIDL {
        private final IBinder remote;

        Refusing(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public void registerClient(IClient client, String packageName, String appId, int clientType, int sdkVersion)
                throws RemoteException {
            throw new RemoteException("account/pay client refused registerClient");
        }

        @Override
        public void registerCallBack(String packageName, IAccountCallBack accountCallBack,
                IPayAndRechargeCallBack payCallBack, int orientation, ISinglePayCallBack singlePayCallBack)
                throws RemoteException {
            throw new RemoteException("account/pay client refused registerCallBack");
        }

        @Override
        public void registerProcessDeath(IBinder token, String packageName) throws RemoteException {
            throw new RemoteException("account/pay client refused registerProcessDeath");
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
