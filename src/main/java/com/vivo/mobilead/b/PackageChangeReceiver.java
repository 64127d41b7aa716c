package com.vivo.mobilead.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null) {
            ForegroundMonitor.getInstance().showAd(intent.getData().getSchemeSpecificPart());
        }
    }
}
