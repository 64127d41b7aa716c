package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

/**
 * Listener of a download's status, called by TaskEventDispatcher for each status change.
 */
public interface DownloadStatusListener {
    void onStart(DownloadRecord info);

    void onPause(DownloadRecord info);

    void onComplete(DownloadRecord info);

    void onRetry(DownloadRecord info);

    void onProgress(DownloadRecord info);

    void onError(DownloadRecord info, DownloadException error);

    void onCancel(DownloadRecord info);

    void onDelete(DownloadRecord info);

    void onFailed(DownloadRecord info);

    void onPauseWithCause(DownloadRecord info, DownloadException error);

    void onCompleteWithCause(DownloadRecord info, DownloadException error);
}
