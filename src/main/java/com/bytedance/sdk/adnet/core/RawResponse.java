package com.bytedance.sdk.adnet.core;

import java.util.List;

/**
 * A finished response: status, headers and the body bytes (none for streamed downloads).
 */
public class RawResponse {
    public final int statusCode;
    public final byte[] data;
    public final List<Header> headers;

    public RawResponse(int statusCode, byte[] data, List<Header> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    public String getHeader(String name, String defaultValue) {
        if (headers != null) {
            for (Header header : headers) {
                if (header.getName() != null && header.getName().equalsIgnoreCase(name)) {
                    return header.getValue();
                }
            }
        }
        return defaultValue;
    }
}
