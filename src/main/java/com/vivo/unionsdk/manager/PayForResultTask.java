package com.vivo.unionsdk.manager;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;

/**
 * A pay whose page answers to a request code; needs a newer client, else the fallback page.
 */
class PayForResultTask implements Runnable {
    final UnionSdkManager owner;
    final VivoPayInfo payInfo;
    final Activity activity;
    final VivoPayCallback callback;
    final int requestCode;

    PayForResultTask(UnionSdkManager owner, VivoPayInfo payInfo, Activity activity, VivoPayCallback callback, int requestCode) {
        this.owner = owner;
        this.payInfo = payInfo;
        this.activity = activity;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        if (owner.ensureConnected()) {
            owner.pendingAction = -1;
            if (owner.assistViewController.startPaymentWithFallback(activity, payInfo, callback, requestCode, owner.appType, true)) {
                PayTask.sendPay(owner, activity, payInfo, callback, requestCode);
            }
        } else {
            owner.pendingAction = 2;
            owner.pendingActivity = activity;
            owner.pendingPayInfo = payInfo;
            owner.pendingPayCallback = callback;
            owner.pendingRequestCode = requestCode;
            UnionSdkManager.access$3200(owner, activity);
        }
    }
}
