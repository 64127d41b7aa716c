package com.calsator.download;

public final class AppInfo3 {
    public String appId;
    public String version = "";
    public String channel;
    public String appKey;
    public String region;

    public AppInfo3(Builder builder) {
        this.appId = builder.appId;
        this.version = builder.version;
        this.channel = builder.channel;
        this.appKey = builder.appKey;
        this.region = builder.region;
    }

    public static final class Builder {
        public String appId;
        public String version;
        String channel;
        public String appKey;
        public String region;

        public final AppInfo3 build() {
            return new AppInfo3(this);
        }
    }
}
