package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

public interface DownloadCallback {

    boolean shouldProceed(boolean result);

    void onEvent(int status, DownloadRecord info, String url, String message);

    String getStatusMessage();

    /** Package whose process handles this download's events. */
    String getPackageName();

}
