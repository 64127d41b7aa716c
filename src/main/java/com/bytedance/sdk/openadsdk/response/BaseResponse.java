/*
 * Abstract base for responses passed through the proxy. Subclasses fill headers and source in
 * their constructors and implement the status, body, MIME type and header accessors. The base adds
 * a lookup by header name over that list and a table that maps status codes to message text, which
 * subclasses use to answer getHeader and getStatusMessage.
 */
package com.bytedance.sdk.openadsdk.response;

import com.bytedance.sdk.openadsdk.preload.RouteTable;
import com.calsator.download.StringDecryptor;

import java.io.InputStream;
import java.util.List;

/**
 * 代理响应包装基类
 */
public abstract class BaseResponse {

    /**
     * Package-private, so subclasses in this package fill it; if it is null or empty, findHeader
     * finds nothing.
     */
    List<RouteTable.RouteOption> headers;
    HttpRequest source;

    /**
     * Returns the request that produced this response, as the subclass set it.
     */
    public HttpRequest getSource() {
        return source;
    }

    /**
     * 是否成功
     */
    public abstract boolean isSuccessful();

    /**
     * 按名称查找 header
     */
    protected RouteTable.RouteOption findHeader(String key) {
        // A null name returns null before the list is scanned.
        if (key == null) {
            return null;
        }
        // Names match only by exact, case-sensitive equality; with duplicate names, the first in
        // list order wins.
        if (headers != null && headers.size() > 0) {
            for (RouteTable.RouteOption header : headers) {
                // Calling equals on the non-null argument means a header whose key is null simply
                // does not match.
                if (key.equals(header.key)) {
                    return header;
                }
            }
        }
        return null;
    }

    /**
     * 获取头
     */
    public abstract String getHeader(String name, String defaultValue);

    /**
     * 获取头列表
     */
    public abstract List<RouteTable.RouteOption> getHeaders();

    public abstract int getStatusCode();


    public abstract InputStream getBody();

    public abstract String getMimeType();

    public abstract String getStatusMessage();


    /**
     * Covers 200–206, 300–305, 400–415 and 500–505. Any other code, such as 307 or 429, matches no
     * case and keeps the initial empty string.
     */
    protected String lookupStatusMessage(int statusCode) {
        String statusMessage = "";
        switch (statusCode) {
            case 200:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 201:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 202:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 203:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 204:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 205:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 206:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 300:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 301:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 302:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 303:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 304:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 305:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 400:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 401:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 402:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 403:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 404:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 405:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 406:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 407:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 408:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 409:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 410:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 411:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 412:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 413:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 414:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 415:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 500:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 501:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 502:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 503:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 504:
                statusMessage = StringDecryptor.decrypt("");
                break;
            case 505:
                statusMessage = StringDecryptor.decrypt("");
                break;
        }
        // The result is never null, since every path either assigns a case's text or keeps the
        // initial value.
        return statusMessage;
    }
}
