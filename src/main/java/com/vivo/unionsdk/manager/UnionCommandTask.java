package com.vivo.unionsdk.manager;

import android.content.Context;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoUnionCommand;
import com.vivo.unionsdk.utils.AppUtils;

class UnionCommandTask implements Runnable {
    final UnionSdkManager owner;
    final Context context;
    final VivoCallback callback;
    final String key;
    final String params;

    UnionCommandTask(UnionSdkManager owner, Context context, VivoCallback callback, String key, String params) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        this.key = key;
        this.params = params;
    }

    @Override
    public void run() {
        if (owner.ensureConnected()) {
            int versionCode = AppUtils.getVersionCode(context, StringDecryptor.decrypt(""));
            if (versionCode <= 640) {
                callback.onCallbackResult(key, StringDecryptor.decrypt(""), "");
                return;
            }
            owner.callbackMap.put(key, callback);
            VivoUnionCommand cmd = new VivoUnionCommand();
            cmd.setCommandParams(key, params);
            CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
        }
    }
}
