package com.ss.android.socialbase.downloader.b;

/**
 * Kind of listener of a task: main, sub (background) and notification.
 */
public enum h {
    ֏, ؠ, ހ
}
