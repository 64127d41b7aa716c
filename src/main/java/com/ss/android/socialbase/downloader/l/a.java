package com.ss.android.socialbase.downloader.l;

/**
 * The download must start again from a fresh state (thrown by the runnable to itself).
 */
public class a extends Exception {
    public final String b;

    public a(String message) {
        super(message);
        this.b = message;
    }
}
