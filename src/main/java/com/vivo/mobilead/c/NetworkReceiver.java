package com.vivo.mobilead.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsator.download.StringDecryptor;
import com.vivo.ic.NetworkUtils;
import com.vivo.mobilead.manager.ReceiverManager;
import com.vivo.mobilead.util.VADLog;

public class NetworkReceiver extends BroadcastReceiver {
    private boolean triggered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        if (triggered) {
            VADLog.w(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return;
        }

        boolean ready = NetworkUtils.getNetworkType(context) != 0;
        if (ready) {
            VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            triggered = true;
            ReceiverManager.getInstance().unregisterNetworkReceiver();
            ReceiverManager.getInstance().reinit();
        }
    }
}
