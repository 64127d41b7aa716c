package com.calsator.download;

/**
 * The header value every download request carries unless the request sets it: the platform's user agent.
 */
public final class DefaultHeader {
    public static final String value = System.getProperty("http.agent", "");

    private DefaultHeader() {
    }
}
