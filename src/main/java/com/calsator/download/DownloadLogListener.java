package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

/**
 * A status listener that does nothing unless a subclass overrides it; also told of log events.
 */
public abstract class DownloadLogListener implements DownloadStatusListener {
    public void logEvent(DownloadRecord info) {
    }

    @Override
    public void onStart(DownloadRecord info) {
    }

    @Override
    public void onPause(DownloadRecord info) {
    }

    @Override
    public void onComplete(DownloadRecord info) {
    }

    @Override
    public void onRetry(DownloadRecord info) {
    }

    @Override
    public void onProgress(DownloadRecord info) {
    }

    @Override
    public void onError(DownloadRecord info, DownloadException error) {
    }

    @Override
    public void onCancel(DownloadRecord info) {
    }

    @Override
    public void onDelete(DownloadRecord info) {
    }

    @Override
    public void onFailed(DownloadRecord info) {
    }

    @Override
    public void onPauseWithCause(DownloadRecord info, DownloadException error) {
    }

    @Override
    public void onCompleteWithCause(DownloadRecord info, DownloadException error) {
    }
}
