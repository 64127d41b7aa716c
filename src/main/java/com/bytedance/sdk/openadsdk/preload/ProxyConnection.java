package com.bytedance.sdk.openadsdk.preload;

import android.os.SystemClock;
import android.util.Log;

import com.bytedance.sdk.adnet.err.NetException;
import com.bytedance.sdk.adnet.err.VAdError;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.executor.PriorityFutureTask;
import com.bytedance.sdk.openadsdk.executor.PriorityTask;
import com.bytedance.sdk.openadsdk.cache3.HttpUtils;
import com.bytedance.sdk.openadsdk.database.CacheEntry;
import com.bytedance.sdk.openadsdk.database.SqlCacheStore;
import com.bytedance.sdk.openadsdk.preload.exception.CancelException;
import com.bytedance.sdk.openadsdk.preload.exception.FatalException;
import com.bytedance.sdk.openadsdk.preload.exception.ResponseException;
import com.bytedance.sdk.openadsdk.preload.exception.StreamWriteException;
import com.bytedance.sdk.openadsdk.filecache.Cache;
import com.bytedance.sdk.openadsdk.response.BaseResponse;
import com.calsator.download.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Handles a single proxy connection for a request.
 */
class ProxyConnection extends AbstractDownloadTask {

    private final Socket socket;
    private final PreloadManager cacheManager;
    private final ProxyConnection.Listener listener;
    private volatile boolean cacheEnabled = true;
    private volatile DownloadTask downloadTask;

    ProxyConnection(ProxyConnection.Builder builder) {
        super(builder.storage, builder.request);
        this.socket = builder.socket;
        this.listener = builder.listener;
        this.cacheManager = PreloadManager.getInstance();
    }

