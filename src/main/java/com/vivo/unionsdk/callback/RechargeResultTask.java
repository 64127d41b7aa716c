package com.vivo.unionsdk.callback;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.manager.UnionSdkManager;

class RechargeResultTask implements Runnable {
    final boolean success;
    final String resultCode;
    final PayAndRechargeCallback owner;

    RechargeResultTask(PayAndRechargeCallback callback, boolean flag, String s) {
        owner = callback;
        success = flag;
        resultCode = s;
    }

    @Override
    public void run() {
        if (success) {
            UnionSdkManager.getInstance().finishOrder(null, false);
            return;
        }
        if ((StringDecryptor.decrypt("")).equals(resultCode)) {
            UnionSdkManager.getInstance().cancelOrder(null, false, false);
            return;
        }
        UnionSdkManager.getInstance().finishOrderWithCode(null, resultCode, false);
    }
}
