package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.Map;

/**
 * Stand-in for the client interface through which the account/pay client app answers the game
 * (the app is not installed here).
 */
public interface IClient extends IInterface {

    void onLogin(Map message, Map parent);

    void onLogoutResult(int code);

    void onExitResult(boolean confirmed, String reason);

    void onRealNameResult(boolean verified, int age);

    void onCallbackResult(String key, String code, String data);

    void onCommunityResult(boolean success, String code, String message);

    void onOrderResult(Map order, boolean update);

    void onAssistMoved(int x, int y);

    void onPageResult(int code, boolean finished, String connectionId);

    abstract class Stub extends Binder implements IClient {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
