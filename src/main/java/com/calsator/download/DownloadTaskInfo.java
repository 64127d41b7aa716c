package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

/**
 * The state of an ad's download as its listeners see it.
 */
public final class DownloadTaskInfo {
    public int id;
    public int status;
    public long totalBytes;
    public long downloadedBytes;
    public String fileName;
    public String filePath;

    public final void update(DownloadRecord info) {
        if (info == null) {
            return;
        }
        this.id = info.getId();
        this.status = info.getStatus();
        this.totalBytes = info.totalBytes;
        this.downloadedBytes = info.getCurrentBytes();
        this.fileName = info.fileName;
        this.filePath = info.getTargetFilePath();
    }
}
