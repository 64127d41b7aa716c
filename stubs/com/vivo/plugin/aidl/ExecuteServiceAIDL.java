package com.vivo.plugin.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the bound service of the account/pay client app (an outside app, not installed
 * here). Any binder it hands over is the outside app's, which refuses every call.
 */
public interface ExecuteServiceAIDL extends IInterface {

    void registerClient(IClient client, String packageName, String appId, int clientType, int sdkVersion)
            throws RemoteException;

    void registerCallBack(String packageName, IAccountCallBack accountCallBack,
            IPayAndRechargeCallBack payCallBack, int orientation, ISinglePayCallBack singlePayCallBack)
            throws RemoteException;

    void registerProcessDeath(IBinder token, String packageName) throws RemoteException;

    /** Holds asInterface, which turns the client app's binder into the interface. */
    final class Stub {
        private Stub() {
        }

        public static ExecuteServiceAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new Refusing(binder);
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
