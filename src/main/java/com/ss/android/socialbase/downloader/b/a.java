package com.ss.android.socialbase.downloader.b;

/**
 * Retry state of a record's backup URLs.
 */
public enum a {
    ֏, ؠ, ހ, ށ, ނ
}
