package com.calsator.download;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the interface of a device vendor's id service, which is not on this device:
 * it hands out no id.
 */
public interface RemoteService2 extends IInterface {
    abstract class ServiceStub {
        public static RemoteService2 asInterface(IBinder binder) {
            return new Proxy(binder);
        }

        public static final class Proxy implements RemoteService2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public String getId(String packageName, String signatureHash, String param) {
                return null;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
