package com.vivo.unionsdk.callback;

import com.calsator.download.StringDecryptor;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.unionsdk.utils.Logger;

class PayAndRechargeCallback extends IPayAndRechargeCallBack.Stub {
    final RemoteClient owner;

    PayAndRechargeCallback(RemoteClient owner) {
        this.owner = owner;
    }

    @Override
    public void payResult(String transNo, boolean finished, String code, String str, String protocol) {
        Logger.d(StringDecryptor.decrypt(""), ((((StringDecryptor.decrypt("") + transNo) + StringDecryptor.decrypt("")) + code)));
        owner.handler.post(new PayResultTask(this, transNo, finished, code));
    }

    @Override
    public void rechargeResult(String str, boolean finished, String code, String str2, String str3) {
        Logger.d(StringDecryptor.decrypt(""), (StringDecryptor.decrypt("") + code));
        owner.handler.post(new RechargeResultTask(this, str, finished, code));
    }
}
