package com.vivo.unionsdk.callback;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.utils.Logger;

// 延迟执行的bind任务，失败时重试
class BindRetryTask implements Runnable{

    final RemoteClient client;
    
    BindRetryTask(RemoteClient client){
        this.client = client;
    }
    
    @Override
    public void run() {
        boolean ret = client.bindRemoteService();
        Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + client.version + StringDecryptor.decrypt("") + ret);
        if(!ret && client.retryCount < 3){
            client.bindWithRetry();
        }
    }

}
