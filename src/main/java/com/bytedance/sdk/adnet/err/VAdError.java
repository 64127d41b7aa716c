package com.bytedance.sdk.adnet.err;

import com.bytedance.sdk.adnet.core.RawResponse;

/**
 * A failed request: the message, and the server's response when there was one.
 */
public class VAdError extends RuntimeException {
    public final RawResponse networkResponse;

    public VAdError(String message) {
        super(message);
        this.networkResponse = null;
    }

    public VAdError(RawResponse response) {
        super(response == null ? null : String.valueOf(response.statusCode));
        this.networkResponse = response;
    }

    public VAdError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
