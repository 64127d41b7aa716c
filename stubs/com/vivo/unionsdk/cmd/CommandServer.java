package com.vivo.unionsdk.cmd;

import android.content.Context;

/**
 * Stand-in for the account/pay client app's registry of the games connected to it. The app is not
 * installed here, so it knows no game and answers -1 (no app type) for every package.
 */
public final class CommandServer {
    private static CommandServer instance;

    private CommandServer() {
    }

    public static synchronized CommandServer getInstance(Context context) {
        if (instance == null) {
            instance = new CommandServer();
        }
        return instance;
    }

    public int getAppType(String packageName) {
        return -1;
    }
}
