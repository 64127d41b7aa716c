package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.c;

/**
 * Listener of a download's status, called by TaskEventDispatcher for each status change.
 */
public interface DownloadStatusListener {
    void onStart(c info);

    void onPause(c info);

    void onComplete(c info);

    void onRetry(c info);

    void onProgress(c info);

    void onError(c info, DownloadException error);

    void onCancel(c info);

    void onDelete(c info);

    void onFailed(c info);

    void onPauseWithCause(c info, DownloadException error);

    void onCompleteWithCause(c info, DownloadException error);
}
