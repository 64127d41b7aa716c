/*
 * Holds one download's notification state (id, file name, byte range, status code) and routes
 * every status change into the subclass's updateNotification. setStatus and setRange are the two
 * paths that trigger it, and update re-syncs the id and name from a DownloadRecord.
 */
package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

public abstract class AbstractDownloadTask {
    public long rangeStart;
    public long rangeEnd;
    protected long lastTime;
    protected int statusCode;
    public int downloadId;
    protected String fileName;
    protected int refreshCount;
    public boolean completed;

    public AbstractDownloadTask(int downloadId, String fileName) {
        this.statusCode = 0;
        this.downloadId = downloadId;
        this.fileName = fileName;
    }

    public void update(DownloadRecord info) {
        if (info == null) {
            return;
        }
        this.downloadId = info.getId();
        this.fileName = info.getTitle();
    }

    public abstract void updateNotification(DownloadException exception, boolean retried);

    /**
     * Unless force is set, a repeated status is dropped, so two setStatus(2, ...) calls notify
     * once; the status is stored before updateNotification so the subclass sees the new value.
     */
    public final void setStatus(int status, DownloadException exception, boolean retried, boolean force) {
        if (!force && this.statusCode == status) {
            return;
        }
        this.statusCode = status;
        updateNotification(exception, retried);
    }

    public final void setRange(long start, long end) {
        this.rangeStart = start;
        this.rangeEnd = end;
        // Always stores status 4 and notifies, with no same-status check as in setStatus.
        this.statusCode = 4;
        updateNotification(null, false);
    }

    public final synchronized void refresh() {
        this.refreshCount++;
    }
}
