package com.ss.android.socialbase.downloader.b;

/**
 * Result of a file's md5 check.
 */
public enum i {
    ֏, ؠ, ހ, ށ
}
