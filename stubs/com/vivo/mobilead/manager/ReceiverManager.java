package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.vivo.mobilead.c.NetworkReceiver;

/**
 * Stand-in for the vivo ad SDK's receiver manager (outside the program): holds the network receiver that
 * re-initialises the SDK once the network is back, and replaces macros in tracking URLs.
 */
public class ReceiverManager {
    private static final ReceiverManager INSTANCE = new ReceiverManager();
    private Context context;
    private NetworkReceiver networkReceiver;

    public static ReceiverManager getInstance() {
        return INSTANCE;
    }

    public static String replaceParam(String url, String key, String value) {
        return url == null ? null : url.replace(key, value);
    }

    public synchronized void registerNetworkReceiver(Context context) {
        if (networkReceiver != null) {
            return;
        }
        this.context = context.getApplicationContext();
        networkReceiver = new NetworkReceiver();
        this.context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void unregisterNetworkReceiver() {
        if (networkReceiver == null) {
            return;
        }
        context.unregisterReceiver(networkReceiver);
        networkReceiver = null;
    }

    public void reinit() {
        SdkManager.getInstance().init(context);
    }
}
