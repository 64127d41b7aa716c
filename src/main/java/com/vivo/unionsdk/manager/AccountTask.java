package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.widget.Toast;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.DeviceInfo2;
import com.vivo.unionsdk.DisplayConfig;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Logger;

import java.util.HashMap;

class AccountTask implements Runnable {
    final UnionSdkManager owner;
    final Activity activity;

    AccountTask(UnionSdkManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (owner.ensureConnected()) {
            owner.pendingAction = -1;
            if (owner.toastEnabled) {
                Toast.makeText(owner.appContext,
                        Constants2.getString(StringDecryptor.decrypt("")),
                        1).show();
            }
            if (owner.assistViewController.tryPay(activity, owner.appType)) {
                HashMap<String, String> params = new HashMap<>();
                params.put(StringDecryptor.decrypt(""), "false");
                params.put(StringDecryptor.decrypt(""), DisplayConfig.getInstance(owner.appContext).getConfig());
                if (DeviceInfo2.getInstance(activity).getBoolean(activity.getPackageName(), false)) {
                    Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    params.put(StringDecryptor.decrypt(""), "true");
                }
                ReportHelper.reportEvent(owner.appContext, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                JumpCommand cmd = new JumpCommand(activity, 2, params);
                CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
            }
        } else {
            owner.pendingAction = 0;
            owner.pendingActivity = activity;
            UnionSdkManager.access$3200(owner, activity);
            Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        }
    }
}
