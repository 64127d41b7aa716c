package com.ss.android.socialbase.downloader.i;

/**
 * Network quality, from worst to best.
 */
public enum h {
    ֏, ؠ, ހ, ށ, ނ
}
