package com.calsator.download;

import com.ss.android.socialbase.downloader.model.c;

/**
 * Told when a download's record was updated (resumed or notified again).
 */
public interface TaskListener3 {
    void onTaskUpdated(c info, boolean resumed);
}
