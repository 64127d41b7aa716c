package com.calsator.download;

/**
 * The host's download settings hook, kept by AppRuntime (no member is called yet).
 */
public interface ResultCallback {
}
