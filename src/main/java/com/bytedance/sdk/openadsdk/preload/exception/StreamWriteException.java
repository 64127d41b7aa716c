package com.bytedance.sdk.openadsdk.preload.exception;

/**
 * Writing to the player's socket failed: the player has gone.
 */
public class StreamWriteException extends Exception {

    public StreamWriteException(Throwable cause) {
        super(cause);
    }
}
