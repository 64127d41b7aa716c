package com.vivo.unionsdk.callback;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.manager.UnionSdkManager;
import com.vivo.unionsdk.open.OrderResultInfo;

class RechargeResultTask implements Runnable {
    final boolean success;
    final String resultCode;
    final String transNo;
    final PayAndRechargeCallback owner;

    RechargeResultTask(PayAndRechargeCallback callback, String str, boolean flag, String s) {
        owner = callback;
        transNo = str;
        success = flag;
        resultCode = s;
    }

    @Override
    public void run() {
        OrderResultInfo info = new OrderResultInfo.Builder().transNo(transNo).build();
        if (success) {
            UnionSdkManager.getInstance().finishOrder(info, false);
            return;
        }
        if ((StringDecryptor.decrypt("")).equals(resultCode)) {
            UnionSdkManager.getInstance().cancelOrder(info, false, false);
            return;
        }
        UnionSdkManager.getInstance().finishOrderWithCode(info, resultCode, false);
    }
}
