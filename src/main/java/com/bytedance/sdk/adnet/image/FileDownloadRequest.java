/*
 * Streams a response body into a temporary file, then moves it to the target path when the request
 * resolves. downloadToFile writes the bytes and reports progress, resuming from the temp file's
 * length when isRangeSupported accepts the response headers. resolveResult then checks the temp
 * file and renames it, deleting both files on any failure. deliverResponse gives the listener the
 * target File. cancel clears the listener under lock, so later progress and responses are dropped.
 */
package com.bytedance.sdk.adnet.image;

import android.text.TextUtils;

import com.bytedance.sdk.adnet.core.DefaultRetryPolicy;
import com.bytedance.sdk.adnet.core.ErrorReporter;
import com.bytedance.sdk.adnet.core.Header;
import com.bytedance.sdk.adnet.core.HttpResponse;
import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.adnet.core.RawResponse;
import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.err.VAdError;
import com.bytedance.sdk.adnet.util.HttpHeaderParser;
import com.calsator.download.StringDecryptor;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class FileDownloadRequest extends Request<File> {
    /**
     * Guards only listener, so cancel and the delivery methods read a consistent value across
     * threads.
     */
    private final Object lock;
    private NetworkResponse.ResponseListener<File> listener;
    private File targetFile;
    private File tempFile;

    public interface ProgressListener extends NetworkResponse.ResponseListener<File> {
        void onProgress(long soFar, long total);
    }

    public FileDownloadRequest(String dirPath, String url, NetworkResponse.ResponseListener<File> listener) {
        super(url, listener);
        this.lock = new Object();
        this.listener = listener;
        // The given path is the target file itself; tempFile is that path with a decoded string
        // appended.
        this.targetFile = new File(dirPath);
        this.tempFile = new File(dirPath + StringDecryptor.decrypt(""));
        try {
            // Parent directories are created up front; any failure is ignored.
            if (this.targetFile != null && this.targetFile.getParentFile() != null && !this.targetFile.getParentFile().exists()) {
                this.targetFile.getParentFile().mkdirs();
            }
        } catch (Throwable th) {
        }
        // Every download gets the same fixed retry policy and bypasses the response cache.
        setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        setShouldCache(false);
    }

    public File getTargetFile() {
        return this.targetFile;
    }

    public File getTempFile() {
        return this.tempFile;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (this.lock) {
            // Makes deliverResponse and deliverProgress no-ops; the write loop separately stops on
            // isCanceled.
            this.listener = null;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // One header embeds the temp file's current length, the same offset downloadToFile resumes
        // writing from.
        headers.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + this.tempFile.length() + StringDecryptor.decrypt(""));
        headers.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        return headers;
    }

    @Override
    public NetworkResponse<File> resolveResult(RawResponse response) {
        // Succeeds only if not canceled and the temp file is readable, non-empty and renamed to
        // the target. The success result is null, which deliverResponse replaces with targetFile;
        // every other path deletes both files and fails.
        if (!isCanceled()) {
            if (this.tempFile.canRead() && this.tempFile.length() > 0) {
                if (this.tempFile.renameTo(this.targetFile)) {
                    return NetworkResponse.success(null, HttpHeaderParser.parseCacheHeaders(response));
                }
                deleteTargetFile();
                return NetworkResponse.failure(new VAdError(StringDecryptor.decrypt("")));
            }
            deleteTargetFile();
            return NetworkResponse.failure(new VAdError(StringDecryptor.decrypt("")));
        }
        deleteTargetFile();
        return NetworkResponse.failure(new VAdError(StringDecryptor.decrypt("")));
    }

    /**
     * Each delete is tried on its own, so a failure on the target still lets the temp file be
     * removed.
     */
    private void deleteTargetFile() {
        try {
            this.targetFile.delete();
        } catch (Throwable th) {
        }
        try {
            this.tempFile.delete();
        } catch (Throwable th2) {
        }
    }

    /**
     * Always returns null; its effect is the temp file's contents. Example: with 1000 bytes
     * already in the temp file and 500 reported on resume, contentLen is 1500. Writing starts at
     * offset 1000, and progress runs from 1000 to 1500.
     */
    public byte[] downloadToFile(HttpResponse rawResponse) {
        long contentLen = rawResponse.getContentLength();
        // A zero or unknown length is only logged; the download goes on with that total.
        if (contentLen <= 0) {
            ErrorReporter.logWarning(StringDecryptor.decrypt(""));
        }
        long resumeStart = getTempFile().length();
        boolean isResume = isRangeSupported(rawResponse);
        if (isResume) {
            // The reported length covers only the remaining bytes, so adding the partial length
            // gives the full size. The expected range then ends at contentLen - 1, for example
            // 1000 to 1499.
            contentLen += resumeStart;
            // The returned range has to start where the partial file ends.
            String contentRangeHeader = getHeaderValue(rawResponse, StringDecryptor.decrypt(""));
            if (!TextUtils.isEmpty(contentRangeHeader)) {
                String expected = StringDecryptor.decrypt("") + resumeStart + StringDecryptor.decrypt("") + (contentLen - 1);
                // A mismatch throws IllegalStateException, which this method does not catch,
                // before the temp file is opened.
                if (TextUtils.indexOf(contentRangeHeader, expected) == -1) {
                    throw new IllegalStateException(StringDecryptor.decrypt("") + expected + StringDecryptor.decrypt("") + contentRangeHeader + StringDecryptor.decrypt("") + getTempFile() + StringDecryptor.decrypt(""));
                }
            }
        }
        // When the target already has the full length, it is moved back to the temp path so
        // resolveResult can rename it again, and the body is never read.
        if (contentLen > 0 && getTargetFile().length() == contentLen) {
            getTargetFile().renameTo(getTempFile());
            deliverProgress(contentLen, contentLen);
            return null;
        }
        // Otherwise a stale target is removed before writing.
        if (getTargetFile() != null && getTargetFile().exists()) {
            getTargetFile().delete();
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(getTempFile(), StringDecryptor.decrypt(""));
            try {
                // Resuming writes after the existing bytes; otherwise the temp file is emptied and
                // progress counts from zero.
                if (isResume) {
                    raf.seek(resumeStart);
                } else {
                    raf.setLength(0L);
                    resumeStart = 0;
                }
            } catch (Throwable th) {
            }
        } catch (Throwable th) {
        }
        InputStream is = null;
        try {
            try {
                is = rawResponse.getContent();
                // Wraps the body for gzip decoding when the encoding header matches, unless the
                // stream is already a GZIPInputStream.
                if (isGzipEncoded(rawResponse) && !(is instanceof GZIPInputStream)) {
                    is = new GZIPInputStream(is);
                }
                byte[] buffer = new byte[1024];
                deliverProgress(resumeStart, contentLen);
                // Progress is reported before the first read and after every chunk of up to 1024
                // bytes. The loop ends at end of stream, or after a chunk once the request is
                // canceled.
                do {
                    int numRead = is.read(buffer);
                    if (numRead == -1) {
                        break;
                    }
                    raf.write(buffer, 0, numRead);
                    resumeStart += numRead;
                    deliverProgress(resumeStart, contentLen);
                } while (!isCanceled());
            } catch (Throwable th) {
                // Read and write errors are only logged; the partial temp file stays, and its
                // length is where the next attempt resumes.
                ErrorReporter.logError(StringDecryptor.decrypt(""));
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Throwable th2) {
                        ErrorReporter.logError(StringDecryptor.decrypt(""));
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Throwable th3) {
                        ErrorReporter.logError(StringDecryptor.decrypt(""));
                    }
                }
            }
        } finally {
            try {
                // Closed in the outer finally so the file handle is released even when reading
                // fails.
                raf.close();
            } catch (Throwable th4) {
                ErrorReporter.logError(StringDecryptor.decrypt(""));
            }
        }
        return null;
    }

    private boolean isGzipEncoded(HttpResponse response) {
        if (TextUtils.equals(getHeaderValue(response, StringDecryptor.decrypt("")), StringDecryptor.decrypt(""))) {
            return true;
        }
        return false;
    }

    /**
     * True if one header equals a decoded value exactly or another starts with a decoded prefix;
     * either makes downloadToFile append instead of truncate.
     */
    private boolean isRangeSupported(HttpResponse response) {
        if (TextUtils.equals(getHeaderValue(response, StringDecryptor.decrypt("")), StringDecryptor.decrypt(""))) {
            return true;
        }
        String value = getHeaderValue(response, StringDecryptor.decrypt(""));
        if (value != null && value.startsWith(StringDecryptor.decrypt(""))) {
            return true;
        }
        return false;
    }

    /**
     * Returns the value of the first header whose name matches exactly (TextUtils.equals is
     * case-sensitive), or null when there are no headers.
     */
    private String getHeaderValue(HttpResponse response, String name) {
        if (response != null && response.getHeaders() != null && !response.getHeaders().isEmpty()) {
            for (Header h : response.getHeaders()) {
                if (h != null && TextUtils.equals(h.getName(), name)) {
                    return h.getValue();
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void deliverResponse(NetworkResponse<File> response) {
        NetworkResponse.ResponseListener<File> l;
        synchronized (this.lock) {
            l = this.listener;
        }
        if (l != null) {
            // The listener gets targetFile as the result, with the response's cache entry kept.
            l.onSuccess(NetworkResponse.success(this.targetFile, response.cacheEntry));
        }
    }

    @Override
    public void deliverProgress(long soFar, long total) {
        NetworkResponse.ResponseListener<File> l;
        synchronized (this.lock) {
            l = this.listener;
        }
        // Only a ProgressListener gets progress; other listeners and a cleared listener get
        // nothing.
        if (l instanceof ProgressListener) {
            ((ProgressListener) l).onProgress(soFar, total);
        }
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.LOW;
    }
}
