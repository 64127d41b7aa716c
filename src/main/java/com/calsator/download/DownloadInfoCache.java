package com.calsator.download;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadInfoCache {

    private static DownloadInfoCache instance;

    public Map<String, TaskInfo> infoMap;

    public Map<String, CacheEntry> cacheEntries = new HashMap<>();

    private DownloadInfoCache() {
    }

    public static DownloadInfoCache getInstance() {

        if (instance == null) {

            synchronized (DownloadInfoCache.class) {

                if (instance == null) {
                    instance = new DownloadInfoCache();
                }
            }
        }

        return instance;
    }

    public final void putCacheEntry(CacheEntry entry) {

        if (entry == null) {
            return;
        }

        if (!TextUtils.isEmpty(entry.url)) {

            this.cacheEntries.put(entry.name, entry);

            return;
        }
        this.cacheEntries.remove(entry.name);
    }

    public final void putInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getPath())) {
            return;
        }

        if (infoMap == null) {

            infoMap = new HashMap<>();
        }

        infoMap.put(downloadInfo.getPath(), new TaskInfo(0L, downloadInfo.getStartTime(), downloadInfo.getEndTime(), downloadInfo.getPath(), downloadInfo.getDescription(), downloadInfo.getMimeType(), ""));
    }


}
