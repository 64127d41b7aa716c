package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

/**
 * An ad's download goes on from a record of an earlier one: the record is stored again.
 */
public final class ResumeHelper {
    private ResumeHelper() {
    }

    public static void prepareDownload(DownloadRecord existing) {
        if (existing == null) {
            return;
        }
        try {
            AppContext.getTaskStore().putTask(existing);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
