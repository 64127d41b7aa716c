package com.vivo.unionsdk.manager;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.utils.Logger;

class ResumeTask implements Runnable {
    final UnionSdkManager owner;

    ResumeTask(UnionSdkManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        UnionSdkManager.access$6700(owner, owner.packageName, 0L, StringDecryptor.decrypt(""));
    }
}
