package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.RangeMismatchException;
import com.ss.android.socialbase.downloader.exception.g;
import com.ss.android.socialbase.downloader.model.DownloadChunk;

/**
 * The download runnable as its chunk workers see it (com.ss.android.socialbase.downloader.l.DownloadRunnable).
 */
public interface DownloadStore {
    /** Checks that the disk has room for that many more bytes. */
    boolean checkSpace(long bytes) throws RangeMismatchException;

    /** A chunk worker has finished. */
    void onChunkFinished(TaskConfig task);

    /** Whether the error may be retried. */
    boolean canRetry(DownloadException error);

    /** The download failed. */
    void onFailed(DownloadException error);

    /** The download must start over, in a single chunk, after the error. */
    void restartInSingleChunk(DownloadException error);

    /** A chunk worker met an error. */
    void onChunkError(DownloadException error, boolean lockRestartFile);

    /** A retry after an error with that many bytes written in the attempt. */
    g retryAfterError(DownloadException error, long bytes);

    /** A retry after the disk ran out of room. */
    g retryAfterNoSpace(DownloadException error, long bytes);

    /** The next chunk for a worker, with at least that many bytes left. */
    DownloadChunk nextChunk(int minBytes);

    /** A response that could not be used. */
    void onUnusableResponse(HttpResponse2 response);
}
