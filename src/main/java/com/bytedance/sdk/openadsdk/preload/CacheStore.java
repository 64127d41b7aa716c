package com.bytedance.sdk.openadsdk.preload;

/**
 * Gives the timeout (ms) of a request by the number of its attempt.
 */
interface CacheStore {
    long forAttempt(int attempt);
}
