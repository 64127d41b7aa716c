package com.calsator.download;

/**
 * Back-off of the pack of event counts: after a failed send it waits one minute, then twice as
 * long after each further failure, at most an hour.
 */
final class PackRetryState {
    private static int failures;
    private static long nextTime;

    private PackRetryState() {
    }

    static synchronized boolean shouldRetry() {
        return System.currentTimeMillis() >= nextTime;
    }

    static synchronized void onRetryFailed() {
        failures++;
        nextTime = System.currentTimeMillis() + Math.min(60000L << Math.min(failures - 1, 6), 3600000L);
    }

    static synchronized void onNothingToRetry() {
        failures = 0;
        nextTime = 0L;
    }
}
