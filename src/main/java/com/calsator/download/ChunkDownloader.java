package com.calsator.download;

import android.os.SystemClock;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.DefaultDownloadException;
import com.ss.android.socialbase.downloader.exception.f;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

public final class ChunkDownloader {

    private static String logTag = StringDecryptor.decrypt("");
    private final DownloadRecord taskInfo;
    private final StreamProvider streamSource;
    private final DownloadChunk chunk;
    private volatile boolean cancelled;// 是否已取消
    private volatile boolean stopped;// 是否已停止
    private final DownloadStore downloadStore;
    public long startOffset;// 下载开始位置
    public long offset;// 当前偏移量
    public volatile long contentLength;// 内容长度
    public volatile long endOffset;// 结束偏移量
    private TaskStore taskStore;// 任务存储
    private DownloadFileWriter outputFile;
    private DownloadDelegate delegate;// 下载代理，用于更新下载进度
    private DownloadCacheImpl cache;// 用于更新分块进度
    public volatile long lastNotifiedBytes = 0;// 上次同步进度时的偏移量
    private final ForegroundMonitor activityTracker;
    private volatile long lastCheckTime = 0; // 上次同步进度的时间
    // 进度同步控制
    private final SettingsStore settings; // 当前任务的配置
    private final boolean syncWrites;// 为 true 时，停止后不再同步进度
    private final boolean useSpeedControl; // 是否按固定间隔同步进度
    private final long wifiIntervalMs;  // 前台刷新间隔，默认 5000ms
    private final long mobileIntervalMs; // 后台刷新间隔，默认 1000ms
    private boolean usesBufferedStream; // 标记当前是否使用缓冲流

    public ChunkDownloader(DownloadRecord task, StreamProvider streamSource, DownloadChunk chunk,
                           DownloadStore downloadStore) {
        taskInfo = task;
        taskStore = AppContext.getTaskStore();
        if (taskStore instanceof DownloadManager3) {
            DownloadManager3 dm = (DownloadManager3) taskStore;
            cache = dm.cache;
            delegate = dm.delegate;
        }
        this.streamSource = streamSource;
        this.chunk = chunk;
        this.downloadStore = downloadStore;
        // 初始化下载范围
        this.offset = this.startOffset = chunk.getCurrentBytes();
        if (chunk.isNotStarted()) {
            contentLength = chunk.length;
        } else {
            contentLength = chunk.calcRemainingLength(false);
        }
        endOffset = chunk.endOffset;

        this.activityTracker = ForegroundMonitor.getInstance();
        // 缓存配置
        this.settings = SettingsStore.get(task.getId());
        this.useSpeedControl = settings.getInt(StringDecryptor.decrypt(""), 0) == 1;
        if (useSpeedControl) {
            long wifi = settings.getInt(StringDecryptor.decrypt(""), 5000);
            long mobile = settings.getInt(StringDecryptor.decrypt(""), 1000);
            this.wifiIntervalMs = wifi < 500L ? 500L : wifi;
            this.mobileIntervalMs = mobile < 500L ? 500L : mobile;
        } else {
            this.wifiIntervalMs = 0;
            this.mobileIntervalMs = 0;
        }

        this.syncWrites = FlagUtil.hasFlag(65536);
    }

    private boolean isCancelledOrStopped() {
        return cancelled || stopped;
    }

