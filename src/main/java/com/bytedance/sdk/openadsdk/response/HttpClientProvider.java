package com.bytedance.sdk.openadsdk.response;

/**
 * Holds the HTTP client of the media proxy and the preloader.
 */
public class HttpClientProvider {
    private static final HttpClientProvider instance = new HttpClientProvider();
    private final HttpClient client = new HttpClient();

    public static HttpClientProvider getInstance() {
        return instance;
    }

    public HttpClient getClient() {
        return client;
    }
}
