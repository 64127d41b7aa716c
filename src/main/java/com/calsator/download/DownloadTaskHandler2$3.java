package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;

public final class DownloadTaskHandler2$3 implements TaskListener2 {
    final DownloadTaskHandler2 owner;

    public DownloadTaskHandler2$3(DownloadTaskHandler2 owner) {
        this.owner = owner;
    }

    @Override
    public final void verify() {
        owner.verify();
    }

    @Override
    public final void onFailure(DownloadException error) {
        DebugLog.debugLog(DownloadTaskHandler2.TAG, StringDecoder.decode("") + (error != null ? error.message : ""));
        owner.onError(error);
    }
}
