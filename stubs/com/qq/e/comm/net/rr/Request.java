package com.qq.e.comm.net.rr;

/** Stand-in for the second ad SDK's request (outside the program): URL, method and body. */
public abstract class Request {
    public enum Method {
        GET, POST
    }

    private final String url;
    private final Method method;
    private final byte[] postData;

    protected Request(String url, Method method, byte[] postData) {
        this.url = url;
        this.method = method;
        this.postData = postData;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public byte[] getPostData() {
        return postData;
    }
}
