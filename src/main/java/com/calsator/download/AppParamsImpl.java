/*
 * Holds a fixed set of app and device parameters and exposes them through the DownloadInfoProvider
 * getters. Values are set on the nested Builder's package-visible fields, then build() copies
 * every one into a new instance through the private constructor; the no-argument constructor
 * leaves all fields at null or false. Each getter returns one stored field under a getter name
 * that does not match it, for example getFileName returns channel and isPaused returns debug,
 * while getStatus and getFilePath return constants.
 */
package com.calsator.download;

public final class AppParamsImpl implements DownloadInfoProvider {
    /**
     * A mutable holder with no validation, so any field left unset reaches the built object as
     * null or false.
     */
    public static final class Builder {
        String appToken;
        String channel;
        boolean debug;
        String deviceId;
        String deviceModel;
        boolean enabled;
        Object extra;
        String extraText;
        String installId;
        String locale;
        boolean tracking;
        String region;
        String sessionKey;
        boolean verbose;
        String url;
        String version;
        String versionMinor;

        /**
         * Each call makes a separate instance from the builder's current values, so changing or
         * reusing the builder afterwards does not affect objects already built.
         */
        public final AppParamsImpl build() {
            return new AppParamsImpl(this);
        }
    }

    private String url;
    private String channel;
    private String deviceId;
    private String version;
    private String versionMinor;
    private String installId;
    private String locale;
    private String region;
    private String deviceModel;
    private String extraText;
    private Object extra;

    private boolean debug;
    private boolean enabled;
    private boolean verbose;
    private boolean tracking;

    private String sessionKey;
    private String appToken;

    public AppParamsImpl() {}

    /**
     * Copies all seventeen builder fields one for one; the class has no setters, so these values
     * are fixed for the object's lifetime.
     */
    private AppParamsImpl(Builder builder) {
        this.url = builder.url;
        this.debug = builder.debug;
        this.channel = builder.channel;
        this.deviceId = builder.deviceId;
        this.version = builder.version;
        this.versionMinor = builder.versionMinor;
        this.installId = builder.installId;
        this.locale = builder.locale;
        this.region = builder.region;
        this.deviceModel = builder.deviceModel;
        this.extraText = builder.extraText;
        this.extra = builder.extra;
        this.enabled = builder.enabled;
        this.verbose = builder.verbose;
        this.tracking = builder.tracking;
        this.sessionKey = builder.sessionKey;
        this.appToken = builder.appToken;
    }

    // DownloadInfoProvider methods
    @Override
    public final String getTitle() {
        // The title comes from appToken; there is no separate title field.
        return this.appToken;
    }

    @Override
    public final int getStatus() {
        // Constant regardless of builder input, as is the null file path below.
        return 0;
    }

    @Override
    public final String getFilePath() {
        return null;
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

    @Override
    public final String getFileName() {
        return this.channel;
    }

    @Override
    public final String getMimeType() {
        return this.deviceId;
    }

    @Override
    public final boolean isCompleted() {
        return this.enabled;
    }

    @Override
    public final boolean isPaused() {
        return this.debug;
    }

    @Override
    public final String getEtag() {
        return this.version;
    }

    @Override
    public final String getCookie() {
        return this.versionMinor;
    }

    @Override
    public final String getReferer() {
        return this.installId;
    }

    @Override
    public final String getUserAgent() {
        return this.deviceModel;
    }

    @Override
    public final Object getTag() {
        return this.extra;
    }
}
