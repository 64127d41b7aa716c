package com.ss.android.socialbase.downloader.b;

/**
 * Asynchronous (chunked) state of a record.
 */
public enum j {
    ֏, ؠ, ހ, ށ
}
