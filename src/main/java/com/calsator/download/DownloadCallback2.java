/*
 * Callback contract for download events. One method reports a task's state change together with
 * its retry state and info provider; the others report a record being added, failing, retrying or
 * pausing.
 */
package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

public interface DownloadCallback2 {
    void onStateChanged(DownloadTask item,
                        RetryState retryState,
                        DownloadInfoProvider infoProvider);

    void onTaskAdded(DownloadRecord info);

    void onTaskError(DownloadRecord info, DownloadException error,
                           String articleId);

    void onTaskRetry(DownloadRecord info, String articleId);

    void onTaskPaused(DownloadRecord info, String articleId);
}
