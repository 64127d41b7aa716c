package com.bytedance.sdk.adnet.err;

/**
 * A failure of the network layer outside a request's own error.
 */
public class NetException extends RuntimeException {
}
