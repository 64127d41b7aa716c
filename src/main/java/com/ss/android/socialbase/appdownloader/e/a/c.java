package com.ss.android.socialbase.appdownloader.e.a;

/**
 * An APK whose package name or version could not be read; unchecked, so the reader's callers
 * catch it as they catch any other failure.
 */
public class c extends RuntimeException {
    public c(String message) {
        super(message);
    }
}
