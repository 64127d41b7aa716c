package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;

import java.util.Map;

/**
 * Sends a pay to the client app's pay page once the pay gate lets it through, or queues it until
 * the client is connected.
 */
class PayTask implements Runnable {
    /** The client app's pay page. */
    static final int PAY_PAGE = 10;

    final UnionSdkManager owner;
    final Activity activity;
    final VivoPayInfo payInfo;
    final VivoPayCallback callback;

    PayTask(UnionSdkManager owner, Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        this.owner = owner;
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (owner.ensureConnected()) {
            owner.pendingAction = -1;
            if (owner.assistViewController.startPayment(activity, payInfo, callback, owner.appType)) {
                sendPay(owner, activity, payInfo, callback, -1);
            }
        } else {
            owner.pendingAction = 1;
            owner.pendingActivity = activity;
            owner.pendingPayInfo = payInfo;
            owner.pendingPayCallback = callback;
            UnionSdkManager.access$3200(owner, activity);
        }
    }

    /** Stores the order, keeps the callback under the order's number and opens the pay page. */
    static void sendPay(UnionSdkManager owner, Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int requestCode) {
        UnionSdkManager.access$3300(owner, payInfo);
        Map params = UnionSdkManager.access$6500(owner, payInfo);
        if (requestCode >= 0) {
            params.put("requestCode", String.valueOf(requestCode));
        }
        String orderNumber = TextUtils.isEmpty(payInfo.getTransNo()) ? payInfo.getCpOrderNo() : payInfo.getTransNo();
        owner.pendingPayCallbacks.put(orderNumber, callback);
        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), new JumpCommand(activity, PAY_PAGE, params));
    }
}
