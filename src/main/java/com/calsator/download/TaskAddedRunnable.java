package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

public final class TaskAddedRunnable implements Runnable {

    public TaskAddedRunnable(DownloadService2 downloadService2, DownloadRecord info) {
        this.service = downloadService2;
        this.info = info;
    }

    final DownloadService2 service;

    final DownloadRecord info;

    public final void run() {
        for (final DownloadCallback2 listener : service.listeners) {
            listener.onTaskAdded(info);
        }
    }
}
