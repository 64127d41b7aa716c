package com.vivo.unionsdk.callback;

import com.vivo.plugin.aidl.IClient;
import com.vivo.sdkplugin.data.MessageManager;
import com.vivo.sdkplugin.data.PushMessage;
import com.vivo.unionsdk.manager.UnionSdkManager;
import com.vivo.unionsdk.open.OrderResultInfo;

import java.util.Map;

/**
 * The layer's side of the client interface: each answer of the client app is handed to
 * {@link UnionSdkManager} on the main thread.
 */
class ClientCallback extends IClient.Stub {
    final RemoteClient client;

    ClientCallback(RemoteClient client) {
        this.client = client;
    }

    @Override
    public void onLogin(Map message, Map parent) {
        final PushMessage login = PushMessage.fromMap(message);
        final PushMessage parentLogin = PushMessage.fromMap(parent);
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                if (login != null) {
                    MessageManager.getInstance().register(client.context.getPackageName(), login, parentLogin);
                    UnionSdkManager.getInstance().loginAccount(login);
                }
            }
        });
    }

    @Override
    public void onLogoutResult(final int code) {
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                UnionSdkManager.getInstance().onLoginResult(code);
            }
        });
    }

    @Override
    public void onExitResult(final boolean confirmed, final String reason) {
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                if (confirmed) {
                    UnionSdkManager.getInstance().handleExitConfirm(reason);
                } else {
                    UnionSdkManager.getInstance().onExitCancel(reason);
                }
            }
        });
    }

    @Override
    public void onRealNameResult(final boolean verified, final int age) {
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                UnionSdkManager.getInstance().onRealNameResult(verified, age);
            }
        });
    }

    @Override
    public void onCallbackResult(final String key, final String code, final String data) {
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                UnionSdkManager.getInstance().dispatchCallbackResult(key, code, data);
            }
        });
    }

    @Override
    public void onCommunityResult(final boolean success, final String code, final String message) {
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                UnionSdkManager.getInstance().onCommunityResult(success, code, message);
            }
        });
    }

    @Override
    public void onOrderResult(final Map order, final boolean update) {
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                UnionSdkManager.getInstance().reportOrderResult(OrderResultInfo.fromMapParams(order), update);
            }
        });
    }

    @Override
    public void onAssistMoved(final int x, final int y) {
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                UnionSdkManager.getInstance().setScreenSize(x, y);
            }
        });
    }

    @Override
    public void onPageResult(final int code, final boolean finished, final String connectionId) {
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                UnionSdkManager.getInstance().updateAssistViewState(code, finished, connectionId);
            }
        });
    }
}
