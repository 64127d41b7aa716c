package com.calsator.download;

import com.ss.android.socialbase.downloader.model.c;

public final class TaskAddedRunnable implements Runnable {

    public TaskAddedRunnable(DownloadService2 downloadService2, c info) {
        this.service = downloadService2;
        this.info = info;
    }

    final DownloadService2 service;

    final c info;

    public final void run() {
        for (final DownloadCallback2 listener : service.listeners) {
            listener.onTaskAdded(info);
        }
    }
}
