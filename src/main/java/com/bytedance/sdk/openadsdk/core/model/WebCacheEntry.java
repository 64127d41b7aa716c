package com.bytedance.sdk.openadsdk.core.model;

import com.bytedance.sdk.openadsdk.utils.MimeUtils;

/**
 * A cached web page (template) entry: its name, version, entry URL, checksum and manifest,
 * and the SDK version it was cached for.
 */
public class WebCacheEntry {
    private String sdkVersion;
    private String name;
    private String version;
    private String url;
    private String md5;
    private String manifest;

    public WebCacheEntry setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public WebCacheEntry setName(String name) {
        this.name = name;
        return this;
    }

    public WebCacheEntry setVersion(String version) {
        this.version = version;
        return this;
    }

    public WebCacheEntry setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebCacheEntry setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public WebCacheEntry setManifest(String manifest) {
        this.manifest = manifest;
        return this;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getManifest() {
        return manifest;
    }

    public String getMimeType() {
        return MimeUtils.getMimeType(null, url);
    }
}
