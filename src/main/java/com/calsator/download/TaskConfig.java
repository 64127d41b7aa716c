package com.calsator.download;

import android.annotation.SuppressLint;

import com.ss.android.socialbase.downloader.exception.a;
import com.ss.android.socialbase.downloader.exception.g;
import com.ss.android.socialbase.downloader.model.b;
import com.ss.android.socialbase.downloader.model.c;
import com.ss.android.socialbase.downloader.model.e;

import java.io.IOException;
import java.util.List;

public class TaskConfig implements Runnable {

    private b downloadTask;
    private final DownloadTaskRegistry2 taskConfig;
    private final DownloadStore dispatcher;
    private TaskStore progressNotifier;
    private StreamProvider response;
    private c downloadInfo;
    public ChunkDownloader chunkDownloader;
    private volatile boolean stopped;
    private volatile boolean canceled;
    private b task;
    private boolean hasResponse = false;

    private static final  String PREFIX_TAG = "\u0840";


    public TaskConfig(b DownloadTask, DownloadTaskRegistry2 waitingTask, DownloadStore dispatcher) {
        this.downloadTask = DownloadTask;
        this.taskConfig = waitingTask;

        if (this.taskConfig != null) {
            this.downloadInfo = this.taskConfig.downloadInfo;
        }

        this.dispatcher = dispatcher;
        progressNotifier = AppContext.getInstance();
        // 将Runnable和DownloadTask关联
        downloadTask.֏(this);
    }

