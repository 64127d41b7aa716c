package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.c;

/**
 * Callback interface for download status changes.
 */
public interface StatusCallback2 {
    /**
     * Called when download status changes.
     */
    void onStatus(c downloadInfo, DownloadException e, int status);
}
