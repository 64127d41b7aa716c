package com.vivo.unionsdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.utils.Logger;

class PackageChangeReceiver extends BroadcastReceiver {
    final UnionSdkManager owner;

    PackageChangeReceiver(UnionSdkManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        String schemeSpecificPart = data != null ? data.getSchemeSpecificPart() : null;
        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + action + StringDecryptor.decrypt("") + schemeSpecificPart);
        if (!StringDecryptor.decrypt("").equals(schemeSpecificPart)) {
            return;
        }
        if (StringDecryptor.decrypt("").equals(action)) {
            owner.mainHandler.removeCallbacks(owner.delayedTask);
            owner.mainHandler.postDelayed(owner.delayedTask, 500L);
            return;
        }
        if (StringDecryptor.decrypt("").equals(action)) {
            owner.mainHandler.removeCallbacks(owner.delayedTask);
            owner.mainHandler.postDelayed(owner.delayedTask, 500L);
        }
    }
}
