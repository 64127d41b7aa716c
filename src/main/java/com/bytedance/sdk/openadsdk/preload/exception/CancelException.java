package com.bytedance.sdk.openadsdk.preload.exception;

/**
 * The fetch was stopped.
 */
public class CancelException extends Exception {

    public CancelException() {
    }
}
