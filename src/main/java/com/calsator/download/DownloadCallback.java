package com.calsator.download;

import com.ss.android.socialbase.downloader.model.c;

public interface DownloadCallback {

    boolean shouldProceed(boolean result);

    void onEvent(int status, c info, String url, String message);

    String getStatusMessage();

    /** Package whose process handles this download's events. */
    String getPackageName();

}
