package com.calsator.download;

/**
 * The response of an HTTP request made for a download: status, headers and a way to stop it.
 */
public interface HttpResponse2 {
    String getHeader(String name);

    int getStatusCode();

    void cancel();
}
