package com.ss.android.socialbase.downloader.exception;

/**
 * A download error that carries the HTTP status of the response.
 */
public class c extends DownloadException {
    public final int a;

    public c(int code, int httpStatus, String message) {
        super(code, message);
        this.a = httpStatus;
    }
}
