package com.bytedance.sdk.openadsdk.preload.exception;

import java.io.IOException;

/**
 * The origin's answer cannot be used (status, type or length), so another host is tried.
 */
public class ResponseException extends IOException {

    public ResponseException(String message) {
        super(message);
    }
}
