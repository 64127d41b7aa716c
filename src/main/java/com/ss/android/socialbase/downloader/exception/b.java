package com.ss.android.socialbase.downloader.exception;

/**
 * The target file is already there, downloaded in full.
 */
public class b extends Exception {
    public final String a;

    public b(String path) {
        super(path);
        this.a = path;
    }
}
