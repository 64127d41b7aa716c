package com.vivo.unionsdk.callback;

import android.content.Context;
import android.os.Handler;

import com.vivo.unionsdk.utils.Logger;

/**
 * The in-process way used when the client app is missing or too old: there is no service to bind,
 * so it is connected as soon as it starts. The layer's own version checks then see the client as
 * absent and take their fallbacks.
 */
public class LocalClient extends Invoker {
    private static final String TAG = "LocalClient";

    public LocalClient(Context context, String appId, int clientType, ResultListener listener) {
        super(context, appId, clientType, listener);
    }

    @Override
    public void start() {
        Logger.info(TAG, "client app missing or old; in-process for " + appId);
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectResult(0);
                }
            }
        });
    }
}
