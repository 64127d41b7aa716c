package com.bytedance.sdk.adnet.core;

import java.io.InputStream;
import java.util.List;

/**
 * A response as it comes off the connection: status, headers and the unread body.
 */
public class HttpResponse {
    private final int statusCode;
    private final List<Header> headers;
    private final long contentLength;
    private final InputStream content;

    public HttpResponse(int statusCode, List<Header> headers, long contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public long getContentLength() {
        return contentLength;
    }

    public InputStream getContent() {
        return content;
    }
}
