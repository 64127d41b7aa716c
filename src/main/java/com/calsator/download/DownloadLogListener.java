package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.c;

/**
 * A status listener that does nothing unless a subclass overrides it; also told of log events.
 */
public abstract class DownloadLogListener implements DownloadStatusListener {
    public void logEvent(c info) {
    }

    @Override
    public void onStart(c info) {
    }

    @Override
    public void onPause(c info) {
    }

    @Override
    public void onComplete(c info) {
    }

    @Override
    public void onRetry(c info) {
    }

    @Override
    public void onProgress(c info) {
    }

    @Override
    public void onError(c info, DownloadException error) {
    }

    @Override
    public void onCancel(c info) {
    }

    @Override
    public void onDelete(c info) {
    }

    @Override
    public void onFailed(c info) {
    }

    @Override
    public void onPauseWithCause(c info, DownloadException error) {
    }

    @Override
    public void onCompleteWithCause(c info, DownloadException error) {
    }
}
