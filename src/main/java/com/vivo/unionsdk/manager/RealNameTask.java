package com.vivo.unionsdk.manager;

import android.app.Activity;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.GetRealNameInfoCommand;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.utils.AppUtils;

class RealNameTask implements Runnable {
    final UnionSdkManager owner;
    final VivoRealNameInfoCallback callback;
    final Activity activity;

    RealNameTask(UnionSdkManager owner, VivoRealNameInfoCallback callback, Activity activity) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (owner.ensureConnected()) {
            owner.realNameCallback = callback;
            int versionCode = AppUtils.getVersionCode(activity, StringDecryptor.decrypt(""));
            if (versionCode <= 0 || versionCode >= 640) {
                GetRealNameInfoCommand cmd = new GetRealNameInfoCommand();
                CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
            } else if (owner.realNameCallback != null) {
                owner.realNameCallback.onGetRealNameInfoFailed();
                owner.realNameCallback = null;
            }
        }
    }
}
