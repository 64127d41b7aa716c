package com.bytedance.sdk.openadsdk.filecache;

import java.io.File;

/**
 * The video cache of the media proxy, kept apart from the file cache in its own folder.
 */
public abstract class ProxyCacheConfig extends Cache {
    public File cacheDir;

    public abstract void clear();
}
