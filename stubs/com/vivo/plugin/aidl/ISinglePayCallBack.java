package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the account/pay client app's AIDL callback of single-pay results
 * (the app calls it; it is not installed here).
 */
public interface ISinglePayCallBack extends IInterface {

    void payResult(String transNo, boolean success, String code, String message, String info);

    abstract class Stub extends Binder implements ISinglePayCallBack {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
