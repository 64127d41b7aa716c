package com.calsator.download;

import android.content.Context;

/**
 * The notification listener of a download: its notification item is the one given, or a
 * DownloadNotification made for the download.
 */
public class ApkInstallTask extends DownloadEventListener2 {
    private final AbstractDownloadTask task;
    private final Context context;
    private final int taskId;
    private final String title;
    private final String savePath;
    private final String fileName;
    private final String extra;

    public ApkInstallTask(AbstractDownloadTask task) {
        this.task = task;
        this.context = null;
        this.taskId = 0;
        this.title = null;
        this.savePath = null;
        this.fileName = null;
        this.extra = null;
    }

    public ApkInstallTask(Context context, int taskId, String title, String savePath, String fileName, String extra) {
        this.task = null;
        this.context = context;
        this.taskId = taskId;
        this.title = title;
        this.savePath = savePath;
        this.fileName = fileName;
        this.extra = extra;
    }

    @Override
    protected AbstractDownloadTask createTaskInstance() {
        if (this.task != null) {
            return this.task;
        }
        return new DownloadNotification(this.context, this.taskId, this.title, this.savePath, this.fileName, this.extra);
    }
}
