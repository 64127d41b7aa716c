package com.vivo.unionsdk.callback;

import com.calsator.download.StringDecryptor;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.unionsdk.utils.Logger;

class SinglePayCallback extends ISinglePayCallBack.Stub {
    final RemoteClient owner;

    SinglePayCallback(RemoteClient clientParent) {
        owner = clientParent;
    }

    @Override
    public void payResult(String transNo, boolean success, String code, String desc, String info) {
        Logger.d(StringDecryptor.decrypt(""), ((((StringDecryptor.decrypt("") + transNo) + StringDecryptor.decrypt("")) + code)));
        owner.handler.post(new SinglePayResultTask(this, transNo, success, code));
    }
}
