package com.calsator.download;

/**
 * Told how an HTTP request that the host made for the download engine went.
 */
public interface HttpCallback {
    void onResponse(String body);

    void onError(Throwable error);
}
