package com.ss.android.socialbase.downloader.downloader;

/**
 * The download service that runs in its own process (declared with android:process in the manifest).
 */
public class IndependentProcessDownloadService extends DownloadService {
}
