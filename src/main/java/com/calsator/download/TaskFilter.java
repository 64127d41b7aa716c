package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

/**
 * Asked before a notification's delete or open action is carried out.
 */
public interface TaskFilter {
    boolean shouldCancel(DownloadRecord info);

    boolean shouldSkip(DownloadRecord info);
}
