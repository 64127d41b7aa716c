package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

final class TaskRetryRunnable implements Runnable {

    final DownloadService2 service;

    final DownloadRecord info;

    final String message;

    TaskRetryRunnable(DownloadService2 downloadService2, DownloadRecord info, String message) {
        this.service = downloadService2;
        this.info = info;
        this.message = message;
    }

    public final void run() {
        for (final DownloadCallback2 listener : service.listeners) {
            listener.onTaskRetry(info, message);
        }
    }

}
