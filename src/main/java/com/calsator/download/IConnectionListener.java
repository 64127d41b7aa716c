package com.calsator.download;

import android.os.IBinder;

/**
 * Told when the separate download process's service is bound or lost.
 */
public interface IConnectionListener {
    void onServiceConnected(IBinder service);

    void onDisconnected();
}
