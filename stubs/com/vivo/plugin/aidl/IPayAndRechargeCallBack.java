package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the account/pay client app's AIDL callback of pay and recharge results
 * (the app calls it; it is not installed here).
 */
public interface IPayAndRechargeCallBack extends IInterface {

    void payResult(String transNo, boolean finished, String code, String message, String protocol);

    void rechargeResult(String transNo, boolean finished, String code, String message, String protocol);

    abstract class Stub extends Binder implements IPayAndRechargeCallBack {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
