package com.calsator.download;

import android.annotation.SuppressLint;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.g;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.NameValuePair;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.IOException;
import java.util.List;

public class TaskConfig implements Runnable {

    private DownloadChunk downloadTask;
    private final DownloadTaskRegistry2 taskConfig;
    private final DownloadStore dispatcher;
    private TaskStore progressNotifier;
    private StreamProvider response;
    private DownloadRecord downloadInfo;
    public ChunkDownloader chunkDownloader;
    private volatile boolean stopped;
    private volatile boolean canceled;
    private DownloadChunk task;
    private boolean hasResponse = false;

    private static final  String PREFIX_TAG = "\u0840";


    public TaskConfig(DownloadChunk DownloadTask, DownloadTaskRegistry2 waitingTask, DownloadStore dispatcher) {
        this.downloadTask = DownloadTask;
        this.taskConfig = waitingTask;

        if (this.taskConfig != null) {
            this.downloadInfo = this.taskConfig.info;
        }

        this.dispatcher = dispatcher;
        progressNotifier = AppContext.getTaskStore();
        // 将Runnable和DownloadTask关联
        downloadTask.setCallback(this);
    }

    public TaskConfig(DownloadChunk DownloadTask, DownloadTaskRegistry2 waitingTask, StreamProvider response, DownloadStore dispatcher) {
        this(DownloadTask, waitingTask, dispatcher);
        this.response = response;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        task = downloadTask;
        try {
            do {
                // 将Runnable和当前分段关联
                task.setCallback(this);
                if (!downloadChunk(task)) {
                    task.setCancelled(false);
                    break;
                } else {
                    task.setCancelled(false);
                }

                if (isStopped()) {
                    break;
                }
                // 执行完之后查找下一个要执行的分段
                task = dispatcher.nextChunk(task.index);

                // 如果没有找到下一个分段，则退出
                if (isStopped() || task == null) {
                    break;
                }

                try {
                    Thread.sleep(50);
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            } while (true);
        } finally {
            if (task != null) {
                task.setCancelled(false);
            }
            releaseResponse();
            dispatcher.onChunkFinished(this);
        }
    }

    private boolean downloadChunk(DownloadChunk task) {
        while (true) {
            DownloadChunk firstChild = null;
            // 只使用与当前分段索引相同的第一个子分段
            if (task.isNotStarted() && task.hasChildren()) {
                firstChild = task.getFirstChild();
                if (firstChild != null && firstChild.index != task.index) {
                    firstChild = null;
                }
            }

            if (firstChild != null && firstChild.isStalled()) {
                return true;
            }

            // 下载起始偏移量
            long startOffset = task.getCurrentBytes();
            // 下载结束偏移量
            long endOffset = task.endOffset;
            // 出错时用于计算有效字节的偏移量
            long lastDownloadOffset = task.getCurrentBytes();

            if (firstChild != null) {
                lastDownloadOffset = firstChild.getCurrentBytes();
                startOffset = firstChild.getCurrentBytes();
                endOffset = firstChild.endOffset;
            }

            try {
                DownloadException baseException = null;
                // 是否已经开始由ChunkDownloader下载
                boolean downloadStarted = false;
                try {
                    if (isStopped()) {
                        return false;
                    }

                    final String url = downloadInfo.getCurrentUrl();

                    hasResponse = response != null;

                    task.finished = hasResponse;

                    try {
                        if (!hasResponse) {
                            List<NameValuePair> extraHeaders = StorageUtil.buildRequestHeaders(downloadInfo.extraHeaders, downloadInfo.etag, startOffset, endOffset);
                            extraHeaders.add(new NameValuePair(StringDecryptor.decrypt(""), String.valueOf(task.index)));
                            response = AppContext.createStream(downloadInfo.useDefaultSender, downloadInfo.އ, url, extraHeaders);
                        }
                    } catch (DownloadException downloadException) {
                        throw downloadException;
                    } catch (Throwable throwable) {
                        StorageUtil.wrapException(throwable, StringDecryptor.decrypt(""));
                    } finally {
                        // 上报服务器返回真实的状态码
                        if (response != null && dispatcher != null) {
                            try {
                                int responseCode = response.getStatusCode();
                                if (responseCode < 200 || responseCode >= 300) {
                                    dispatcher.onUnusableResponse(response);
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }

                    if (isStopped()) {
                        return false;
                    } else if (response == null) {
                        throw new DownloadException(1022, new IOException(StringDecryptor.decrypt("")));
                    }

                    if (!hasResponse) {
                        try {
                            int responseCode = response.getStatusCode();
                            if (!StorageUtil.isPartialContentCode(responseCode)) {
                                throw new DownloadException(1002, String.format(StringDecryptor.decrypt(""), String.valueOf(responseCode)));
                            }
                        } catch (DownloadException downloadException) {
                            throw downloadException;
                        } catch (Throwable throwable) {
                            StorageUtil.wrapException(throwable, StringDecryptor.decrypt(""));
                        }
                    }

                    chunkDownloader = new ChunkDownloader(downloadInfo, response, task, dispatcher);

                    // 存在子分段时，使用子分段的偏移量
                    if (firstChild != null) {
                        long remaining = firstChild.calcRemainingLength(false);
                        if (endOffset != 0 && endOffset >= startOffset) {
                            remaining = endOffset - startOffset + 1;
                        }
                        long currentBytes = firstChild.getCurrentBytes();
                        long chunkEnd = firstChild.endOffset;
                        chunkDownloader.offset = currentBytes;
                        chunkDownloader.startOffset = currentBytes;
                        chunkDownloader.endOffset = chunkEnd;
                        chunkDownloader.contentLength = remaining;
                    }

                    downloadStarted = true;
                    chunkDownloader.download();
                    return true;

                } catch (DownloadException streamException) {
                    baseException = streamException;
                } catch (Throwable throwable) {
                    if (isStopped()) {
                        return true;
                    }
                    try {
                        StorageUtil.wrapException(throwable, StringDecryptor.decrypt(""));
                    } catch (DownloadException downloadException) {
                        dispatcher.onFailed(downloadException);
                    }
                    return false;
                }

                if (!isStopped()) {
                    if (StorageUtil.isRangeError(baseException)) {
                        dispatcher.onChunkError(baseException, false);
                    } else if (dispatcher.canRetry(baseException)) {
                        if (StorageUtil.isRetryableIoError(baseException)) {
                            dispatcher.onChunkError(baseException, true);
                        } else {
                            long valid = 0;
                            if (downloadStarted) {
                                if (chunkDownloader == null) {
                                    dispatcher.onFailed(baseException);
                                    return false;
                                }
                                if (FlagUtil.hasFlag(32)) {
                                    valid = chunkDownloader.offset - chunkDownloader.lastNotifiedBytes;
                                    if (valid > 0) {
                                        notifyProgress(task, chunkDownloader.lastNotifiedBytes);
                                    } else if (valid < 0) {
                                        valid = 0;
                                    }
                                } else {
                                    valid = chunkDownloader.offset - lastDownloadOffset;
                                    // 通知主动更新
                                    notifyProgress(task, lastDownloadOffset);
                                }
                            }

                            g resumed = FlagUtil.hasFlag(16) ?
                                    dispatcher.retryAfterError(baseException, valid) :
                                    dispatcher.retryAfterNoSpace(baseException, valid);
                            if (resumed == g.֏) {
                                return false;
                            } else {
                                // 重新下载当前分段
                                task.finished = false;
                                releaseResponse();
                                continue;
                            }
                        }
                    } else {
                        if (downloadInfo.singleChunkFallbackEnabled && !downloadInfo.chunkingDisabled && downloadInfo.chunkCount > 1
                                && StorageUtil.canRetry(baseException, downloadInfo)) {
                            dispatcher.restartInSingleChunk(baseException);
                        } else {
                            dispatcher.onFailed(baseException);
                        }
                    }
                } else {
                    return true;
                }
                return false;
            } finally {
                releaseResponse();
            }
        }
    }

    private void notifyProgress(DownloadChunk task, long downloadOffset) {
        DownloadChunk firstChild;
        if (task.isNotStarted()) {
            firstChild = task.getFirstChild();
        } else {
            firstChild = task;
        }

        if (firstChild != null) {
            if (firstChild.canStart()) {
                progressNotifier.updateSegment(firstChild.id, firstChild.getStatus(), downloadOffset);
            }
            firstChild.setDownloadedBytes(downloadOffset);
            progressNotifier.updateChildSegment(firstChild.id, firstChild.index, firstChild.getStatus(), downloadOffset);
        } else if (task.isNotStarted()) {
            progressNotifier.updateSegment(task.id, task.index, downloadOffset);
        }
    }

    private void releaseResponse() {
        if (response != null) {
            response.release();
            response = null;
        }
    }

    private boolean isStopped() {
        return stopped || canceled;
    }

    public final void stop() {
        stopped = true;
        if (chunkDownloader != null) {
            chunkDownloader.cancel();
        }
    }

    public final void cancel() {
        canceled = true;
        if (chunkDownloader != null) {
            chunkDownloader.stop();
        }
    }

}
