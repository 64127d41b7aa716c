package com.calsator.download;

/**
 * What an ad says about its download's landing content (an url, a name, a local path).
 */
public final class CacheEntry {
    public Long adKey;
    public long id;
    public String url;
    public String name;
    public String path;
    public String mimeType;
}
