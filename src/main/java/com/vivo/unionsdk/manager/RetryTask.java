package com.vivo.unionsdk.manager;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.utils.Logger;

class RetryTask implements Runnable {
    final UnionSdkManager owner;
    final int errorCode;

    RetryTask(UnionSdkManager owner, int errorCode) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + errorCode);
        owner.connectionManager.startConnect(true);
    }
}
