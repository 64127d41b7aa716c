package com.bytedance.sdk.openadsdk.response;

import java.util.Map;

/**
 * A request of the media proxy to an origin host: method 0 GET, 4 HEAD; the timeouts (ms) of the
 * connect and of the read, 0 for the client's own.
 */
public class HttpRequest {
    public String url;
    public int method;
    public Map<String, String> headers;
    public long mainOption;
    public long fallbackOption;
}
