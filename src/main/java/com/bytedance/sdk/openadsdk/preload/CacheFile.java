package com.bytedance.sdk.openadsdk.preload;

import com.bytedance.sdk.openadsdk.cache3.HttpUtils;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * A cache file opened for random access. Its failures are CacheFileExceptions, apart from the
 * network's IOExceptions, so that a broken cache does not count as a broken host.
 */
class CacheFile {
    private final RandomAccessFile file;

    CacheFile(File file, String mode) throws CacheFileException {
        try {
            this.file = new RandomAccessFile(file, mode);
        } catch (Throwable e) {
            throw new CacheFileException(e);
        }
    }

    void seek(long position) throws CacheFileException {
        try {
            file.seek(position);
        } catch (Throwable e) {
            throw new CacheFileException(e);
        }
    }

    int read(byte[] buffer) throws CacheFileException {
        try {
            return file.read(buffer);
        } catch (Throwable e) {
            throw new CacheFileException(e);
        }
    }

    void write(byte[] buffer, int offset, int length) throws CacheFileException {
        try {
            file.write(buffer, offset, length);
        } catch (Throwable e) {
            throw new CacheFileException(e);
        }
    }

    void close() {
        HttpUtils.closeRandomAccessFile(file);
    }

    static class CacheFileException extends Exception {
        CacheFileException(Throwable cause) {
            super(cause);
        }
    }
}