    public TaskConfig(b DownloadTask, DownloadTaskRegistry2 waitingTask, StreamProvider response, DownloadStore dispatcher) {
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
                task.֏(this);
                if (!downloadChunk(task)) {
                    task.֏(false);
                    break;
                } else {
                    task.֏(false);
                }

                if (isStopped()) {
                    break;
                }
                // 执行完之后查找下一个要执行的分段
                task = dispatcher.findLatestTask(task.ނ);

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
                task.֏(false);
            }
            releaseResponse();
            dispatcher.onTaskFinished(this);
        }
    }

    private boolean downloadChunk(b task) {
        while (true) {
            b firstChild = null;
            // 只使用与当前分段索引相同的第一个子分段
            if (task.ؠ() && task.ށ()) {
                firstChild = task.ހ();
                if (firstChild != null && firstChild.ނ != task.ނ) {
                    firstChild = null;
                }
            }

            if (firstChild != null && firstChild.ރ()) {
                return true;
            }

            // 下载起始偏移量
            long startOffset = task.ކ();
            // 下载结束偏移量
            long endOffset = task.ހ;
            // 出错时用于计算有效字节的偏移量
            long lastDownloadOffset = task.ކ();

            if (firstChild != null) {
                lastDownloadOffset = firstChild.ކ();
                startOffset = firstChild.ކ();
                endOffset = firstChild.ހ;
            }

            try {
                a baseException = null;
                // 是否已经开始由ChunkDownloader下载
                boolean downloadStarted = false;
                try {
                    if (isStopped()) {
                        return false;
                    }

                    final String url = downloadInfo.ފ();

                    hasResponse = response != null;

                    task.ޅ = hasResponse;

                    try {
                        if (!hasResponse) {
                            List<e> extraHeaders = DownloadUtils.buildRangeHeaders(downloadInfo.ކ, downloadInfo.ޗ, startOffset, endOffset);
                            extraHeaders.add(new e(StringDecryptor.decrypt(""), String.valueOf(task.ނ)));
                            response = AppContext.createStream(downloadInfo.ޕ, downloadInfo.އ, url, extraHeaders);
                        }
                    } catch (a downloadException) {
                        throw downloadException;
                    } catch (Throwable throwable) {
                        DownloadUtils.logException(throwable, StringDecryptor.decrypt(""));
                    } finally {
                        // 上报服务器返回真实的状态码
                        if (response != null && dispatcher != null) {
                            try {
                                int responseCode = response.b();
                                if (responseCode < 200 || responseCode >= 300) {
                                    dispatcher.handleBadResponse(response);
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }

                    if (isStopped()) {
                        return false;
                    } else if (response == null) {
                        throw new a(1022, new IOException(StringDecryptor.decrypt("")));
                    }

                    if (!hasResponse) {
                        try {
                            int responseCode = response.b();
                            if (!DownloadUtils.isPartialContentCode(responseCode)) {
                                throw new a(1002, String.format(StringDecryptor.decrypt(""), String.valueOf(responseCode)));
                            }
                        } catch (a downloadException) {
                            throw downloadException;
                        } catch (Throwable throwable) {
                            DownloadUtils.logException(throwable, StringDecryptor.decrypt(""));
                        }
                    }

                    chunkDownloader = new ChunkDownloader(downloadInfo, response, task, dispatcher);

                    // 存在子分段时，使用子分段的偏移量
                    if (firstChild != null) {
                        long remaining = firstChild.ؠ(false);
                        if (endOffset != 0 && endOffset >= startOffset) {
                            remaining = endOffset - startOffset + 1;
                        }
                        long currentBytes = firstChild.ކ();
                        long chunkEnd = firstChild.ހ;
                        chunkDownloader.currentOffset = currentBytes;
                        chunkDownloader.startOffset = currentBytes;
                        chunkDownloader.endOffset = chunkEnd;
                        chunkDownloader.contentLength = remaining;
                    }

                    downloadStarted = true;
                    chunkDownloader.download();
                    return true;

                } catch (a streamException) {
                    baseException = streamException;
                } catch (Throwable throwable) {
                    if (isStopped()) {
                        return true;
                    }
                    try {
                        DownloadUtils.logException(throwable, StringDecryptor.decrypt(""));
                    } catch (a downloadException) {
                        dispatcher.clearTask(downloadException);
                    }
                    return false;
                }

                if (!isStopped()) {
                    if (DownloadUtils.isRangeError(baseException)) {
                        dispatcher.handleError(baseException, false);
                    } else if (dispatcher.canRetry(baseException)) {
                        if (DownloadUtils.shouldRetry(baseException)) {
                            dispatcher.handleError(baseException, true);
                        } else {
                            long valid = 0;
                            if (downloadStarted) {
                                if (chunkDownloader == null) {
                                    dispatcher.clearTask(baseException);
                                    return false;
                                }
                                if (FlagUtil.hasFlag(32)) {
                                    valid = chunkDownloader.currentOffset - chunkDownloader.lastNotifiedBytes;
                                    if (valid > 0) {
                                        notifyProgress(task, chunkDownloader.lastNotifiedBytes);
                                    } else if (valid < 0) {
                                        valid = 0;
                                    }
                                } else {
                                    valid = chunkDownloader.currentOffset - lastDownloadOffset;
                                    // 通知主动更新
                                    notifyProgress(task, lastDownloadOffset);
                                }
                            }

                            g resumed = FlagUtil.hasFlag(16) ?
                                    dispatcher.handleErrorWithBytes(baseException, valid) :
                                    dispatcher.handleRetryWithBytes(baseException, valid);
                            if (resumed == g.֏) {
                                return false;
                            } else {
                                // 重新下载当前分段
                                task.ޅ = false;
                                releaseResponse();
                                continue;
                            }
                        }
                    } else {
                        if (downloadInfo.ྈ && !downloadInfo.ྉ && downloadInfo.ޢ > 1
                                && DownloadUtils.shouldSplitChunk(baseException, downloadInfo)) {
                            dispatcher.resetTask(baseException);
                        } else {
                            dispatcher.clearTask(baseException);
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

    private void notifyProgress(b task, long downloadOffset) {
        b firstChild;
        if (task.ؠ()) {
            firstChild = task.ހ();
        } else {
            firstChild = task;
        }

        if (firstChild != null) {
            if (firstChild.ނ()) {
                progressNotifier.updateChunk(firstChild.֏, firstChild.֏(), downloadOffset);
            }
            firstChild.֏(downloadOffset);
            progressNotifier.updateChunk(firstChild.֏, firstChild.ނ, firstChild.֏(), downloadOffset);
        } else if (task.ؠ()) {
            progressNotifier.updateChunk(task.֏, task.ނ, downloadOffset);
        }
    }

    private void releaseResponse() {
        if (response != null) {
            response.d();
            response = null;
        }
    }

    private boolean isStopped() {
        return stopped || canceled;
    }

    public final void stop() {
        stopped = true;
        if (chunkDownloader != null) {
            chunkDownloader.pause();
        }
    }

    public final void cancel() {
        canceled = true;
        if (chunkDownloader != null) {
            chunkDownloader.stop();
        }
    }

}
