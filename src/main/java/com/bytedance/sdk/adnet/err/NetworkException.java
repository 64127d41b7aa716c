package com.bytedance.sdk.adnet.err;

/**
 * A request that failed on the network (no connection, timeout).
 */
public class NetworkException extends VAdError {

    public NetworkException(String message) {
        super(message);
    }
}
