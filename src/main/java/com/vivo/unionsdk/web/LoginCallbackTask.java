package com.vivo.unionsdk.web;

import com.vivo.sdkplugin.data.PushMessage;
import com.vivo.unionsdk.manager.AccountManager;
import com.vivo.unionsdk.pay.PayManager;

/**
 * The web page logged the player in: the account callbacks hear of it, the login's cookies are kept
 * for web pays, and the page closes.
 */
class LoginCallbackTask implements Runnable {
    final WebPageWindow.JsBridge bridge;
    final PushMessage message;
    final String payload;

    LoginCallbackTask(WebPageWindow.JsBridge bridge, PushMessage message, String payload) {
        this.bridge = bridge;
        this.message = message;
        this.payload = payload;
    }

    @Override
    public void run() {
        AccountManager.getInstance().notifyAccountChanged(0, message, -1);
        PayManager.getInstance().setSdkParams(payload);
        bridge.window().finish();
    }
}
