package com.bytedance.sdk.openadsdk.core.config;

/**
 * A web template that the server names: its key (name), entry URL and version.
 */
public class FieldRule {
    public String name;
    public String url;
    public String version;

    public static FieldRule builder() {
        return new FieldRule();
    }

    public static FieldRule create() {
        return new FieldRule();
    }

    public FieldRule setName(String name) {
        this.name = name;
        return this;
    }

    public FieldRule setKey(String key) {
        return setName(key);
    }

    public FieldRule setUrl(String url) {
        this.url = url;
        return this;
    }

    public FieldRule setPath(String path) {
        return setUrl(path);
    }

    public FieldRule setVersion(String version) {
        this.version = version;
        return this;
    }

    public FieldRule setType(String type) {
        return setVersion(type);
    }
}
