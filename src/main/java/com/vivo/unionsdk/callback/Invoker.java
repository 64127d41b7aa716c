package com.vivo.unionsdk.callback;

import android.content.Context;

/**
 * A way to reach the account/pay client app; it reports the outcome of its start to its listener
 * (0 connected, 3 bind failed, 4 client unusable).
 */
public abstract class Invoker {

    public interface ResultListener {
        void onConnectResult(int result);
    }

    protected Context context;
    protected String appId;
    protected int clientType;
    protected ResultListener listener;

    public Invoker(Context context, String appId, int clientType, ResultListener listener) {
        this.context = context;
        this.appId = appId;
        this.clientType = clientType;
        this.listener = listener;
    }

    public abstract void start();

    /** Stops reporting to the listener; a new invoker takes over. */
    public void disconnect() {
        listener = null;
    }
}
