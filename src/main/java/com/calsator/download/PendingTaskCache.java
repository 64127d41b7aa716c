package com.calsator.download;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Ad apps whose install is awaited, by package name.
 */
public final class PendingTaskCache {
    private static final PendingTaskCache INSTANCE = new PendingTaskCache();
    public final ConcurrentHashMap<String, PendingInstall> pendingMap = new ConcurrentHashMap<>();

    private PendingTaskCache() {
    }

    public static PendingTaskCache getInstance() {
        return INSTANCE;
    }

    public void add(DownloadInfo task) {
        if (task == null || TextUtils.isEmpty(task.getPackageName())) {
            return;
        }
        CacheEntry spec = task.getSpec();
        this.pendingMap.put(task.getPackageName(),
                new PendingInstall(task.getStartTime(), task.getPackageName(), spec == null ? null : spec.url));
    }
}
