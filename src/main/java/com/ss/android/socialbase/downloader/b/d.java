package com.ss.android.socialbase.downloader.b;

/**
 * Stage of the engine's start (registry, store loading, store ready).
 */
public enum d {
    ֏, ؠ, ހ
}
