package com.calsator.download;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's small records of finished ad downloads: names by download id, the time of the last disk
 * cleanup, and the saving of a finished download's records.
 */
public final class CacheRegistry {
    private static final CacheRegistry INSTANCE = new CacheRegistry();
    /** Names of ad downloads by download id. */
    public final ConcurrentHashMap<Integer, String> nameMap = new ConcurrentHashMap<>();
    /** Time of the last disk cleanup (ms). */
    public volatile long lastCleanupTime;

    private CacheRegistry() {
    }

    public static CacheRegistry getInstance() {
        return INSTANCE;
    }

    /** A stable id of an url. */
    public int getId(String url) {
        return TextUtils.isEmpty(url) ? 0 : url.hashCode();
    }

    /** Stores a download's record. */
    public static void save(DownloadRecord info) {
        if (info != null) {
            AppContext.getTaskStore().putTask(info);
        }
    }

    /** Stores an ad download's kept record. */
    public static void save(DownloadTask task) {
        if (task != null) {
            CachePrefs.InstanceHolder.getInstance().save(task);
        }
    }
}
