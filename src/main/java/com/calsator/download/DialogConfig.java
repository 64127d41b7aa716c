package com.calsator.download;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
public final class DialogConfig implements DownloadInfo {
    private List<String> tags;
    private Map<String, String> headers;
    private boolean prefetch;
    private boolean silent;
    private boolean visible;
    private long startTime;
    private long endTime;
    private String title;
    private String subtitle;
    private String url;
    private boolean enabled;
    private boolean cancelable;
    private boolean dismissOnTouch;
    private boolean autoStart;
    private String imageUrl;
    private String description;
    private String category;
    private int priority;
    private String kind;
    private JSONObject extras;
    private StringHolder policy;
    private UriResolver callback;
    private String label;

    public DialogConfig(Builder builder, byte marker) {
        this(builder);
    }

    private DialogConfig(Builder builder) {
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.url = builder.url;
        this.headers = builder.headers;
        this.enabled = builder.enabled;
        this.visible = builder.visible;
        this.cancelable = builder.cancelable;
        this.extras = builder.extras;
        this.dismissOnTouch = builder.dismissOnTouch;
        this.autoStart = builder.autoStart;
        this.imageUrl = builder.imageUrl;
        this.description = builder.description;
        this.category = builder.category;
        this.prefetch = builder.prefetch;
        this.priority = builder.priority;
        this.kind = builder.kind;
        this.policy = builder.policy;
        this.silent = builder.silent;
        this.callback = builder.callback;
        this.label = builder.path;
    }

    @Override
    public final long getStartTime() {
        return startTime;
    }

    @Override
    public final long getEndTime() {
        return endTime;
    }

    @Override
    public final String getName() {
        return title;
    }

    @Override
    public final List<String> getTags() {
        return tags;
    }

    @Override
    public final String getUrl() {
        return label;
    }

    @Override
    public final String getDescription() {
        return subtitle;
    }

    @Override
    public final String getIconUrl() {
        return url;
    }

    @Override
    public final Map<String, String> getExtras() {
        return headers;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final boolean isClickable() {
        return cancelable;
    }

    @Override
    public final String getSource() {
        return imageUrl;
    }

    @Override
    public final String getPackageName() {
        return description;
    }

    @Override
    public final JSONObject getJson() {
        return extras;
    }

    @Override
    public final boolean isPaused() {
        return prefetch;
    }

    @Override
    public final boolean isDeleted() {
        return false;
    }

    @Override
    public final int getPriority() {
        return priority;
    }

    @Override
    public final String getVersion() {
        return kind;
    }

    @Override
    public final String getPath() {
        return category;
    }

    @Override
    public final StringHolder getMeta() {
        return policy;
    }

    @Override
    public final boolean isReady() {
        return silent;
    }

    @Override
    public final UriResolver getStatus() {
        return callback;
    }

    @Override
    public final int getCount() {
        return 0;
    }

    @Override
    public final String getMimeType() {
        return null;
    }

    @Override
    public final CacheEntry getSpec() {
        return null;
    }

    @Override
    public final List<String> getChildren() {
        return null;
    }

    @Override
    public final JSONObject getExtraJson() {
        return null;
    }

    @Override
    public final Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public final String getSavePath() {
        return null;
    }

    @Override
    public final String getDownloadUrl() {
        return title;
    }

    @Override
    public final boolean isCleanupEnabled() {
        return false;
    }

    public static final class Builder {
        long startTime;
        long endTime;
        public String title;
        String subtitle;
        public String url = StringDecoder.decode("");
        Map<String, String> headers;
        public boolean enabled = true;
        public boolean visible = true;
        public boolean cancelable = false;
        JSONObject extras;
        boolean dismissOnTouch = true;
        boolean autoStart = true;
        public String imageUrl;
        String description;
        String category;
        public boolean prefetch;
        int priority;
        String kind;
        StringHolder policy;
        public boolean silent;
        UriResolver callback;
        public String path;
    }
}
