package com.bytedance.sdk.openadsdk.preload.exception;

/**
 * The cached and the fetched resource do not match; no other host is tried.
 */
public class FatalException extends Exception {

    public FatalException(String message) {
        super(message);
    }
}
