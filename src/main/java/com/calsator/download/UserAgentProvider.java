package com.calsator.download;

/** Its callers put it at the head of the security server's URLs: the server's address, a setting. */
final class UserAgentProvider {
    static String getUserAgent() {
        return System.getProperty("security.server.url", "");
    }
}
