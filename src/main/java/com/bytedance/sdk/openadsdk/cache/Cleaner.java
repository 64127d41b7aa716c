package com.bytedance.sdk.openadsdk.cache;

import java.io.File;

/**
 * Told that a cached file was used, trims the cache it lies in.
 */
public interface Cleaner {
    void clean(File file);
}
