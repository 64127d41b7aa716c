package com.vivo.unionsdk.manager;

import android.app.Activity;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.utils.AppUtils;

import java.util.Map;

class RechargeTask implements Runnable {
    final UnionSdkManager owner;
    final VivoRechargeInfo rechargeInfo;
    final VivoPayCallback payCallback;
    final Activity activity;

    RechargeTask(UnionSdkManager owner, VivoRechargeInfo rechargeInfo, VivoPayCallback payCallback, Activity activity) {
        this.owner = owner;
        this.rechargeInfo = rechargeInfo;
        this.payCallback = payCallback;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (owner.ensureConnected()) {
            owner.pendingAction = -1;
            rechargeInfo.setTransNo(String.valueOf(UnionSdkManager.sInitFlag++));
            Map<String, String> params = rechargeInfo.toMapParams();
            owner.pendingPayCallbacks.put(rechargeInfo.getTransNo(), payCallback);
            params.put(StringDecryptor.decrypt(""), "true");

            if (AppUtils.getVersionCode(activity, StringDecryptor.decrypt("")) < 622) {
                String transNo = rechargeInfo.getTransNo();
                OrderResultInfo result = new OrderResultInfo.Builder().transNo(transNo).build();
                owner.dispatchPayResult(-1, result, (VivoPayCallback) owner.pendingPayCallbacks.get(transNo));
                owner.pendingPayCallbacks.remove(transNo);
            } else {
                JumpCommand cmd = new JumpCommand(activity, 13, params);
                CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
            }
        } else {
            owner.pendingAction = 3;
            owner.pendingActivity = activity;
            owner.pendingRechargeInfo = rechargeInfo;
            owner.pendingPayCallback = payCallback;
            UnionSdkManager.access$3200(owner, activity);
        }
    }
}
