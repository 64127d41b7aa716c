package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

/**
 * Callback interface for download status changes.
 */
public interface StatusCallback2 {
    /**
     * Called when download status changes.
     */
    void onStatus(DownloadRecord downloadInfo, DownloadException e, int status);
}
