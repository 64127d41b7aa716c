package com.ss.android.socialbase.downloader.exception;

/**
 * A download error that is never retried.
 */
public class f extends DownloadException {

    public f(int code, String message) {
        super(code, message);
    }
}
