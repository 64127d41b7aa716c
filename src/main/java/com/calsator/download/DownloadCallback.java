package com.calsator.download;

import com.ss.android.socialbase.downloader.model.c;

public interface DownloadCallback {

    boolean handle(boolean result);

    void onResult(int status, c info, String url, String message);

    String getKey();

}
