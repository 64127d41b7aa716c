package com.calsator.download;

/**
 * Delay before a retry, from the retries used and the retries allowed.
 */
public interface LongCombiner {
    long get(int retriesUsed, int retries);
}
