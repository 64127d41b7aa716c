package com.bytedance.sdk.openadsdk.database;

/**
 * What is known of a cached response: its key, mime type, full length, cache type
 * (1 video, 0 file) and extra data (the request and response headers as JSON).
 */
public class CacheEntry {
    public final String key;
    public final String mimeType;
    public final int contentLength;
    public final int type;
    public final String extra;

    public CacheEntry(String key, String mimeType, int contentLength, int type, String extra) {
        this.key = key;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
        this.type = type;
        this.extra = extra;
    }
}
