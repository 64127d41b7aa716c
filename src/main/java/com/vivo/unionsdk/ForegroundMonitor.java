package com.vivo.unionsdk;

import android.content.Context;
import android.os.SystemClock;

import com.vivo.unionsdk.utils.Logger;

/**
 * Counts how long the game stays in front, once started.
 */
public class ForegroundMonitor {
    private static final String TAG = "ForegroundMonitor";

    private final Context context;
    private final int appType;
    private boolean stopped = true;
    private long foregroundSince;
    private long foregroundMillis;

    public ForegroundMonitor(Context context, int appType) {
        this.context = context;
        this.appType = appType;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void start() {
        stopped = false;
        foregroundSince = SystemClock.elapsedRealtime();
    }

    public void stop() {
        onBackground();
        stopped = true;
    }

    public void onForeground() {
        if (!stopped && foregroundSince == 0) {
            foregroundSince = SystemClock.elapsedRealtime();
        }
    }

    public void onBackground() {
        if (foregroundSince > 0) {
            foregroundMillis += SystemClock.elapsedRealtime() - foregroundSince;
            foregroundSince = 0;
            Logger.info(TAG, context.getPackageName() + " (type " + appType + ") in front for " + foregroundMillis + " ms");
        }
    }
}
