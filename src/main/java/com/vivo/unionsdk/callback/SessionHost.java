package com.vivo.unionsdk.callback;

import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.sdkplugin.data.MessageManager;
import com.vivo.sdkplugin.data.PushMessage;
import com.vivo.unionsdk.manager.UnionSdkManager;

/**
 * Account callback registered with old client versions; each answer is handed to the layer on the
 * main thread.
 */
class SessionHost extends IAccountCallBack.Stub {
    final RemoteClient client;

    SessionHost(RemoteClient client) {
        this.client = client;
    }

    @Override
    public void onLogin(String name, String openId, String token) {
        final PushMessage message = new PushMessage();
        message.setMessageId(openId);
        message.setLinkUrl(name);
        message.setBody(token);
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                MessageManager.getInstance().register(client.context.getPackageName(), message, null);
                UnionSdkManager.getInstance().loginAccount(message);
            }
        });
    }

    @Override
    public void onLogout(final int code) {
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                MessageManager.getInstance().unregister(client.context.getPackageName(), code);
                UnionSdkManager.getInstance().onLoginResult(code);
            }
        });
    }

    @Override
    public void onLoginCancel() {
        client.handler.post(new ManagerNotifyTask(this));
    }
}
