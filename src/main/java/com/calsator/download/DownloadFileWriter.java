/*
 * Opens a download's target file as a RandomAccessFile and wraps the same descriptor in a
 * BufferedOutputStream, so buffered writes land at the random-access file pointer; flush before
 * moving that pointer. flushAndSync pushes buffered bytes and forces them to storage, close2
 * closes both, and setLength resizes the file. Open failures become DownloadException 1039.
 */
package com.calsator.download;

import com.ss.android.socialbase.downloader.exception.DownloadException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class DownloadFileWriter {
    public RandomAccessFile randomAccessFile;
    public BufferedOutputStream output;
    private FileDescriptor fileDescriptor;

    public DownloadFileWriter(File file, int uriLength) throws DownloadException {
        try {
            String randomFlag = StringDecoder.decode("J10=");
            this.randomAccessFile = new RandomAccessFile(file, randomFlag);
            this.fileDescriptor = this.randomAccessFile.getFD();
            if (uriLength > 0) {
                // The buffer size follows uriLength clamped to 8192..131072: 1000 gives 8192,
                // 50000 gives 50000, 200000 gives 131072; zero or less uses the stream's default.
                int ioBufferSize = 131072;
                if (uriLength < 8192) {
                    ioBufferSize = 8192;
                } else if (uriLength <= 131072) {
                    ioBufferSize = uriLength;
                }

                this.output = new BufferedOutputStream(new FileOutputStream(this.randomAccessFile
                        .getFD()), ioBufferSize);
            } else {
                this.output = new BufferedOutputStream(new FileOutputStream(this.randomAccessFile
                        .getFD()));
            }
        } catch (IOException e) {
            throw new DownloadException(1039, e);
        }
    }

    /**
     * Flushing first moves buffered bytes to the descriptor so sync() can force them to disk.
     */
    public final void flushAndSync() throws IOException {
        if (this.output != null) {
            this.output.flush();
        }

        if (this.fileDescriptor != null) {
            this.fileDescriptor.sync();
        }
    }

    public final void close2() {
        try {
            // The stream closes first so its buffered bytes are written before the file closes.
            output.close();
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void setLength(long length) {
        try {
            randomAccessFile.setLength(length);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the unchecked cast passes and
        // the original checked exception propagates unchanged; the return type only lets callers
        // write throw.
        throw (T) thrown;
    }
}
