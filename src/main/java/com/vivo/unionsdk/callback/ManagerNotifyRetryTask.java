package com.vivo.unionsdk.callback;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.manager.UnionSdkManager;

class ManagerNotifyRetryTask implements Runnable {

    ManagerNotifyRetryTask(SessionHost host) {
        this.host = host;
    }

    final SessionHost host;

    @Override
    public void run() {
        UnionSdkManager.getInstance().onLogoutFinished(StringDecryptor.decrypt("ZQ=="));
    }
}
