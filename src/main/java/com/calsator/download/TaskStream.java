package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;

/**
 * A download's body read in chunks: read() gives the next filled chunk (size -1 at the end), recycle()
 * hands a chunk back once written, cancel() stops the reading.
 */
public interface TaskStream {
    ByteChunk read() throws DownloadException, InterruptedException;

    void recycle(ByteChunk chunk);

    void cancel();
}
