package com.calsator.download;

import android.os.Handler;

public abstract class DelayedTask implements Runnable {

    final long delayMillis;
    final long intervalMillis;
    Handler handler;

    DelayedTask(Handler handler) {
        this.handler = handler;
        this.delayMillis = 0L;
        this.intervalMillis = 15000L;
    }
}