    public final void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        scheduleFinish();
    }

    public final void stop() {
        if (stopped) {
            return;
        }
        synchronized (downloadStore) {
            stopped = true;
        }
        scheduleFinish();
    }

    private void scheduleFinish() {
        if (streamSource == null) {
            return;
        }
        ExecutorService executor = AppContext.getExecutor();
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        streamSource.release();
                    } catch (Throwable ignored) {}
                }
            });
        }
    }


    public final void download() {
        try {
            if (isCancelledOrStopped() || chunk == null) {
                return;
            }

            TaskStream taskStream = null;
            long total = StorageUtil.getContentLength(streamSource);
            if (total == 0) {
                throw new f(1004, StringDecryptor.decrypt(""));
            }
            long chunkExpectedLength = this.chunk.startOffset;
            try {

                outputFile = StorageUtil.openFileWriter(
                        taskInfo.getTempDir(),
                        StorageUtil.quoteIfNotEmpty(taskInfo.fileName),
                        settings.getInt(StringDecryptor.decrypt(""), -1)
                );
                try {
                    outputFile.randomAccessFile.seek(offset);
                } catch (IOException e) {
                    throw new DownloadException(1054, e);
                }

                InputStream ipRawStream = this.streamSource.openStream();
                if (ipRawStream == null) {
                    throw new DownloadException(1042, new IOException(StringDecryptor.decrypt("")));
                }
                // 记录开始下载的时间
                if (taskInfo.downloadStartNanos == 0) {
                    taskInfo.downloadStartNanos = System.nanoTime();
                }

                taskStream = createTaskStream(ipRawStream);
                // 记录是否使用了缓冲流
                int bufferedFlag = usesBufferedStream ? 1 : 0;
                taskInfo.ensureSettingsJson();
                try {
                    taskInfo.settingsJson.put(StringDecryptor.decrypt(""), bufferedFlag);
                } catch (Exception ignored) {
                }
                while (true) {
                    // 停止或者取消后，退出并关闭流
                    if (isCancelledOrStopped()) {
                        return;
                    }
                    ByteChunk byteChunk = taskStream.read();
                    int readSize = byteChunk.size;
                    if (readSize == -1) { // EOF for this read
                        break;
                    }
                    if (!taskInfo.skipLengthCheck && contentLength > offset - startOffset && contentLength < offset - startOffset + readSize) {
                        readSize = (int) (contentLength - (offset - startOffset));
                    }
                    outputFile.output.write(byteChunk.data, 0, readSize);
                    taskStream.recycle(byteChunk);
                    offset += readSize;
                    synchronized (downloadStore) {
                        if (!syncWrites || !stopped) {
                            boolean shouldFlushNotify = downloadStore.checkSpace((long) readSize);
                            notifyProgress(cache);

                            long now = SystemClock.uptimeMillis();
                            long timeDelta = now - lastCheckTime;

                            if (useSpeedControl) {
                                // 前台与后台使用不同的刷新间隔
                                long interval = activityTracker.isForeground() ? wifiIntervalMs : mobileIntervalMs;
                                if (timeDelta > interval) {
                                    reportProgress();
                                    lastCheckTime = now;
                                }
                            } else {
                                // 默认节流：大块推送 或 超时兜底
                                long downloadedDelta = offset - lastNotifiedBytes;
                                if (shouldFlushNotify || (downloadedDelta > 64 * 1024 && timeDelta > 500)) {
                                    reportProgress();
                                    lastCheckTime = now;
                                }
                            }
                        }
                    }

                    if (!taskInfo.isNetworkAllowed()) {
                        throw new DefaultDownloadException();
                    }

                    // 已完成
                    if (!taskInfo.skipLengthCheck && contentLength >= 0 && contentLength <= offset - startOffset) {
                        break;
                    }

                }

            } catch (DownloadException e) {
                DebugLog.log(logTag, StringDecryptor.decrypt("") + e);
                if (settings.getBoolean(StringDecryptor.decrypt(""), false) && isCancelledOrStopped()) {
                    return;
                }
                if (DebugLog.isDebugEnabled()) {
                    e.printStackTrace();
                }
                throw e;
            } catch (Throwable e) {
                DebugLog.log(logTag, StringDecryptor.decrypt("") + e);
                if (isCancelledOrStopped()) {
                    return;
                }
                if (DebugLog.isDebugEnabled()) {
                    e.printStackTrace();
                }
                StorageUtil.wrapException(e, StringDecryptor.decrypt(""));
            } finally {
                if (taskStream != null) {
                    taskStream.cancel();
                }
                try {
                    if (syncWrites) {
                        synchronized (downloadStore) {
                            if (!stopped) {
                                notifyProgress(cache);
                                if (outputFile != null) {
                                    reportProgress();
                                }
                            }
                        }
                    } else {
                        notifyProgress(cache);
                        if (outputFile != null) {
                            reportProgress();
                        }
                    }
                } finally {
                    if (outputFile != null) {
                        try {
                            outputFile.close2();
                        } catch (Throwable e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
            if (taskInfo.skipLengthCheck) {
                return;
            }
            long gap = this.offset - this.startOffset;
            if (gap >= 0 && this.contentLength >= 0 && this.contentLength != gap) {
                throw new DownloadException(1051, String.format(StringDecryptor.decrypt(""),
                        gap,
                        total,
                        contentLength,
                        chunkExpectedLength,
                        endOffset,
                        offset,
                        startOffset));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    /**
     * 根据配置创建读取流
     */
    private TaskStream createTaskStream(InputStream rawStream) {
        int bufferSize = AppContext.getBufferSize();
        // 1. 获取优化参数
        boolean enableOptimized = settings.getInt(StringDecryptor.decrypt(""), 0) == 1;

        // 2. 检查是否满足缓冲流的条件
        boolean isSingleSegmentTask = this.taskInfo.chunkCount == 1;
        boolean isLargeFile = this.taskInfo.totalBytes > 20 * 1024 * 1024;

        if (enableOptimized && isSingleSegmentTask && isLargeFile) {
            try {
                int maxBuffers = settings.getInt(StringDecryptor.decrypt(""), 4);
                TaskStream prefetchStream = new BufferedPrefetchReader(rawStream, bufferSize, maxBuffers);
                usesBufferedStream = true;
                return prefetchStream;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        TaskStream normalStream = new PlainStream(rawStream, bufferSize);
        usesBufferedStream = false;
        return normalStream;
    }


    private void reportProgress() {
        boolean flushSuccess = false;
        try {
            // 先刷新写入缓冲，成功后才同步进度
            this.outputFile.flushAndSync();
            flushSuccess = true;
        } catch (Exception ignored) {
        }
        if (flushSuccess) {

            this.taskInfo.setProgressFlushed(true);
            boolean isMultiThread = this.taskInfo.chunkCount > 1;
            DownloadDao provider = ProxyFactory.getDao(StorageUtil.isDownloadEnabled());
            if (isMultiThread) {
                // 更新分块进度和任务进度
                notifyProgress((Object) this.delegate);
                if (provider != null) {
                    provider.syncTaskInfo(this.taskInfo);
                } else {
                    delegate.findInfoAtOffset(this.taskInfo.getId(), this.taskInfo.getCurrentBytes());
                }
            } else {
                // 单线程下载逻辑，立即更新任务进度
                if (provider != null) {
                    provider.syncTaskInfo(this.taskInfo);
                } else {
                    delegate.findInfoAtOffset(this.chunk.id, this.offset);
                }
            }
            // 仅在成功报告后更新上次通知的字节数
            this.lastNotifiedBytes = this.offset;
        }
    }

    private void notifyProgress(Object store) {
        if (store == null) {
            return;
        }
        DownloadDao provider = null;
        final boolean isDatabase = store instanceof DownloadDatabase;
        if (isDatabase) {
            provider = ProxyFactory.getDao(StorageUtil.isDownloadEnabled());
            if (provider == null) {
                return;
            }
        }
        // Only the database is handed in as a DownloadDelegate; anything else is the cache, a TaskStore.
        TaskStore cacheStore = isDatabase ? null : (TaskStore) store;
        DownloadChunk targetChunk = this.chunk;
        if (targetChunk.isNotStarted()) {
            targetChunk = targetChunk.getFirstChild();
        }

        // targetChunk 可能为空
        if (targetChunk != null) {
            targetChunk.setDownloadedBytes(offset);
            if (isDatabase && provider != null) {
                provider.updateSegmentProgress(targetChunk.id, targetChunk.index, targetChunk.getStatus(), offset);
            } else {
                cacheStore.updateChildSegment(targetChunk.id, targetChunk.index, targetChunk.getStatus(), offset);
            }

            if (targetChunk.canStart()) {
                boolean isMain = false;
                if (targetChunk.isStalled()) {
                    long nextNodeBytes  = targetChunk.getNextSiblingBytes();
                    // 取较大的进度写入
                    if (nextNodeBytes  > offset) {
                        if (isDatabase && provider != null) {
                            provider.updateProgress(targetChunk.id, targetChunk.getStatus(), nextNodeBytes );
                        } else {
                            cacheStore.updateSegment(targetChunk.id, targetChunk.getStatus(), nextNodeBytes );
                        }
                        isMain = true;
                    }
                }
                if (!isMain) {
                    if (isDatabase && provider != null) {
                        provider.updateProgress(targetChunk.id, targetChunk.getStatus(), offset);
                    } else {
                        cacheStore.updateSegment(targetChunk.id, targetChunk.getStatus(), offset);
                    }
                }
            }
        } else if (chunk.isNotStarted()) {
            // targetChunk 为空时，直接更新当前 chunk
            if (isDatabase && provider != null) {
                provider.updateProgress(chunk.id, chunk.index, offset);
            } else {
                cacheStore.updateSegment(chunk.id, chunk.index, offset);
            }
        }
    }

    /**
     * 在不声明受检异常的情况下重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
