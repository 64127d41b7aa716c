package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.c;

public interface DownloadCallback2 {
    void onStateChanged(DownloadTask item,
                        RetryState retryState,
                        DownloadInfoProvider infoProvider);

    void onTaskAdded(c info);

    void onTaskError(c info, DownloadException error,
                           String articleId);

    void onTaskRetry(c info, String articleId);

    void onTaskPaused(c info, String articleId);
}
