package com.calsator.download;

public final class StateChangedRunnable implements Runnable {

    public StateChangedRunnable(DownloadService2 downloadService2, DownloadTask info, RetryState retryState,
                                DownloadInfoProvider downloadProvider) {
        this.service = downloadService2;
        this.info = info;
        this.state = retryState;
        this.provider = downloadProvider;
    }

    final DownloadService2 service;

    final DownloadTask info;

    final RetryState state;

    final DownloadInfoProvider provider;

    public final void run() {
        for (final DownloadCallback2 listener : service.listeners) {
            listener.onStateChanged(info, state, provider);
        }
    }
}