    /**
     * Parses the request and creates the output writer for the response.
     */
    private OutputWriter openWriter() {
        try {
            this.owner = RouteTable.parse(this.socket.getInputStream());
            OutputStream output = this.socket.getOutputStream();
            Cache resolved = (this.owner.rule.flag == 1) ? SdkConfig.videoCache : SdkConfig.fileCache;
            if (resolved == null) {
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
                return null;
            }
            this.cache = resolved;
            this.url = this.owner.rule.host;
            this.cacheKey = this.owner.rule.path;
            this.dataSource = new HostRotator(this.owner.rule.urls);
            this.headers = this.owner.entries;
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                new StringBuilder().append(StringDecoder.decode("")).append(this.owner.toString());
            }
            return new OutputWriter(output, this.owner.rule.minSlot);
        } catch (IOException e) {
            HttpUtils.closeSocket(this.socket);
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                Log.getStackTraceString(e);
            }
            onFailure(this.cache == null ? null : Boolean.valueOf(this.isCacheSource()), this.url, e);
        } catch (RouteTable.ConfigException e) {
            HttpUtils.closeSocket(this.socket);
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                Log.getStackTraceString(e);
            }
            onFailure(this.cache == null ? null : Boolean.valueOf(this.isCacheSource()), this.url, e);
        }
        return null;
    }

    @Override
    public void run() {
        OutputWriter writer = openWriter();
        if (writer == null) {
            return;
        }

        if (this.listener != null) {
            this.listener.onStart(this);
        }

        this.cache.acquire(this.cacheKey);
        if (SdkConfig.mode != 0) {
            CacheEntry cached = this.httpClient.get(this.cacheKey, this.owner.rule.flag);
            if (cached == null || this.cache.getFile(this.cacheKey).length() < cached.contentLength) {
                this.cacheManager.updateCurrentKey(this.isCacheSource(), this.cacheKey);
            }
        }
        try {
            // Stream handling is delegated to underlying helper methods.
            transferWithRetry(writer);
        } catch (CancelException e) {
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                Log.getStackTraceString(e);
            }
        } catch (VAdError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                Log.getStackTraceString(e);
            }
        }
        this.cache.release(this.cacheKey);
        this.cacheManager.updateCurrentKey(this.isCacheSource(), null);
        this.markStopped();
        HttpUtils.closeSocket(this.socket);
        if (this.listener != null) {
            this.listener.onEnd(this);
        }
    }

    /**
     * Attempts the request, retrying with different hosts if needed.
     */
    private boolean transferWithRetry(OutputWriter writer) throws CancelException {
        while (this.dataSource.hasNext()) {
            this.throwIfStopped();
            HostRotator.HostEntry hostEntry = this.dataSource.next();
            try {
                this.transfer(writer, hostEntry);
                return true;
            } catch (ResponseException e) {
                hostEntry.markSlow();
                this.onFailure(Boolean.valueOf(this.isCacheSource()), this.url, e);
            } catch (IOException e) {
                if (e instanceof SocketTimeoutException) {
                    hostEntry.markFailed();
                }
                if (this.isStopped()) {
                    if (SdkConfig.isDebug) {
                        if (StringDecoder.decode("").equalsIgnoreCase(e.getMessage())) {
                            StringDecoder.decode("");
                            StringDecoder.decode("");
                        } else {
                            StringDecoder.decode("");
                            Log.getStackTraceString(e);
                        }
                    }
                } else {
                    this.onFailure(Boolean.valueOf(this.isCacheSource()), this.url, e);
                }
            } catch (StreamWriteException e) {
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    Log.getStackTraceString(e);
                }
                // The client disconnected; nothing else to do.
                return true;
            } catch (CacheFile.CacheFileException e) {
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    Log.getStackTraceString(e);
                }
                this.cacheEnabled = false;
                this.onFailure(Boolean.valueOf(this.isCacheSource()), this.url, e);
            } catch (FatalException e) {
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    Log.getStackTraceString(e);
                }
                return false;
            } catch (NetException e) {
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    Log.getStackTraceString(e);
                }
            } catch (Exception e) {
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    Log.getStackTraceString(e);
                }
            }
        }
        return false;
    }

    /**
     * Dispatches the transfer according to the request type.
     */
    private void transfer(OutputWriter writer, HostRotator.HostEntry hostEntry) throws CancelException, FatalException, StreamWriteException, IOException, CacheFile.CacheFileException {
        if (StringDecoder.decode("").equalsIgnoreCase(this.owner.header.type)) {
            // Inline write path.
            this.transferInline(writer, hostEntry);
        } else {
            // Cache-aware path.
            this.transferFromCache(writer, hostEntry);
        }
    }

    /**
     * Writes a response built from the cache entry, fetching the entry first when it is missing.
     */
    private void transferInline(OutputWriter writer, HostRotator.HostEntry hostEntry) throws StreamWriteException, IOException {
        CacheEntry cached = this.httpClient.get(this.cacheKey, this.owner.rule.flag);
        byte[] payload = this.fetchChunk(cached, writer, hostEntry);
        if (payload == null) {
            return;
        }
        writer.writeOnce(payload, 0, payload.length);
    }

    /**
     * Streams data from the cache when possible, otherwise from the network.
     */
    private void transferFromCache(OutputWriter writer, HostRotator.HostEntry hostEntry) throws CancelException, FatalException, StreamWriteException, IOException, CacheFile.CacheFileException {
        int remaining;
        if (this.cacheEnabled) {
            File cacheFile = this.cache.getFile(this.cacheKey);
            long cachedSize = cacheFile.length();
            CacheEntry cached = this.httpClient.get(this.cacheKey, this.owner.rule.flag);
            // Only bytes still waiting for the client.
            remaining = (int) (cachedSize - (long) writer.getOffset());
            int totalSize = cached == null ? -1 : cached.contentLength;
            long available = cachedSize - (long) writer.getOffset();
            if (cachedSize > (long) writer.getOffset()) {
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    new StringBuilder().append(StringDecoder.decode("")).append(available);
                }
                this.notifyProgress(true, remaining, totalSize, (int) cachedSize, writer.getOffset());
                this.streamToCache(cached, cacheFile, writer, hostEntry);
                return;
            }
            this.notifyProgress(false, remaining, totalSize, (int) cachedSize, writer.getOffset());
        } else {
            this.notifyProgress(false, 0, 0, 0, writer.getOffset());
        }
        this.streamFromNetwork(writer, hostEntry);
    }

    /**
     * Reads or builds a cached response payload.
     */
    private byte[] fetchChunk(CacheEntry cached, OutputWriter writer, HostRotator.HostEntry hostEntry) throws IOException {
        if (cached != null) {
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }
            return HttpUtils.buildCacheResponse(cached, writer.getOffset()).getBytes(HttpUtils.CHARSET);
        }

        BaseResponse response = this.performRequest(hostEntry, 0, -1, StringDecoder.decode(""));
        if (response == null) {
            return null;
        }
        try {
            String errorMessage = HttpUtils.validateResponse(response, false, false);
            if (errorMessage != null) {
                throw new ResponseException(errorMessage + StringDecoder.decode("") + this.url + StringDecoder.decode("") + hostEntry);
            } else {
                cached = HttpUtils.fetchCacheEntry(response, this.httpClient, this.cacheKey, this.owner.rule.flag);
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
                return HttpUtils.buildCacheResponse(cached, writer.getOffset()).getBytes(HttpUtils.CHARSET);
            }
        } finally {
            HttpUtils.closeQuietly(response.getBody());
        }
    }

    /**
     * Serves the response from the cache file, downloading the missing part in the background.
     */
    private void streamToCache(CacheEntry cached, File cachedFile, OutputWriter writer, HostRotator.HostEntry hostEntry) throws CancelException, FatalException, StreamWriteException, IOException, CacheFile.CacheFileException {
        PriorityFutureTask task = null;

        if (!writer.isWritten()) {
            byte[] headerChunk = this.fetchChunk(cached, writer, hostEntry);
            this.throwIfStopped();
            if (headerChunk == null) {
                return;
            }
            writer.writeOnce(headerChunk, 0, headerChunk.length);
        }

        if (cached == null) {
            cached = this.httpClient.get(this.cacheKey, this.owner.rule.flag);
            if (cached == null) {
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
                // Prime the cache before streaming.
                this.fetchChunk(null, writer, hostEntry);
                cached = this.httpClient.get(this.cacheKey, this.owner.rule.flag);
                if (cached == null) {
                    throw new ResponseException(StringDecoder.decode("") + this.url + StringDecoder.decode("") + hostEntry);
                }
            }
        }

        // Only incomplete files require an active download.
        if (cachedFile.length() < cached.contentLength) {
            DownloadTask existingDownload = this.downloadTask;
            // Start a new download when none is active.
            if (existingDownload == null || existingDownload.isStopped() || existingDownload.isFinished()) {
                DownloadTask newTask = this.downloadTask = new DownloadTask.Builder()
                        .setCache(this.cache)
                        .setNetClient(this.httpClient)
                        .setUrl(this.url)
                        .setCacheKey(this.cacheKey)
                        .setDataSource(new HostRotator(hostEntry.host))
                        .setHeaders(this.headers)
                        .setOwner(this.owner)
                        .setListener(new DownloadTask.TaskCallback() {
                            @Override
                            public void onTaskFinished(DownloadTask finishedTask) {
                                ProxyConnection.this.bytesRead.addAndGet(finishedTask.bytesRead.get());
                                ProxyConnection.this.elapsedTime.addAndGet(finishedTask.elapsedTime.get());
                                synchronized (finishedTask.lock) {
                                    finishedTask.lock.notifyAll();
                                }
                                if (finishedTask.isFinished()) {
                                    ProxyConnection.this.cacheManager.updateCurrentKey(ProxyConnection.this.isCacheSource(), null);
                                }
                            }
                        })
                        .build();
                PriorityFutureTask downloadFuture = new PriorityFutureTask<Void>(newTask, null, 10, 1);
                // Run the download on the executor.
                ExecutorManager.getInstance().submitMain(
                        new PriorityTask() {
                            @Override
                            public void run() {
                                downloadFuture.run();
                            }
                        }
                );
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
                task = downloadFuture;
            }
        }

        // Stream from the cached file.
        byte[] transferBuffer = new byte[8192];
        CacheFile progressiveFile = null;
        int currentOffset = writer.getOffset();
        try {
            progressiveFile = new CacheFile(cachedFile, StringDecoder.decode(""));
            progressiveFile.seek(currentOffset);
            int limit = (this.owner.rule.maxSlot > 0) ? Math.min(cached.contentLength, this.owner.rule.maxSlot) : cached.contentLength;
            while (currentOffset < limit) {
                this.throwIfStopped();
                int bytesRead = progressiveFile.read(transferBuffer);
                if (bytesRead <= 0) {
                    DownloadTask activeTask = this.downloadTask;
                    // Propagate the error from download.
                    if (activeTask != null) {
                        FatalException downloadError = activeTask.getFatalError();
                        if (downloadError != null) {
                            throw downloadError;
                        }
                        CacheFile.CacheFileException cacheError = activeTask.getHttpError();
                        if (cacheError != null) {
                            throw cacheError;
                        }
                    }
                    if (activeTask == null || activeTask.isStopped() || activeTask.isFinished()) {
                        // If the download is already cancelled then give up.
                        if (SdkConfig.isDebug) {
                            StringDecoder.decode("");
                            StringDecoder.decode("");
                        }
                        throw new ResponseException(StringDecoder.decode("") + this.url + StringDecoder.decode("") + hostEntry);
                    }
                    // Wait for the download task to produce more data.
                    // Data still being downloaded, keep waiting.
                    this.throwIfStopped();
                    synchronized (activeTask.lock) {
                        try {
                            activeTask.lock.wait(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    writer.write(transferBuffer, 0, bytesRead);
                }
                this.throwIfStopped();
                currentOffset = writer.getOffset();
            }
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                new StringBuilder().append(StringDecoder.decode("")).append(writer.getOffset())
                        .append(StringDecoder.decode("")).append(limit);
            }
            this.markFinished();
        } finally {
            if (progressiveFile != null) {
                progressiveFile.close();
            }
            // Wait for the download task to finish.
            if (task != null) {
                try {
                    task.get();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyProgress(boolean success, int remaining, int totalSize, int cachedSize, int currentOffset) {
        // Intentionally empty.
    }

    /**
     * Streams data straight from the network.
     */
    private void streamFromNetwork(OutputWriter writer, HostRotator.HostEntry hostEntry) throws CancelException, FatalException, StreamWriteException, IOException {
        cancelDownload();
        long statsTimestamp = SystemClock.elapsedRealtime();
        int offset = writer.getOffset();
        BaseResponse response = this.performRequest(hostEntry, offset, this.owner.rule.maxSlot, StringDecoder.decode(""));
        if (response == null) {
            return;
        }
        CacheFile cacheFile = null;
        int totalBytesRead = 0;
        try {
            String errorMessage = HttpUtils.validateResponse(response, false, true);
            if (errorMessage != null) {
                throw new ResponseException(errorMessage + StringDecoder.decode("") + this.url + StringDecoder.decode("") + hostEntry);
            }

            CacheEntry currentEntry = this.httpClient.get(this.cacheKey, this.getSourceType());
            int contentLength = HttpUtils.parseContentLength(response);
            if (currentEntry != null && currentEntry.contentLength != contentLength) {
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    new StringBuilder()
                            .append(StringDecoder.decode(""))
                            .append(currentEntry.contentLength).append(StringDecoder.decode("")).append(contentLength)
                            .append(StringDecoder.decode("")).append(this.cacheKey);
                }
                throw new FatalException(StringDecoder.decode("") + currentEntry.contentLength + StringDecoder.decode("") + contentLength + StringDecoder.decode("") + this.url + StringDecoder.decode("") + hostEntry + StringDecoder.decode("") + currentEntry.extra);
            }

            if (!writer.isWritten()) {
                String headerResponse = HttpUtils.buildCacheResponse(response, offset);
                this.throwIfStopped();
                byte[] payload = headerResponse.getBytes(HttpUtils.CHARSET);
                writer.writeOnce(payload, 0, payload.length);
            }
            this.throwIfStopped();

            File partialFile = this.cache.getFileIfAvailable(this.cacheKey);
            if (!this.cacheEnabled || partialFile == null || partialFile.length() < (long) writer.getOffset()) {
                if (SdkConfig.isDebug && partialFile != null) {
                    StringDecoder.decode("");
                    new StringBuilder()
                            .append(StringDecoder.decode(""))
                            .append(partialFile.length()).append(StringDecoder.decode(""))
                            .append(writer.getOffset());
                }
            } else {
                // The partial file covers the current offset; keep writing the response into it.
                HttpUtils.fetchCacheEntry(response, this.httpClient, this.cacheKey, this.owner.rule.flag);
                try {
                    // Continue writing at the current offset.
                    cacheFile = new CacheFile(partialFile, StringDecoder.decode(""));
                    cacheFile.seek(writer.getOffset());
                } catch (CacheFile.CacheFileException e) {
                    // Continue without caching.
                    e.printStackTrace();
                    cacheFile = null;
                }
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    new StringBuilder()
                            .append(StringDecoder.decode(""))
                            .append(partialFile.length()).append(StringDecoder.decode("")).append(writer.getOffset());
                }
            }

            CacheEntry sourceEntry = this.httpClient.get(this.cacheKey, this.getSourceType());
            int expectedSize = sourceEntry == null ? 0 : sourceEntry.contentLength;

            byte[] buffer = new byte[8192];
            int nread;
            InputStream responseInputStream = response.getBody();
            // Copy the response body to the client and, while possible, to the cache file.
            while ((nread = responseInputStream.read(buffer)) >= 0) {
                this.throwIfStopped();
                if (nread > 0) {
                    writer.write(buffer, 0, nread);
                    totalBytesRead += nread;
                    try {
                        if (cacheFile != null) {
                            cacheFile.write(buffer, 0, nread);
                        }
                    } catch (Throwable e) {
                        // Stop caching on write failure; keep streaming to the client.
                        cacheFile.close();
                        if (SdkConfig.isDebug) {
                            StringDecoder.decode("");
                            new StringBuilder()
                                    .append(StringDecoder.decode(""))
                                    .append(Log.getStackTraceString(e));
                        }
                        cacheFile = null;
                    }
                    this.updateProgress(expectedSize, writer.getOffset());
                }
                this.throwIfStopped();
            }
            // End of the response body.
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }
            this.markFinished();
        } finally {
            HttpUtils.closeQuietly(response.getBody());
            if (cacheFile != null) {
                cacheFile.close();
            }
            this.bytesRead.addAndGet(totalBytesRead);
            this.elapsedTime.addAndGet(SystemClock.elapsedRealtime() - statsTimestamp);
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
        this.cancelDownload();
    }

    /**
     * Stops the active download task, if any.
     */
    private void cancelDownload() {
        DownloadTask task = this.downloadTask;
        this.downloadTask = null;
        if (task != null) {
            task.markStopped();
        }
    }

    /**
     * Writes the response to the client and tracks the body offset.
     */
    static class OutputWriter {
        private final OutputStream out;
        private int offset;
        private boolean written;

        OutputWriter(OutputStream out, int offset) {
            this.out = out;
            this.offset = offset;
        }

        boolean isWritten() {
            return this.written;
        }

        void writeOnce(byte[] buf, int off, int len) throws StreamWriteException {
            if (!this.written) {
                try {
                    this.out.write(buf, off, len);
                    this.written = true;
                } catch (IOException e) {
                    throw new StreamWriteException(e);
                }
            }
        }

        void write(byte[] buf, int off, int len) throws StreamWriteException {
            try {
                this.out.write(buf, off, len);
                this.offset += len;
            } catch (IOException e) {
                throw new StreamWriteException(e);
            }
        }

        int getOffset() {
            return this.offset;
        }
    }

    public interface Listener {

        void onStart(ProxyConnection conn);

        void onEnd(ProxyConnection conn);
    }

    /**
     * Builder for creating {@link ProxyConnection} instances.
     */
    static final class Builder {
        SqlCacheStore request;
        Cache storage;
        Socket socket;
        Listener listener;

        final Builder withRequest(SqlCacheStore request) {
            if (request == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.request = request;
            return this;
        }

        final Builder withSocket(Socket socket) {
            if (socket == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.socket = socket;
            return this;
        }

        final Builder withListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        final ProxyConnection build() {
            if (this.request == null || this.socket == null) {
                throw new IllegalArgumentException();
            }
            return new ProxyConnection(this);
        }
    }
}
