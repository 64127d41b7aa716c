package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the input stream directly on the caller's thread into one reused chunk.
 */
public final class PlainStream implements TaskStream {
    private final InputStream input;
    private final ByteChunk chunk;

    public PlainStream(InputStream input, int bufferSize) {
        this.input = input;
        this.chunk = new ByteChunk(bufferSize);
    }

    @Override
    public final ByteChunk read() throws DownloadException {
        try {
            this.chunk.size = this.input.read(this.chunk.data);
        } catch (IOException e) {
            StorageUtil.wrapException(e, "");
        }
        return this.chunk;
    }

    @Override
    public final void recycle(ByteChunk chunk) {
    }

    @Override
    public final void cancel() {
        try {
            this.input.close();
        } catch (Throwable ignored) {
        }
    }
}
