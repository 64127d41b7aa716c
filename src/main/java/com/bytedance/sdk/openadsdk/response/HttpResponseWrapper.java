/*
 * Adapts an adnet HttpResponse to BaseResponse. The constructor copies each non-null header into a
 * RouteOption list once. Status code and body are read from the wrapped response on every call,
 * and success means a 2xx code.
 */
package com.bytedance.sdk.openadsdk.response;

import com.bytedance.sdk.adnet.core.Header;
import com.bytedance.sdk.adnet.core.HttpResponse;
import com.bytedance.sdk.openadsdk.preload.RouteTable;
import com.calsator.download.StringDecryptor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络响应包装类
 */
public class HttpResponseWrapper extends BaseResponse {

    private HttpResponse response;


    /**
     * response must be non-null; its headers are read only here, so later changes to them are not
     * reflected.
     */
    public HttpResponseWrapper(HttpResponse response, HttpRequest source) {
        this.response = response;
        this.headers = new ArrayList<>();
        for (int i = 0; i < this.response.getHeaders().size(); i++) {
            Header header = this.response.getHeaders().get(i);
            if (header != null) {
                this.headers.add(new RouteTable.RouteOption(header.getName(), header.getValue()));
            }
        }
        this.source = source;
    }

    @Override
    public int getStatusCode() {
        return response.getStatusCode();
    }

    @Override
    public boolean isSuccessful() {
        // The range is 200 to 299 inclusive: 204 counts as success, 304 does not.
        return response.getStatusCode() >= 200 && response.getStatusCode() < 300;
    }

    @Override
    public String getHeader(String name, String defaultValue) {
        // Two linear scans; the result is the first exact-name match, otherwise defaultValue,
        // which may itself be null.
        if (findHeader(name) != null) {
            return findHeader(name).value;
        }
        return defaultValue;
    }

    @Override
    public List<RouteTable.RouteOption> getHeaders() {
        // Returns the internal list itself, so changes a caller makes affect later header lookups.
        return headers;
    }

    @Override
    public InputStream getBody() {
        return response.getContent();
    }

    @Override
    public String getMimeType() {
        // The result is a fixed value and does not depend on the response's headers.
        return StringDecryptor.decrypt("");
    }

    @Override
    public String getStatusMessage() {
        // Uses the base table, so a code it does not list yields an empty message.
        return lookupStatusMessage(response.getStatusCode());
    }
}
