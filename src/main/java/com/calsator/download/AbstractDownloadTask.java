package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.a;
import com.ss.android.socialbase.downloader.model.c;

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

    public void updateFrom(c info) {
        if (info == null) {
            return;
        }
        this.downloadId = info.ނ();
        this.fileName = info.ރ();
    }

    public abstract void onStatusChanged(a exception, boolean retried);

    public final void setStatus(int status, a exception, boolean retried, boolean force) {
        if (!force && this.statusCode == status) {
            return;
        }
        this.statusCode = status;
        onStatusChanged(exception, retried);
    }

    public final void setRange(long start, long end) {
        this.rangeStart = start;
        this.rangeEnd = end;
        this.statusCode = 4;
        onStatusChanged(null, false);
    }

    public final synchronized void refresh() {
        this.refreshCount++;
    }
}
