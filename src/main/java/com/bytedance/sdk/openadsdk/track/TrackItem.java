package com.bytedance.sdk.openadsdk.track;

/**
 * One tracking URL on its way out: its id, whether a nonce goes in, and the tries left.
 */
public class TrackItem {
    private final String id;
    private final String url;
    private final boolean replaceNonce;
    private int retryCount;

    public TrackItem(String id, String url, boolean replaceNonce, int retryCount) {
        this.id = id;
        this.url = url;
        this.replaceNonce = replaceNonce;
        this.retryCount = retryCount;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isReplaceNonce() {
        return replaceNonce;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
