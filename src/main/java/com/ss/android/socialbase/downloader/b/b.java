package com.ss.android.socialbase.downloader.b;

/**
 * Retry state of a record's redirect.
 */
public enum b {
    ֏, ؠ, ހ, ށ
}
