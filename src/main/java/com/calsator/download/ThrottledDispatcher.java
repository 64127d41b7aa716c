package com.calsator.download;

import android.os.SystemClock;

/**
 * Sends the install events of ad downloads to the host's reporter, at most once a second.
 */
public final class ThrottledDispatcher {
    private long lastFlush;

    private ThrottledDispatcher() {
    }

    public static final class DispatcherHolder {
        private static final ThrottledDispatcher INSTANCE = new ThrottledDispatcher();

        public static ThrottledDispatcher get() {
            return INSTANCE;
        }
    }

    public synchronized void flush() {
        long now = SystemClock.uptimeMillis();
        if (this.lastFlush != 0 && now - this.lastFlush < 1000L) {
            return;
        }
        this.lastFlush = now;
        DownloadEventReporter2.reportAction(0L, 9);
    }
}
