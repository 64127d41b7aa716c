package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

/**
 * Told when a download's record was updated (resumed or notified again).
 */
public interface TaskListener3 {
    void onTaskUpdated(DownloadRecord info, boolean resumed);
}
