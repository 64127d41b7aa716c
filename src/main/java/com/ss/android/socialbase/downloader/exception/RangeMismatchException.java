/*
 * Defines a download exception with code 1006 for a byte-range mismatch, keeping the start and end
 * offsets as public fields.
 */
package com.ss.android.socialbase.downloader.exception;

import com.calsator.download.StringDecryptor;

public class RangeMismatchException extends DownloadException {
    public final long rangeEnd;
    public final long rangeStart;

    public RangeMismatchException(long start, long end) {
        // The format receives end before start, so its placeholders are filled in that order.
        super(1006, String.format(StringDecryptor.decrypt("JlpZSTYKLVlrO0VMCjZEK18sPQpKTyJfLVguMQpLWjJJIQoiJgoCCnZZZEg+IQpZXDJDKEspOU8YWSNLJ09rPFkYEHZZ"), String.valueOf(end), String.valueOf(start)));
        this.rangeStart = start;
        this.rangeEnd = end;
    }
}
