package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.a;

/** 下载任务监听结果 */
public interface TaskListener2 {
    void onSuccess();
    void onError(a e);
}
