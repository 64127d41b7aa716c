package com.calsator.download;

/**
 * Listener of an ad's download, told by its DownloadController how the download goes.
 */
public interface TaskListener {
    void onIdle();

    void onConnecting(DownloadInfo info, RetryState retryState);

    void onProgress(DownloadTaskInfo task, int percent);

    void onPaused(DownloadTaskInfo task, int percent);

    void onFailed(DownloadTaskInfo task);

    void onInstalled(DownloadTaskInfo task);

    void onFinished(DownloadTaskInfo task);
}
