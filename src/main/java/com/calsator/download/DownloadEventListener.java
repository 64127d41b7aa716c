package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

public interface DownloadEventListener {
    void onProgress(int downloadedBytes, int totalBytes);

    void onError(int errorCode, String errorMessage);

    void onTaskUpdate(DownloadRecord downloadInfo);

    void onMessage(String message);

    boolean isCompleted();

    boolean isPaused();

    /** A notification action was taken on a download (status: 5 pause, 6 resume, 7 retry ...). */
    void onStatusChanged(int id, int status);

    /** A package was added (installed). */
    void onPackageChanged(String packageName);

    /** An ad's download was stopped. */
    void onStopped(DownloadRecord downloadInfo);

    /** The install of a finished download may start. */
    boolean isInstallAllowed();
}
