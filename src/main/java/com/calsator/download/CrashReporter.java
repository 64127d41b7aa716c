package com.calsator.download;

/**
 * Handles one uncaught exception of the app.
 */
public interface CrashReporter {
    void onCrash(long timestamp, Thread thread, Throwable ex);
}
