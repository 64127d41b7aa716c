package com.bytedance.sdk.openadsdk.cache2;

/**
 * How an upload went: stop (the server wants no more), the status code (509 = rate limited,
 * try later), and whether the items may be dropped.
 */
public class FilterResult {
    public final boolean stop;
    public final int code;
    public final boolean discardable;

    public FilterResult(boolean stop, int code, boolean discardable) {
        this.stop = stop;
        this.code = code;
        this.discardable = discardable;
    }
}
