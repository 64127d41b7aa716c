package com.calsator.download;

/**
 * The host's retry policy hook, kept by AppRuntime (no member is called yet).
 */
public interface RetryPolicy {
}
