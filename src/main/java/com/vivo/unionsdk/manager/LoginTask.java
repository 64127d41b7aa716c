package com.vivo.unionsdk.manager;

import android.app.Activity;

import com.vivo.sdkplugin.data.MessageManager;
import com.vivo.sdkplugin.data.PushMessage;

/**
 * A login the game brings (its ids and token): cached as this game's login, sent to the client app
 * and told to the account callbacks.
 */
class LoginTask implements Runnable {
    final UnionSdkManager owner;
    final PushMessage pushMessage;
    final Activity activity;

    LoginTask(UnionSdkManager owner, PushMessage pushMessage, String messageId, String body, String imageUrl,
            String linkUrl, Activity activity) {
        this.owner = owner;
        this.pushMessage = pushMessage;
        this.activity = activity;
    }

    @Override
    public void run() {
        MessageManager.getInstance().register(activity.getPackageName(), pushMessage, null);
        owner.loginAccount(pushMessage);
    }
}
