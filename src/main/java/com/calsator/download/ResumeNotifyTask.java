package com.calsator.download;

/**
 * Reports that the download of an ad went on after a pause.
 */
public final class ResumeNotifyTask implements Runnable {
    final ResumeNotifier notifier;
    final DownloadInfo task;
    final RetryState extra;
    final DownloadInfoProvider callback;

    public ResumeNotifyTask(ResumeNotifier notifier, DownloadInfo task, RetryState extra, DownloadInfoProvider callback) {
        this.notifier = notifier;
        this.task = task;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public void run() {
        DownloadEventReporter2.reportStatus(this.callback == null ? null : this.callback.getUrl(), "download_resume",
                null, 2, 1, this.task, this.callback);
    }
}
