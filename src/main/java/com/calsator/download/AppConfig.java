package com.calsator.download;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * An ad's download as the ad side describes it (built by its Builder).
 */
public final class AppConfig implements DownloadInfo {
    /** 3 once the ad's download was taken over by the engine. */
    public long state;
    private final long adKey;
    private final String downloadUrl;
    private final boolean enabled;
    private final boolean debugMode;
    private final String title;
    private final JSONObject extras;
    private final String downloadDir;
    private final String label;
    private final String description;
    private final String iconUrl;
    private final boolean multiProcess;
    private final CacheEntry cacheEntry;

    private AppConfig(Builder builder) {
        this.adKey = builder.adKey == null ? 0L : builder.adKey;
        this.downloadUrl = builder.endcardUrl;
        this.enabled = builder.enabled;
        this.debugMode = builder.debugMode;
        this.title = builder.title;
        this.extras = builder.extras;
        this.downloadDir = builder.downloadDir;
        this.label = builder.label;
        this.description = builder.description;
        this.iconUrl = builder.iconUrl;
        this.multiProcess = builder.multiProcess;
        this.cacheEntry = builder.cacheEntry;
    }

    public static final class Builder {
        public Long adKey;
        public String endcardUrl;
        public boolean enabled;
        public boolean debugMode;
        public String title;
        public JSONObject extras;
        public String downloadDir;
        public String label;
        public String description;
        public String iconUrl;
        public boolean multiProcess;
        public CacheEntry cacheEntry;

        public AppConfig build() {
            return new AppConfig(this);
        }
    }

    @Override
    public String getName() {
        return this.downloadUrl;
    }

    @Override
    public List<String> getTags() {
        return null;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public long getStartTime() {
        return this.adKey;
    }

    @Override
    public long getEndTime() {
        return 0L;
    }

    @Override
    public String getIconUrl() {
        return this.iconUrl;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public Map<String, String> getExtras() {
        return null;
    }

    @Override
    public boolean isReady() {
        return this.enabled;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public String getUrl() {
        return this.downloadUrl;
    }

    @Override
    public String getSource() {
        return this.downloadDir;
    }

    @Override
    public JSONObject getJson() {
        return this.extras;
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getPackageName() {
        return this.label;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public String getPath() {
        return this.label;
    }

    @Override
    public String getMimeType() {
        return this.cacheEntry == null ? null : this.cacheEntry.mimeType;
    }

    @Override
    public StringHolder getMeta() {
        return null;
    }

    @Override
    public List<String> getChildren() {
        return null;
    }

    @Override
    public JSONObject getExtraJson() {
        return this.extras;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public CacheEntry getSpec() {
        return this.cacheEntry;
    }

    @Override
    public boolean isVisible() {
        return !this.debugMode;
    }

    @Override
    public UriResolver getStatus() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getSavePath() {
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return this.title;
    }

    @Override
    public boolean isCleanupEnabled() {
        return this.multiProcess;
    }
}
