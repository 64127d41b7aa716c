package com.calsator.download;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Measures the app's receive rate once a second while downloads run, for SpeedMonitor.
 * Each running download counts in startCount; message 1 on the handler takes a sample.
 */
public final class TrafficMonitor implements Handler.Callback {
    public static final String TAG = "TrafficMonitor";
    private static volatile TrafficMonitor instance;
    public final AtomicInteger startCount = new AtomicInteger();
    public final Handler handler;
    public volatile long startTime;
    private long lastBytes = -1;
    private long lastTime;

    private TrafficMonitor() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
    }

    public static TrafficMonitor getInstance() {
        if (instance == null) {
            synchronized (TrafficMonitor.class) {
                if (instance == null) {
                    instance = new TrafficMonitor();
                }
            }
        }
        return instance;
    }

    /** A download ended: when none runs, sampling stops. */
    public synchronized void stop() {
        if (this.startCount.decrementAndGet() <= 0) {
            this.startCount.set(0);
            this.handler.removeMessages(1);
            sample();
            this.lastBytes = -1;
        }
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        if (msg.what == 1 && this.startCount.get() > 0) {
            sample();
            this.handler.sendEmptyMessageDelayed(1, 1000L);
        }
        return true;
    }

    private synchronized void sample() {
        long bytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        long now = SystemClock.uptimeMillis();
        if (bytes == TrafficStats.UNSUPPORTED) {
            return;
        }
        if (this.lastBytes >= 0 && now > this.lastTime) {
            SpeedMonitor.getInstance().record((bytes - this.lastBytes) * 1000.0 / 1024.0 / (now - this.lastTime));
        }
        this.lastBytes = bytes;
        this.lastTime = now;
    }
}
