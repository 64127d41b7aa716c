package com.calsator.download;

import com.ss.android.socialbase.downloader.model.c;

public interface DownloadEventListener {
    void onProgress(int downloadedBytes, int totalBytes);

    void onError(int errorCode, String errorMessage);

    void onTaskUpdate(c downloadInfo);

    void onMessage(String message);

    boolean isCompleted();

    boolean isPaused();
}
