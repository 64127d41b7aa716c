package com.ss.android.socialbase.downloader.b;

/**
 * State of a download runnable.
 */
public enum k {
    ֏, ؠ, ހ, ށ, ނ, ރ, ބ, ޅ, ކ
}
