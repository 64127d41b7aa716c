package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;

/** 下载任务监听结果 */
public interface TaskListener2 {
    void onSuccess();
    void onError(DownloadException e);
}
