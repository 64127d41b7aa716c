package com.bytedance.sdk.openadsdk.filecache;

import java.io.File;

/**
 * A disk cache of files by key. A key that is acquired is kept from eviction until it is released.
 */
public abstract class Cache {

    public abstract void acquire(String key);

    public abstract void release(String key);

    // The cache file of the key, created in the cache if it is not there yet.
    public abstract File getFile(String key);

    // The cache file of the key if the cache already holds it, else null.
    public abstract File getFileIfAvailable(String key);
}
