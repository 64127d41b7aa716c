package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the account callback that old versions of the account/pay client app call
 * (the app is not installed here).
 */
public interface IAccountCallBack extends IInterface {

    void onLogin(String name, String openId, String token);

    void onLogout(int code);

    void onLoginCancel();

    abstract class Stub extends Binder implements IAccountCallBack {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
