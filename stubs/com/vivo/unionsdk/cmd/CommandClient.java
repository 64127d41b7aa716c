package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.util.Log;

import com.vivo.unionsdk.callback.Invoker;

/**
 * Stand-in for the command channel to the account/pay client app (an outside app, reached over
 * AIDL or loaded in-process). The app is not installed here, so each command is logged under the
 * tag "UnionCommand" and goes no further.
 */
public final class CommandClient {
    public static final String TAG = "UnionCommand";

    private static CommandClient instance;

    private Invoker invoker;

    private CommandClient() {
    }

    public static synchronized CommandClient getInstance() {
        if (instance == null) {
            instance = new CommandClient();
        }
        return instance;
    }

    /** Nothing to set up: there is no client app to reach. */
    public void init(Context context) {
    }

    public void onInvokerChanged(Invoker invoker) {
        this.invoker = invoker;
    }

    public void sendCommandToServer(String packageName, BaseCommand command) {
        Log.i(TAG, packageName + " -> " + command + " via " + (invoker == null ? "no client" : invoker.getClass().getSimpleName())
                + ": client app not installed");
    }
}
