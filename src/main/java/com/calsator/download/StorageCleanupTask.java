package com.calsator.download;

import android.os.Environment;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;

public final class StorageCleanupTask implements ProgressCallback {

    public int id;

    @Override
    public final boolean onProgress(final long downloadedBytes, final long totalBytes, Refreshable task) {
        SettingsStore settingsStore = SettingsStore.get(id);
        boolean shouldStart;

        if (settingsStore.getInt(StringDecryptor.decrypt(""), 0) != 1
                || System.currentTimeMillis() - CacheRegistry.getInstance().lastCleanupTime
                < settingsStore.getLong(StringDecryptor.decrypt(""), 600000L)) {
            shouldStart = false;
        } else {
            shouldStart = true;
        }

        if (!shouldStart) {
            return false;
        }

        final long cleanupStartTime = System.currentTimeMillis();
        CacheRegistry.getInstance().lastCleanupTime = System.currentTimeMillis();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        long beforeCleanup = availableSpaceOf(externalStorageDirectory.toString());
        DownloadFileCleaner.cleanExpiredFiles();
        DownloadFileCleaner.cleanStaleFiles();
        long afterCleanup = availableSpaceOf(externalStorageDirectory.toString());
        long elapsedMs = System.currentTimeMillis() - cleanupStartTime;

        long pauseMs = 0L;
        long currentAvailableSpace = afterCleanup;

        if (currentAvailableSpace < totalBytes) {
            pauseMs = pauseBeforeCleanup(settingsStore);
            if (pauseMs > 0L) {
                currentAvailableSpace = availableSpaceOf(externalStorageDirectory.toString());
            }
        }

        StringDecryptor.decrypt("");
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(StringDecryptor.decrypt("")).append(totalBytes).append(StringDecryptor.decrypt("")).append(currentAvailableSpace).append(StringDecryptor.decrypt("")).append(currentAvailableSpace - beforeCleanup);

        DownloadManager2.getInstance(AppRuntime.getContext());
        DownloadRecord detailedTaskInfo = DownloadManager2.getTaskInfo(id);
        if (detailedTaskInfo != null) {
            boolean statePass = currentAvailableSpace > totalBytes;
            try {
                DownloadEventHub.getInstance();
                DownloadEventHub.report(detailedTaskInfo, beforeCleanup, currentAvailableSpace, totalBytes, elapsedMs, pauseMs, statePass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (currentAvailableSpace < totalBytes) {
            return false;
        } else {
            if (task != null) {
                task.refresh();
            }
            return true;
        }
    }

    private static long pauseBeforeCleanup(SettingsStore settingsStore) {
        long pauseMs = settingsStore.getLong(StringDecryptor.decrypt(""), 0L);
        long pauseDuration = 0L;
        if (pauseMs > 0L) {
            if (pauseMs <= 5000L) {
                pauseDuration = pauseMs;
            } else {
                pauseDuration = 5000L;
            }
            StringDecryptor.decrypt("");
            StringBuilder sleepLog = new StringBuilder();
            sleepLog.append(StringDecryptor.decrypt("")).append(pauseDuration);
            try {
                Thread.sleep(pauseDuration);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
            StringDecryptor.decrypt("");
            StringDecryptor.decrypt("");
        }
        return pauseDuration;
    }

    private static long availableSpaceOf(String path) {
        try {
            return StorageUtil.getAvailableSpace(path);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }
}
