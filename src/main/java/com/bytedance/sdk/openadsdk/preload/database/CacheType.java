package com.bytedance.sdk.openadsdk.preload.database;

/**
 * The cache a resource goes to: 1 the video cache, 0 the file cache.
 */
public class CacheType {

    public static int of(boolean isVideo) {
        return isVideo ? 1 : 0;
    }
}
