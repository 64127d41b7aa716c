package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

final class TaskErrorRunnable implements Runnable {

    TaskErrorRunnable(DownloadService2 downloadService2, DownloadRecord info,
                      DownloadException error, String message) {
        this.service = downloadService2;
        this.info = info;
        this.error = error;
        this.message = message;
    }

    final DownloadService2 service;

    final DownloadRecord info;

    final DownloadException error;

    final String message;

    public final void run() {
        for (final DownloadCallback2 listener : service.listeners) {
            listener.onTaskError(info, error, message);
        }
    }

}
