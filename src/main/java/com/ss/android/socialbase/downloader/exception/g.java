package com.ss.android.socialbase.downloader.exception;

/**
 * What a runnable does after an error: stop (֏) or go on (ؠ).
 */
public enum g {
    ֏, ؠ
}
