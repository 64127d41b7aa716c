package com.bytedance.sdk.adnet.core;

/**
 * Timeout of each try, how many times a request is retried, and how the timeout grows.
 */
public class DefaultRetryPolicy {
    private int timeoutMs;
    private int retryCount;
    private final int maxRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    // Counts a failed try; false once no retry is left.
    public boolean retry() {
        retryCount++;
        timeoutMs += (int) (timeoutMs * backoffMultiplier);
        return retryCount <= maxRetries;
    }
}
