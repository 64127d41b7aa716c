package com.ss.android.socialbase.downloader.j;

/**
 * A stream read was cancelled.
 */
public class d extends Exception {
}
