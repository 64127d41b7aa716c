package com.bytedance.embed_bdtracker;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the device vendor's OpenID (OAID) service interface, which is not on this device:
 * it hands out no id.
 */
public interface bt extends IInterface {
    /** @return the OAID */
    String a() throws RemoteException;

    /** @return whether ad tracking is limited */
    boolean b() throws RemoteException;

    abstract class a {
        public static bt a(final IBinder binder) {
            return new bt() {
                @Override
                public String a() {
                    return null;
                }

                @Override
                public boolean b() {
                    return false;
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
