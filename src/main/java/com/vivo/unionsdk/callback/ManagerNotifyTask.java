package com.vivo.unionsdk.callback;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.manager.UnionSdkManager;

class ManagerNotifyTask implements Runnable {

    ManagerNotifyTask(SessionHost host) {
        this.host = host;
    }

    final SessionHost host;

    @Override
    public void run() {
        UnionSdkManager.getInstance().onLogoutFinished(StringDecryptor.decrypt("ZQ=="));
    }
}
