package com.bytedance.sdk.adnet.core;

import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request of the ad network layer. A subclass turns the response into its result
 * (resolveResult) and hands the result on (deliverResponse); failures go to the listener.
 */
public abstract class Request<T> {
    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private final int method;
    private final String url;
    private final NetworkResponse.ResponseListener<T> listener;
    private volatile boolean canceled;
    private boolean shouldCache = true;
    private Object tag;
    private String ipAddr;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);

    public Request(String url, NetworkResponse.ResponseListener<T> listener) {
        this(0, url, listener);
    }

    public Request(int method, String url, NetworkResponse.ResponseListener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getIpAddrStr() {
        return ipAddr;
    }

    void setIpAddrStr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    // The form fields sent as the body of a POST (method 1); none by default.
    public Map<String, String> getParams() {
        return null;
    }

    public Request<T> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public Request<T> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    public Request<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    public Request<T> build(RequestQueue queue) {
        queue.add(this);
        return this;
    }

    public abstract NetworkResponse<T> resolveResult(RawResponse response);

    public void deliverResponse(NetworkResponse<T> response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    public void deliverError(NetworkResponse<T> response) {
        if (listener != null) {
            listener.onFailure(response);
        }
    }

    public void deliverProgress(long soFar, long total) {
    }
}
