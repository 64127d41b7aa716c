/*
 * Runs one download task on a worker thread. run() checks whether the task may start, then
 * runDownload() reconciles the record with the stored copy, probes the server through a head or
 * download connection, preallocates the target file after checking free space, and streams the
 * data through either one ChunkDownloader or several TaskConfig chunk workers. The workers report
 * back through the DownloadStore callbacks in this class. These callbacks share runStatus, the
 * downloadInfo record and the retryLeft counter with the download thread. endRun() turns the final
 * runStatus into a handler notification, a scheduled alarm retry or a rerun request, and run()
 * keeps looping while a rerun is requested.
 */
package com.ss.android.socialbase.downloader.l;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calsator.download.AppContext;
import com.calsator.download.BaseTaskScheduler;
import com.calsator.download.CacheLimits;
import com.calsator.download.ChunkDownloader;
import com.calsator.download.DebugLog;
import com.calsator.download.DelegatingHttpResponse;
import com.calsator.download.DownloadFileWriter;
import com.calsator.download.DownloadReporter2;
import com.calsator.download.DownloadTaskHandler2;
import com.calsator.download.DownloadTaskRegistry2;
import com.calsator.download.DownloadTaskScheduler;
import com.calsator.download.ErrorMessages;
import com.calsator.download.FlagUtil;
import com.calsator.download.HttpResponse2;
import com.calsator.download.IntervalList;
import com.calsator.download.JsonHandler;
import com.calsator.download.LongCombiner;
import com.calsator.download.LongToIntMapper;
import com.calsator.download.NetworkRetryScheduler;
import com.calsator.download.NonEmptyListFlag;
import com.calsator.download.PendingTaskPool;
import com.calsator.download.DownloadStore;
import com.calsator.download.InstallHelper;
import com.calsator.download.ProgressCallback;
import com.calsator.download.ReadyCheck;
import com.calsator.download.Refreshable;
import com.calsator.download.RequestSession;
import com.calsator.download.Scheduler;
import com.calsator.download.SettingsStore;
import com.calsator.download.SpeedMonitor;
import com.calsator.download.StorageUtil;
import com.calsator.download.StreamProvider;
import com.calsator.download.StringDecoder;
import com.calsator.download.TaskConfig;
import com.calsator.download.TaskStatusResolver;
import com.calsator.download.TaskStore;
import com.calsator.download.TrafficMonitor;
import com.ss.android.socialbase.downloader.b.j;
import com.ss.android.socialbase.downloader.b.k;
import com.ss.android.socialbase.downloader.exception.b;
import com.ss.android.socialbase.downloader.exception.DefaultDownloadException;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.RangeMismatchException;
import com.ss.android.socialbase.downloader.exception.f;
import com.ss.android.socialbase.downloader.exception.g;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.NameValuePair;
import com.ss.android.socialbase.downloader.i.h;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLHandshakeException;

/**
 * Implements DownloadStore so chunk workers and the single ChunkDownloader can call back into this
 * object for space checks, errors, retries and further work, and Runnable so it can run on an
 * executor thread.
 */
public class DownloadRunnable implements DownloadStore, Runnable {
    private static final String TAG;
    /**
     * Receives the status, progress and error notifications produced by this class; it is built
     * from the same request and the Handler passed to the constructor.
     */
    public final DownloadTaskHandler2 taskHandler;
    /**
     * True from construction until endRun decides the task is finished; a rerun request leaves it
     * true.
     */
    public final AtomicBoolean running;
    public final DownloadTaskRegistry2 request;
    private AlarmManager alarmManager;

    /**
     * Task record taken from the request. Nearly every method reads or mutates it, and it is
     * written back to taskStore at key points so progress survives a restart. It stays null only
     * when the constructor received a null request.
     */
    private com.ss.android.socialbase.downloader.model.DownloadRecord downloadInfo;

    /**
     * Used by retryAfterNoSpace to ask for new URLs after a 1047 error; null disables that lookup.
     */
    private Scheduler urlRetryScheduler;
    private HttpResponse2 headConnection;
    /**
     * Set by handleResponse from the status code and range header; together with lengthUnknown it
     * decides whether chunking is possible.
     */
    private boolean rangeSupported;
    private boolean hasDownloadedData;
    /**
     * Maps the used and remaining retry counts to a wait time for getRetryDelay.
     */
    private LongCombiner retryDelayStrategy;
    private boolean fullContent;
    private ProgressCallback spaceInterceptor;
    public Future future;
    /**
     * True when handleResponse could not learn a content length; chunking and preallocation are
     * then skipped.
     */
    private boolean lengthUnknown;
    private LongToIntMapper chunkStrategy;
    private TaskStatusResolver chunkAdjuster;
    private final LongToIntMapper defaultChunkStrategy;
    private final TaskStatusResolver defaultChunkAdjuster;
    private final TaskStore taskStore;
    /**
     * True when the current pass downloads through one ChunkDownloader. It changes how
     * onChunkFinished and the no-space cleanup in canRetry behave.
     */
    private boolean singleChunk;
    /**
     * Workers for the current multi-chunk pass. pause and cancelChunkTasks iterate over a clone
     * because onChunkFinished removes entries from worker threads.
     */
    private final ArrayList<TaskConfig> chunkTasks = new ArrayList<>();

    /**
     * Volatile because pause() reads it from another thread to stop the single-chunk download.
     */
    public volatile ChunkDownloader chunkDownloader;

    /**
     * Shared end state, written by the download thread, by pause() from other threads and by
     * worker callbacks; handleEndStatus dispatches on it. pause() sets k.ؠ, and the single-chunk
     * start maps k.ހ to status -4 and k.ؠ to status -2.
     */
    public volatile k runStatus = k.֏;
    /**
     * Extra passes run() grants without checks when endRun asks for a rerun; once it reaches zero,
     * each further rerun first checks the byte counts.
     */
    private volatile int rerunsLeft = 5;
    /**
     * Set by endRun when handleEndStatus did not finish the task; run() reads it to start another
     * pass, and runDownload clears it after skipping the start notification.
     */
    private boolean rerunRequested = false;
    /**
     * Once a head response has been rejected, later iterations skip the head request, and
     * downloadChunks may then hand the download connection to chunk zero.
     */
    private boolean headRequestFailed = false;

    private StreamProvider downloadConnection;

    /**
     * Byte position beyond which checkSpace measures free storage again; zero turns the check off.
     */
    private long nextSpaceCheckBytes;
    /**
     * Path of an already complete file found while syncing the record; it decides between the two
     * success end states.
     */
    private String existingFilePath;
    /**
     * Error that handleEndStatus reports for the failed and chunk-error end states.
     */
    private volatile DownloadException lastError;

    /**
     * Retries left for the current URL. It stays null when the record was null at construction,
     * and every retry path then fails with code 1043.
     */
    private AtomicInteger retryLeft;

    /**
     * Ensures a single-chunk no-space error clears the task's files only once per runnable.
     */
    private volatile boolean noSpaceCleaned = false;

    static {
        TAG = "";
    }

    /**
     * The retry delay strategy is chosen in this order: the request's own strategy, an
     * IntervalList parsed from the record's retryDelayIntervals text, then the application
     * default.
     */
    public DownloadRunnable(DownloadTaskRegistry2 u, Handler handler) {

        request = u;
        if (u != null) {
            downloadInfo = u.info;
            chunkStrategy = u.chunkStrategy;
            chunkAdjuster = u.chunkAdjuster;
            urlRetryScheduler = u.urlRetryScheduler;
            spaceInterceptor = u.spaceInterceptor;

            LongCombiner delayStrategy = u.retryDelayStrategy;
            if (delayStrategy == null && downloadInfo != null) {
                String s = downloadInfo.retryDelayIntervals;
                delayStrategy = !TextUtils.isEmpty(s) ? new IntervalList(s) : AppContext.getRetryDelayStrategy();
            }
            retryDelayStrategy = delayStrategy == null ? AppContext.getRetryDelayStrategy() : delayStrategy;
        }
        // Runs after downloadInfo is assigned because it derives the retry budget from the
        // record's counters.
        resetRetryLeft();

        taskStore = AppContext.getTaskStore();
        defaultChunkStrategy = AppContext.getChunkCountStrategy();
        defaultChunkAdjuster = AppContext.getChunkAdjustStrategy();

        taskHandler = new DownloadTaskHandler2(u, handler);
        // retryAfterNoSpace only chooses the alarm retry state when this is not null.
        alarmManager = AppContext.getAlarmManager();
        running = new AtomicBoolean(true);
    }

    /**
     * The budget is retryCount minus backupUrlSwitchCount, clamped at zero. For example, 5 retries
     * with 2 switches leave 3, while 1 with 2 leaves 0. Once created, the AtomicInteger is reused
     * so that worker callbacks holding this object see the new value.
     */
    private void resetRetryLeft() {
        if (downloadInfo == null) {
            return;
        }
        int retryCount = downloadInfo.retryCount - downloadInfo.backupUrlSwitchCount;
        if (retryCount < 0) {
            retryCount = 0;
        }

        if (retryLeft == null) {
            retryLeft = new AtomicInteger(retryCount);
        } else {
            retryLeft.set(retryCount);
        }

    }

    /**
     * Can be called from any thread. With a ChunkDownloader active, stop() ends it and the
     * download thread reaches endRun through runDownload's finally block. Without one, the
     * connections are closed and endRun runs here directly. Chunk workers are then stopped from a
     * copy of the list.
     */
    public final void pause() {
        runStatus = k.ؠ;

        if (chunkDownloader != null) {
            chunkDownloader.stop();
        } else {
            closeConnections();
            // Set again right before endRun, which reads it to choose onPaused and to skip the
            // scheduler notification.
            runStatus = k.ؠ;
            endRun();
        }

        try {
            for (TaskConfig task : (ArrayList<TaskConfig>) chunkTasks.clone()) {
                if (task != null) {
                    task.stop();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void run() {
        // Download work runs at background priority so it competes less with foreground threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        boolean invalidRetry = false;
        try {
            // The request's ReadyCheck can veto the start. When it returns true, the task is
            // stored as stopped, given status -7 and reported without any network work. A throwing
            // check counts as no veto.
            ReadyCheck check = request.network;
            invalidRetry = check != null && check.check();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (invalidRetry) {
            DownloadTaskHandler2 handler = taskHandler;
            handler.taskInfo.setStatus(-7);
            try {
                handler.database.markTaskStopped(handler.taskInfo.getId());
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            }
            handler.notifyStatus(-7, null, true);
            return;
        }
        // Only status 1 or a record waiting for restart may start. Statuses -2 and -4 are only
        // reported with code 1003, and any other status is additionally failed with code 1000.
        int statusCode = downloadInfo.getStatus();
        boolean canRun = false;
        if (statusCode == 1 || downloadInfo.isWaitingForRestart()) {
            canRun = true;
        } else if (statusCode == -2 || statusCode == -4) {
            canRun = false;
        } else {
            onFailed(new DownloadException(1000, StringDecoder.decode("") + statusCode));
        }
        if (!canRun) {
            DownloadReporter2.report(request.context, downloadInfo,
                    new DownloadException(1003, StringDecoder.decode("")),
                    downloadInfo != null ? downloadInfo.getStatus() : 0);
            return;
        }
        // Each pass is one runDownload call. The first five reruns happen unconditionally. After
        // that, a rerun stops with 1027 when current and total bytes differ, or with 1026 when
        // they match at zero or less; otherwise another pass starts.
        for (;;) {
            runDownload();
            if (!rerunRequested) {
                return;
            }
            if (rerunsLeft > 0) {
                rerunsLeft--;
            } else if (downloadInfo.getCurrentBytes() != downloadInfo.totalBytes) {
                DebugLog.log(TAG, downloadInfo.toLogString());
                taskHandler.onError(new f(1027, StringDecoder.decode("") + downloadInfo.sizeMismatchRetryState));
                return;
            } else if (downloadInfo.getCurrentBytes() <= 0) {
                DebugLog.log(TAG, downloadInfo.toLogString());
                taskHandler.onError(new f(1026, StringDecoder.decode("") + downloadInfo.sizeMismatchRetryState));
                return;
            } else if (downloadInfo.totalBytes <= 0) {
                DebugLog.log(TAG, downloadInfo.toLogString());
                taskHandler.onError(new f(1044, StringDecoder.decode("") + downloadInfo.sizeMismatchRetryState));
                return;
            }
        }
    }

    /**
     * Performs one pass. It syncs the record with the store, handles already finished or duplicate
     * tasks, then loops over connect, preallocate and download until success, a final failure, a
     * pause or a cancel. The outer finally routes every return through endRun.
     */
    private void runDownload() {
        try {
            boolean startDispatched = false;
            boolean fileExists = false;
            // Clears the end state left by the previous pass; the start time and a timestamp
            // setting are refreshed for the same reason.
            runStatus = k.֏;
            downloadInfo.runStartUptime = SystemClock.uptimeMillis();
            downloadInfo.putSettingsValue(StringDecoder.decode(""), System.currentTimeMillis());
            downloadInfo.downloadStartNanos = 0L;
            // A missing stored record, or one with status 0, means a fresh start. Otherwise the
            // stored progress is copied into the running record, and a complete file at the same
            // path throws b to skip straight to the existing-file handling.
            try {
                int taskId = downloadInfo.getId();
                if (taskStore != null) {
                    if (FlagUtil.hasFlag(2048)) {
                        taskStore.awaitReady();
                    }
                    com.ss.android.socialbase.downloader.model.DownloadRecord info = taskStore.getTask(taskId);
                    if (info == null || info.getStatus() == 0) {
                        downloadInfo.resetForStart();
                        startDispatched = true;
                    } else {
                        String backupUrl = downloadInfo.savePath;
                        String cacheName = downloadInfo.md5;
                        downloadInfo.copyFrom(info, true);
                        // backupUrl holds the save path captured before copyFrom ran, so this
                        // compares the requested directory with the stored one.
                        if (backupUrl.equals(info.savePath) && StorageUtil.isFileComplete(info, false, cacheName)) {
                            throw new b(info.fileName);
                        }
                        // A stored record whose regenerated id no longer matches the running id is
                        // deleted, and the current record is written back under the running id.
                        if (AppContext.generateTaskId(info) != taskId) {
                            try {
                                taskStore.removeTask(taskId);
                            } catch (SQLiteException e2) {
                                e2.printStackTrace();
                            }
                            startDispatched = true;
                        }
                        if (FlagUtil.hasFlag(4096) && info != downloadInfo) {
                            startDispatched = true;
                        }
                    }

                    if (startDispatched) {
                        try {
                            taskStore.putTask(downloadInfo);
                        } catch (SQLiteException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                // The budget is recomputed because copyFrom may have changed the record's retry
                // counters.
                resetRetryLeft();
            } catch (b ex) {
                DebugLog.log(TAG, StringDecoder.decode("") + ex.a);
                existingFilePath = ex.a;
                fileExists = true;
            } catch (Throwable t4) {
                if (request != null && downloadInfo != null) {
                    DownloadReporter2.report(request.context, downloadInfo,
                            new DownloadException(1003,
                                    StorageUtil.buildErrorMessage(t4, StringDecoder.decode(""))),
                            downloadInfo.getStatus());
                }
            }
            // Runs only on a first pass, not a rerun. A record waiting for restart has its
            // retry-delay, async-handling and size-mismatch states advanced from their pending
            // values. Otherwise the database entry is paused and status 2 is announced, preceded
            // by 6 when a resuming task's temp file is missing.
            if (!rerunRequested) {
                DownloadTaskHandler2 handler = taskHandler;
                if (handler.taskInfo.isWaitingForRestart()) {
                    com.ss.android.socialbase.downloader.model.DownloadRecord info = handler.taskInfo;
                    int status = info.getStatus();
                    if (status == 7 || info.retryDelayState == j.ؠ) {
                        info.retryDelayState = j.ހ;
                    }
                    if (status == 8 || (info.asyncHandleState == com.ss.android.socialbase.downloader.b.a.ؠ
                            || info.asyncHandleState == com.ss.android.socialbase.downloader.b.a.ހ)) {
                        info.asyncHandleState = com.ss.android.socialbase.downloader.b.a.ށ;
                    }
                    if (info.sizeMismatchRetryState == com.ss.android.socialbase.downloader.b.b.ؠ) {
                        info.sizeMismatchRetryState = com.ss.android.socialbase.downloader.b.b.ހ;
                    }
                } else {
                    handler.database.pauseTask(handler.taskInfo.getId());
                    com.ss.android.socialbase.downloader.model.DownloadRecord info = handler.taskInfo;
                    boolean tempFileMissing = info.resuming && !TextUtils.isEmpty(info.getTempDir())
                            && !TextUtils.isEmpty(StorageUtil.quoteIfNotEmpty(info.fileName))
                            && !new File(info.getTempDir(), StorageUtil.quoteIfNotEmpty(info.fileName)).exists();
                    if (tempFileMissing) {
                        handler.setStatus(6);
                    }
                    handler.setStatus(2);
                }
            }
            // Cleared here so that only the coming endRun decides whether another pass follows.
            rerunRequested = false;

            if (checkPausedOrCancelled()) {
                return;
            }

            // A found file at the target path ends the pass as a plain success. A file at another
            // path takes the end branch that stores the record and calls renameFile with that
            // path.
            if (!TextUtils.isEmpty(existingFilePath) && fileExists) {
                if (existingFilePath.equals(downloadInfo.getTargetFilePath())) {
                    runStatus = k.ނ;
                } else {
                    runStatus = k.ޅ;
                }
                return;
            }

            // The first active runner starts TrafficMonitor sampling through startCount, and
            // handleEndStatus calls stop(); a monitoring failure does not affect the download.
            final TrafficMonitor monitor = TrafficMonitor.getInstance();
            try {
                if (monitor.startCount.getAndIncrement() == 0) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.log(TrafficMonitor.TAG, StringDecoder.decode(""));
                    }
                    monitor.handler.sendEmptyMessage(1);
                    monitor.startTime = SystemClock.uptimeMillis();
                }
            } catch (Throwable e3) {
            }

            // Each iteration repeats the whole connect and download sequence. A retryable
            // DownloadException or a class a throwable continues the loop, and every other outcome
            // returns. The finally block closes both connections so each iteration opens fresh
            // ones.
            while (true) {
                if (checkPausedOrCancelled()) {
                    return;
                }
                try {
                    // Path problems fail with codes 1028 to 1031 before any network work, and a
                    // missing save directory is created here.
                    if (TextUtils.isEmpty(downloadInfo.savePath)) {
                        throw new DownloadException(1028, StringDecoder.decode(""));
                    }
                    if (TextUtils.isEmpty(downloadInfo.fileName)) {
                        throw new DownloadException(1029, StringDecoder.decode(""));
                    }
                    File saveDir = new File(downloadInfo.savePath);
                    if (!saveDir.exists()) {
                        if (!saveDir.mkdirs()) {
                            throw new DownloadException(1030, StringDecoder.decode(""));
                        }
                    } else if (!saveDir.isDirectory()) {
                        throw new DownloadException(1031, StringDecoder.decode(""));
                    }

                    // May throw 1009 when the file is already complete, 1025 when an identical
                    // task is running, or class a after adopting a duplicate's progress.
                    checkDuplicateTask();

                    if (downloadInfo.onlyWifi && !StorageUtil.hasPermission(AppContext.getContext(), StringDecoder.decode(""))) {
                        throw new f(1019, String.format(StringDecoder.decode(""), StringDecoder.decode("")));
                    }

                    if (!downloadInfo.isNetworkAllowed()) {
                        throw new DefaultDownloadException();
                    }

                    // Bytes already on disk decide between resume and fresh start. With nothing
                    // downloaded, stale segments and files are cleared so the pass starts from
                    // byte zero.
                    List<DownloadChunk> chunkList = taskStore.getSegments(downloadInfo.getId());
                    long totalLength = StorageUtil.getCompletedBytes(downloadInfo);
                    downloadInfo.setCurrentBytes(totalLength);

                    hasDownloadedData = totalLength > 0;

                    if (!hasDownloadedData) {
                        taskStore.removeSegments(downloadInfo.getId());
                        StorageUtil.cleanupTask(downloadInfo);
                    }

                    // userAgent holds the record's current URL and is passed as the URL to every
                    // connection opened below.
                    String userAgent = downloadInfo.getCurrentUrl();

                    if (checkPausedOrCancelled()) {
                        return;
                    }

                    // Resume offset: zero on a fresh start, otherwise the position StorageUtil
                    // reports for the partial file.
                    long downloaded = 0;
                    if (hasDownloadedData) {
                        downloaded = StorageUtil.getResumePosition(downloadInfo);
                    }

                    // Index -1 marks a probe chunk running from the resume offset to the end of
                    // the file; its length is the total minus the downloaded bytes, for example
                    // 1000 minus 400 gives 600. It is passed with the stored etag to
                    // buildRequestHeaders.
                    DownloadChunk.Builder chunkBuilder =
                            new DownloadChunk.Builder(downloadInfo.getId());
                    chunkBuilder.index = -1;
                    chunkBuilder.startOffset = 0L;
                    chunkBuilder.lastCheckpoint = downloaded;
                    chunkBuilder.downloadedBytes = downloaded;
                    chunkBuilder.endOffset = 0L;
                    chunkBuilder.length = downloadInfo.totalBytes - downloaded;
                    DownloadChunk firstChunk = chunkBuilder.build();

                    List<NameValuePair> headers = StorageUtil.buildRequestHeaders(downloadInfo.extraHeaders, downloadInfo.etag, firstChunk);

                    // Reuse type 0 is the default. A single-chunk task may instead take a pending
                    // session from PendingTaskPool, which is recorded as reuse type 1.
                    downloadInfo.setConnectionReuseType(0);
                    if (downloadInfo.chunkCount == 1) {
                        RequestSession session = PendingTaskPool.Holder.getInstance().takePendingTask(userAgent, headers);
                        if (session != null) {
                            headConnection = session;
                            downloadInfo.setConnectionReuseType(1);
                        }
                    }

                    // A head request is only tried when the record enables it and no earlier
                    // iteration rejected one; a failure to create it is stored on the record as
                    // text.
                    if (headConnection == null && !headRequestFailed && downloadInfo.headRequestEnabled) {
                        try {
                            headConnection = AppContext.createHeadConnection(userAgent, headers);
                        } catch (Throwable e4) {
                            downloadInfo.headRequestError = StorageUtil.throwableToString(e4);
                        }
                    }

                    // handleResponse reads the status and headers to decide range support,
                    // restarts and the total length. If the head response is rejected for any
                    // reason, the download connection is opened and checked instead.
                    if (headConnection == null) {
                        openDownloadConnection(userAgent, headers);
                        handleResponse(downloadConnection, downloaded);
                    } else {
                        try {
                            handleResponse(headConnection, downloaded);
                        } catch (Throwable headThrowable) {
                            // The head response could not be used, retry with the download connection.
                            headRequestFailed = true;
                            openDownloadConnection(userAgent, headers);
                            handleResponse(downloadConnection, downloaded);
                        }
                    }

                    if (checkPausedOrCancelled()) {
                        return;
                    }
                    // Preallocation is skipped when the length is unknown. Otherwise remaining
                    // bytes are compared with free storage and the file is sized before any data
                    // is written.
                    long contentLength = downloadInfo.totalBytes;
                    final String targetPath = downloadInfo.getTempDir();
                    final String targetName = StorageUtil.quoteIfNotEmpty(downloadInfo.fileName);
                    if (!StorageUtil.isUnknownLength(contentLength)) {
                        DownloadFileWriter writer = StorageUtil.openFileWriter(targetPath, targetName, -1);
                        try {
                            // bytesRemaining is the gap between the expected length and the bytes
                            // the file already holds; for example, 1000 expected with 400 present
                            // leaves 600.
                            long existingLength = new File(targetPath, targetName).length();
                            long bytesRemaining = contentLength - existingLength;
                            long freeBlocks = StorageUtil.getAvailableSpace(targetPath);
                            SettingsStore settings = SettingsStore.get(downloadInfo.getId());
                            long allocLength;
                            boolean fullAlloc;
                            // When this setting is 1, a shortage is tolerated: a reserve is kept
                            // free and nextSpaceCheckBytes schedules a later recheck. Without the
                            // setting, any shortage throws RangeMismatchException at once.
                            if (settings.getInt(StringDecoder.decode(""), 0) == 1) {
                                nextSpaceCheckBytes = 0;
                                // A file at or beyond the expected size tells nothing about
                                // progress, so the record's counters supply the remaining bytes
                                // instead.
                                if (bytesRemaining <= 0) {
                                    bytesRemaining = downloadInfo.totalBytes - downloadInfo.getCurrentBytes();
                                }
                                if (freeBlocks < bytesRemaining) {
                                    DebugLog.warn(TAG, StringDecoder.decode("")
                                            + InstallHelper.formatSize(contentLength)
                                            + StringDecoder.decode("")
                                            + InstallHelper.formatSize(existingLength)
                                            + StringDecoder.decode("")
                                            + InstallHelper.formatSize(bytesRemaining)
                                            + StringDecoder.decode("")
                                            + InstallHelper.formatSize(freeBlocks)
                                            + StringDecoder.decode(""));
                                    if (freeBlocks > 0) {
                                        // Reserve in MiB, default 100. Example: with 500 MiB free,
                                        // 100 reserved leaves 400 MiB usable, so checkSpace looks
                                        // again after 400 more MiB. With 80 MiB free the result is
                                        // negative and the pass stops with RangeMismatchException.
                                        int tempSize = settings.getInt(StringDecoder.decode(""), 100);
                                        if (tempSize > 0) {
                                            long subtractBytes = freeBlocks - tempSize * 1048576L;
                                            DebugLog.warn(TAG, StringDecoder.decode("") + tempSize
                                                    + StringDecoder.decode("")
                                                    + InstallHelper.formatSize(subtractBytes)
                                                    + StringDecoder.decode(""));
                                            if (subtractBytes <= 0) {
                                                throw new RangeMismatchException(freeBlocks, bytesRemaining);
                                            }
                                            nextSpaceCheckBytes = downloadInfo.getCurrentBytes() + subtractBytes;
                                            freeBlocks = subtractBytes;
                                        }
                                        // allocLength is free plus existing bytes, capped at the
                                        // content length. With content 1000 and existing 400,
                                        // usable 300 gives 700 while usable 800 gives 1000; an
                                        // existing file already at full size also gives 1000.
                                        if (existingLength >= contentLength
                                                || (allocLength = freeBlocks + existingLength) > contentLength) {
                                            allocLength = contentLength;
                                        }
                                        fullAlloc = true;
                                    } else {
                                        // With no measurable free space a setting is read again.
                                        // Unless it is 1 the pass fails with 1052; otherwise the
                                        // file is sized in full, and an allocation failure is not
                                        // treated as fatal.
                                        if (settings.getInt(StringDecoder.decode(""), 0) != 1) {
                                            throw new DownloadException(1052,
                                                    StringDecoder.decode("")
                                                    + StringDecoder.decode(freeBlocks == 0L ? "" : "")
                                                    + StringDecoder.decode(""));
                                        }
                                        allocLength = contentLength;
                                        fullAlloc = false;
                                    }
                                } else {
                                    allocLength = contentLength;
                                    fullAlloc = true;
                                }
                            } else if (freeBlocks > 0) {
                                if (freeBlocks < bytesRemaining) {
                                    throw new RangeMismatchException(freeBlocks, bytesRemaining);
                                }
                                allocLength = contentLength;
                                fullAlloc = true;
                            } else {
                                throw new DownloadException(1052,
                                        StringDecoder.decode("")
                                        + StringDecoder.decode(freeBlocks == 0L ? "" : "")
                                        + StringDecoder.decode(""));
                            }

                            // Tries to size the file to the full length first. On failure, a
                            // smaller size is tried when allocLength lies strictly between the
                            // existing and content lengths. fullAlloc decides whether a failed
                            // allocation aborts with 1040 or is ignored.
                            try {
                                writer.setLength(contentLength);
                            } catch (Throwable allocThrowable) {
                                DebugLog.error(TAG, StringDecoder.decode("") + allocThrowable
                                        + StringDecoder.decode("") + fullAlloc);
                                if (allocLength >= contentLength || allocLength <= 0 || allocLength <= existingLength) {
                                    if (fullAlloc) {
                                        throw new DownloadException(1040, allocThrowable);
                                    }
                                } else {
                                    try {
                                        writer.setLength(allocLength);
                                    } catch (Throwable allocThrowable2) {
                                        DebugLog.error(TAG, StringDecoder.decode("") + allocThrowable2
                                                + StringDecoder.decode("") + fullAlloc);
                                        if (fullAlloc) {
                                            throw new DownloadException(1040, allocThrowable2);
                                        }
                                    }
                                }
                            }
                        } finally {
                            try {
                                // The writer is closed whether or not allocation succeeded; a
                                // close failure is only printed.
                                writer.close2();
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                    }

                    // Multi-chunk download needs range support, a known length and chunking not
                    // disabled. It applies to a fresh start, or to a resume whose record already
                    // had several chunks.
                    boolean processChunkThread = downloadInfo != null && (!hasDownloadedData || downloadInfo.chunkCount > 1)
                            && !downloadInfo.chunkingDisabled && rangeSupported && !lengthUnknown;

                    int chunkCount = 1;
                    if (processChunkThread) {
                        // A resume keeps the stored segment count, or the record's count when no
                        // list was stored. A fresh start maps the length to a base count, then
                        // adjusts it for the measured speed level, which is also saved on the
                        // record. Counts below one become one.
                        if (hasDownloadedData) {
                            chunkCount = chunkList != null ? chunkList.size() : downloadInfo.chunkCount;
                        } else {
                            int largeFileSize = chunkStrategy != null ? chunkStrategy.map(contentLength) : defaultChunkStrategy.map(contentLength);
                            h chunkSizeType = SpeedMonitor.getInstance().getSpeedLevel();
                            DebugLog.log(TAG, String.format(StringDecoder.decode(""), chunkSizeType.name()));
                            downloadInfo.networkQuality = chunkSizeType.name();
                            chunkCount = chunkAdjuster != null ? chunkAdjuster.resolveStatus(largeFileSize, chunkSizeType)
                                    : defaultChunkAdjuster.resolveStatus(largeFileSize, chunkSizeType);
                        }
                        if (chunkCount <= 0) {
                            chunkCount = 1;
                        }
                    }

                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.log(TAG, String.format(StringDecoder.decode(""),
                                String.valueOf(chunkCount), downloadInfo.fileName, String.valueOf(contentLength)));
                    }

                    if (checkPausedOrCancelled()) {
                        return;
                    }

                    if (chunkCount <= 0) {
                        throw new DownloadException(1032, StringDecoder.decode(""));
                    }

                    singleChunk = (chunkCount == 1);

                    // A single chunk is streamed by one ChunkDownloader on this thread through the
                    // download connection. The segment count is stored as 1 first so a later
                    // resume expects no chunks. A pause or cancel that arrived meanwhile sets -2
                    // or -4 instead of downloading.
                    if (singleChunk) {
                        openDownloadConnection(userAgent, headers);

                        if (checkPausedOrCancelled()) {
                            return;
                        }
                        StreamProvider conn = downloadConnection;
                        // Recomputed because handleResponse may have changed totalBytes after the
                        // probe chunk was built.
                        firstChunk.length = downloadInfo.totalBytes - firstChunk.getCurrentBytes();

                        downloadInfo.chunkCount = 1;
                        taskStore.setSegmentCount(downloadInfo.getId(), 1);
                        chunkDownloader = new ChunkDownloader(downloadInfo, conn, firstChunk, this);

                        if (chunkDownloader != null) {
                            if (runStatus == k.ހ) {
                                downloadInfo.setStatus(-4);
                                chunkDownloader.cancel();
                            } else if (runStatus == k.ؠ) {
                                downloadInfo.setStatus(-2);
                                chunkDownloader.stop();
                            } else {
                                chunkDownloader.download();
                            }
                        }
                        return;
                    }

                    // downloadChunks hands the open download connection to chunk zero only when
                    // downloadInfo.ޚ is set; otherwise the connection is released here.
                    if (!downloadInfo.ޚ) {
                        closeDownloadConnection();
                    }

                    if (checkPausedOrCancelled()) {
                        return;
                    }

                    // A resume needs the stored segment list to match the chosen count, or it
                    // fails with 1033; a fresh start creates and persists new segments first.
                    if (hasDownloadedData) {
                        if (chunkList.size() != chunkCount) {
                            throw new DownloadException(1033,
                                    new IllegalArgumentException());
                        }
                        downloadChunks(chunkList, downloadInfo.totalBytes);
                    } else {
                        createChunksAndDownload(contentLength, chunkCount);
                    }
                    return;
                } catch (a a2) {
                    DebugLog.warn(TAG, StringDecoder.decode("") + a2.b);
                    if (runStatus == k.ؠ) {
                        return;
                    }
                    if (retryLeft != null && retryLeft.get() > 0) {
                        downloadInfo.setRetryLeft(retryLeft.decrementAndGet());
                        downloadInfo.setStatus(5);
                    } else if (retryLeft == null) {
                        onFailed(new DownloadException(1043, StringDecoder.decode("") + a2.b));
                        return;
                    } else if (!downloadInfo.switchToNextBackupUrl()) {
                        onFailed(new DownloadException(1018,
                                String.format(StringDecoder.decode(""), String.valueOf(downloadInfo.retryCount), a2.b)));
                        return;
                    } else {
                        downloadInfo.setStatus(5);
                        retryLeft.set(downloadInfo.retryCount);
                        downloadInfo.setRetryLeft(retryLeft.get());
                    }
                } catch (DownloadException baseException) {
                    DebugLog.warn(TAG, StringDecoder.decode("") + baseException);
                    if (runStatus == k.ؠ) {
                        return;
                    }
                    // Codes 1025 and 1009 end the pass in the same state as an already complete
                    // file, which marks the task successful with no error.
                    if (baseException.code == 1025 || baseException.code == 1009) {
                        runStatus = k.ނ;
                        return;
                    }
                    // Errors that cannot be retried end the task. Retryable ones may first wipe
                    // the downloaded data, then go through retryAfterNoSpace with zero bytes to
                    // roll back; g.֏ stops the pass and any other result loops again.
                    if (!canRetry(baseException)) {
                        onFailed(baseException);
                        return;
                    }
                    if (StorageUtil.shouldResetFile(baseException)) {
                        resetDownloadData();
                    }
                    g result = retryAfterNoSpace(baseException, 0L);
                    if (result == g.֏) {
                        return;
                    }
                } catch (Throwable t) {
                    // Any other throwable fails the task with 1045 unless it was paused, and
                    // always ends the pass.
                    DebugLog.warn(TAG, StringDecoder.decode("") + t);
                    if (runStatus != k.ؠ) {
                        onFailed(new DownloadException(1045, t));
                    }
                    return;
                } finally {
                    closeConnections();
                }
            }
        } finally {
            endRun();
        }
    }

    /**
     * Runs once per pass, from runDownload's finally block or from pause(). An exception in
     * handleEndStatus is reported through onError, wrapped as 1046 when it is not a
     * DownloadException, and counts as finished. A finished task clears running and, unless paused
     * or cancelled, calls the scheduler's onTaskEnd. An unfinished one sets rerunRequested for
     * run().
     */
    public final void endRun() {
        // Captured before handleEndStatus, which can change runStatus.
        boolean isOldActive = runStatus != k.ؠ && runStatus != k.ހ;
        boolean isFinished = false;
        boolean exceptionOccurred = false;

        try {
            isFinished = handleEndStatus();
        } catch (Exception ex) {
            if (ex instanceof DownloadException) {
                taskHandler.onError((DownloadException) ex);
            } else {
                taskHandler.onError(new DownloadException(1046, ex));
            }
            isFinished = true;
            exceptionOccurred = true;
        }
        if (isFinished || exceptionOccurred) {
            running.set(false);
            if (isOldActive) {
                try {
                    BaseTaskScheduler scheduler = AppContext.getScheduler();
                    if (scheduler != null) {
                        scheduler.onTaskEnd(this);
                    }
                } catch (Throwable e7) {
                    e7.printStackTrace();
                    DownloadReporter2.report(request.context, downloadInfo,
                            new DownloadException(1014,
                                    StorageUtil.buildErrorMessage(e7, StringDecoder.decode(""))),
                            downloadInfo != null ? downloadInfo.getStatus() : 0);
                }
            }
        } else {
            rerunRequested = true;
            DebugLog.log(TAG, StringDecoder.decode(""));
        }

    }

    /**
     * Opens at most one download connection per iteration, returning early when one is already
     * open. Single-chunk tasks first try a recent connection from PendingTaskPool, marked as reuse
     * type 2. Otherwise AppContext creates the stream. Errors that call for a restart go through
     * resetAndRetry, and other errors go to StorageUtil.wrapException. A null result fails with
     * 1022.
     */
    private void openDownloadConnection(String url, List<NameValuePair> headers)
            throws DownloadException, a {
        if (downloadConnection != null) {
            return;
        }

        DelegatingHttpResponse conn = null;
        if (downloadInfo.chunkCount == 1) {
            conn = PendingTaskPool.Holder.getInstance().takeRecentTask(url, headers);
        }
        if (conn != null) {
            onUnusableResponse(downloadConnection);
            downloadInfo.setConnectionReuseType(2);
            downloadConnection = conn;

        } else {
            try {
                downloadConnection = AppContext.createStream(downloadInfo.useDefaultSender, downloadInfo.އ, url, headers);

            } catch (DownloadException baseException) {
                throw baseException;
            } catch (Throwable t3) {
                // Both restart cases go through resetAndRetry, which drops the stored segments and
                // files and throws class a to restart the retry loop.
                if (StorageUtil.needsRestartWithoutEtag(t3)) {
                    resetAndRetry("", StringDecoder.decode(""));
                } else if (StorageUtil.needsRestartFromStart(t3)) {
                    resetAndRetry("", StringDecoder.decode(""));
                } else {
                    StorageUtil.wrapException(t3, StringDecoder.decode(""));
                }
            } finally {
                // The response status is copied to the record whether the stream was created or
                // not.
                onUnusableResponse(downloadConnection);
            }
        }

        if (downloadConnection == null) {
            throw new DownloadException(1022, new IOException(StringDecoder.decode("")));
        }
    }

    /**
     * The head connection is cancelled and the download connection released; both fields are
     * nulled so repeated calls do nothing more.
     */
    private void closeHeadConnection() {
        if (headConnection != null) {
            headConnection.cancel();
            headConnection = null;
        }
    }

    private void closeDownloadConnection() {
        if (downloadConnection != null) {
            downloadConnection.release();
            downloadConnection = null;
        }
    }

    /**
     * Runs after every retry-loop iteration and from pause() so that no connection outlives its
     * iteration.
     */
    public final void closeConnections() {
        closeHeadConnection();
        closeDownloadConnection();
    }

    private boolean isPausedOrCancelled() {
        return runStatus == k.ހ || runStatus == k.ؠ;
    }

    /**
     * Also reacts to a pause made on the record: status -2 while runStatus shows no pause sets
     * k.ؠ, so later steps and endRun treat it like pause().
     */
    private boolean checkPausedOrCancelled() {
        if (isPausedOrCancelled() || downloadInfo.getStatus() == -2) {
            if (!isPausedOrCancelled()) {
                if (downloadInfo.getStatus() == -2) {
                    runStatus = k.ؠ;
                } else if (downloadInfo.getStatus() == -4) {
                    runStatus = k.ހ;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Maps runStatus to its outcome and returns true when the task is finished. It returns false
     * for the chunk-error state and when completion checks fail, which makes endRun request a
     * rerun. In the alarm-wait state with data missing, it returns whether an alarm was scheduled.
     * Any other state runs the completion checks.
     */
    private boolean handleEndStatus() {

        TrafficMonitor.getInstance().stop();

        if (runStatus == k.ށ) {
            taskHandler.onError(lastError);
        } else if (runStatus == k.ހ) {
            taskHandler.onCancelled();
        } else if (runStatus == k.ؠ) {
            taskHandler.onPaused();
        } else if (runStatus == k.ނ) {
            DownloadTaskHandler2 handler = taskHandler;
            DebugLog.log(DownloadTaskHandler2.TAG, StringDecoder.decode(""));
            // Success with nothing left to download: status -3 is announced, the database stores
            // the total as completed and the segments are dropped.
            handler.notifyStatus(-3, null, true);
            handler.database.markTaskSuccess(handler.taskInfo.getId(), handler.taskInfo.totalBytes);
            handler.database.removeSegments(handler.taskInfo.getId());
        } else if (runStatus == k.ޅ) {
            try {
                DownloadTaskHandler2 handler = taskHandler;
                String existingPath = existingFilePath;
                DebugLog.log(DownloadTaskHandler2.TAG, StringDecoder.decode("") + existingPath
                        + StringDecoder.decode("") + handler.taskInfo.fileName);
                // Flag 16384 sets status -3 before the rename. Otherwise the rename runs first, so
                // a rename failure reaches onError before any -3 status.
                if (FlagUtil.hasFlag(16384)) {
                    handler.setStatus(-3);
                    handler.database.putTask(handler.taskInfo);
                    StorageUtil.renameFile(handler.taskInfo, existingPath);
                } else {
                    handler.database.putTask(handler.taskInfo);
                    StorageUtil.renameFile(handler.taskInfo, existingPath);
                    handler.setStatus(-3);
                }
            } catch (DownloadException ex) {
                taskHandler.onError(ex);
            }
        } else if (runStatus == k.ކ) {
            taskHandler.finishWithError(lastError, false);
            return false;
        } else if (runStatus == k.ބ) {
            return true;
        } else if (runStatus == k.ރ && !isAllDownloaded()) {
            DebugLog.log(TAG, StringDecoder.decode(""));
            long delay = getRetryDelay();
            boolean retryInAlarm = false;
            try {
                Intent intent = new Intent(StringDecoder.decode(""));
                intent.putExtra(StringDecoder.decode(""), downloadInfo.getId());
                intent.setClass(AppContext.getContext(), DownloadHandleService.class);
                if (Build.VERSION.SDK_INT >= 19) {
                    alarmManager.setExact(2, SystemClock.elapsedRealtime() + delay,
                            PendingIntent.getService(AppContext.getContext(), downloadInfo.getId(),
                                    intent, 0x40000000));
                } else {
                    alarmManager.set(2, SystemClock.elapsedRealtime() + delay,
                            PendingIntent.getService(AppContext.getContext(), downloadInfo.getId(), intent, 0x40000000));
                }
                retryInAlarm = true;
            } catch (Throwable t) {
                if (t instanceof NoSuchMethodError) {
                    try {
                        Intent intent2 = new Intent(StringDecoder.decode(""));
                        intent2.setClass(AppContext.getContext(), DownloadHandleService.class);
                        intent2.putExtra(StringDecoder.decode(""), downloadInfo.getId());
                        alarmManager.set(2, SystemClock.elapsedRealtime() + delay,
                                PendingIntent.getService(AppContext.getContext(), downloadInfo.getId(), intent2, 0x40000000));
                        retryInAlarm = true;
                    } catch (Throwable t2) {
                    }
                }
            } finally {
                // After a successful schedule, the record is saved in the retry-delay state so the
                // alarm can resume it. Otherwise runStatus is reset and false is returned, which
                // makes run() start another pass at once.
                if (retryInAlarm) {
                    runStatus = k.ރ;
                    downloadInfo.retryDelayState = j.ؠ;
                    taskStore.putTask(downloadInfo);
                } else {
                    runStatus = k.֏;
                }
            }
            return runStatus == k.ރ;
        } else {
            try {
                // checkCompleted resets the record when the bytes do not add up; the false result
                // then makes endRun request a fresh pass.
                if (!checkCompleted()) {
                    return false;
                }

                DownloadTaskHandler2 handler = taskHandler;
                handler.taskInfo.resuming = false;

                // skipLengthCheck lets a task pass when current and total differ or the total is
                // unknown, but zero current bytes still fail with 1026.
                if (!handler.taskInfo.skipLengthCheck && handler.taskInfo.getCurrentBytes() != handler.taskInfo.totalBytes) {
                    DebugLog.log(DownloadTaskHandler2.TAG, handler.taskInfo.toLogString());
                    handler.onError(new f(1027, StringDecoder.decode("") + handler.taskInfo.sizeMismatchRetryState));

                } else if (handler.taskInfo.getCurrentBytes() <= 0) {
                    DebugLog.log(DownloadTaskHandler2.TAG, handler.taskInfo.toLogString());
                    handler.onError(new f(1026, StringDecoder.decode("") + handler.taskInfo.sizeMismatchRetryState));

                } else if (!handler.taskInfo.skipLengthCheck && handler.taskInfo.totalBytes <= 0) {
                    DebugLog.log(DownloadTaskHandler2.TAG, handler.taskInfo.toLogString());
                    handler.onError(new f(1044, StringDecoder.decode("") + handler.taskInfo.sizeMismatchRetryState));

                } else {

                    DebugLog.log(DownloadTaskHandler2.TAG, handler.taskInfo.fileName + StringDecoder.decode(""));
                    // A task that reused a preconnected stream goes through prepareDownload with
                    // the task config; others go through checkExistingFile. Both report back
                    // through a ForegroundListener bound to the handler.
                    JsonHandler jsonHandler = handler.taskConfig;
                    if (handler.taskInfo.preconnectedStreamReused) {
                        StorageUtil.prepareDownload(handler.taskInfo, jsonHandler,
                                new DownloadTaskHandler2.ForegroundListener(handler));
                    } else {
                        StorageUtil.checkExistingFile(handler.taskInfo,
                                new DownloadTaskHandler2.ForegroundListener(handler));
                    }
                }
                NetworkRetryScheduler.getInstance().onNetworkEvent();
            } catch (Throwable t5) {
                // Failures in the completion handling become code 1008, and onFailed sets the
                // failed state.
                onFailed(new DownloadException(1008,
                        StorageUtil.buildErrorMessage(t5, StringDecoder.decode(""))));
            }
        }

        return true;
    }

    /**
     * With one chunk, done means current bytes equal a positive total. With several chunks, it
     * needs a stored list of more than one entry in which each chunk reports isStalled(). A null
     * entry or a list of one or fewer counts as not done.
     */
    private boolean isAllDownloaded() {
        if (downloadInfo.chunkCount <= 1) {
            return downloadInfo.getCurrentBytes() > 0 && downloadInfo.getCurrentBytes() == downloadInfo.totalBytes;

        } else {
            List<DownloadChunk> chunkList = taskStore.getSegments(downloadInfo.getId());
            if (chunkList != null && chunkList.size() > 1) {
                for (DownloadChunk chunk : chunkList) {
                    if (chunk == null || !chunk.isStalled()) {
                        return false;
                    }
                }
                return true;
            }

            return false;
        }
    }

    /**
     * An unknown total is replaced by the received bytes, so a download without a length ends
     * complete if anything arrived. Otherwise success needs positive bytes and either
     * skipLengthCheck or an exact match. For example, 1000 of 1000 passes, while 999 of 1000 marks
     * the size-mismatch state pending and resets the record, segments and files.
     */
    private boolean checkCompleted() {
        if (StorageUtil.isUnknownLength(downloadInfo.totalBytes)) {
            downloadInfo.totalBytes = downloadInfo.getCurrentBytes();
        }

        boolean finished = downloadInfo.getCurrentBytes() > 0 && (downloadInfo.skipLengthCheck || (downloadInfo.totalBytes > 0
                && downloadInfo.getCurrentBytes() == downloadInfo.totalBytes));
        if (!finished) {
            downloadInfo.sizeMismatchRetryState = com.ss.android.socialbase.downloader.b.b.ؠ;
            downloadInfo.resetForStart();
            taskStore.putTask(downloadInfo);
            taskStore.removeSegments(downloadInfo.getId());
            StorageUtil.cleanupTask(downloadInfo);
            return false;
        }
        return true;
    }

    /**
     * Passes the used and remaining retry counts to the strategy, so the delay can grow as retries
     * are consumed.
     */
    private long getRetryDelay() {
        return retryDelayStrategy.get(downloadInfo.getUsedRetryCount(), downloadInfo.getRetryLeft());
    }

    /**
     * The id is regenerated from the record. A different stored record under that id with the same
     * URL and save path counts as a duplicate. If that duplicate is running, this task is removed
     * and ends through 1025. Otherwise this task's files are cleared and the duplicate's record
     * deleted. When the duplicate can resume from its temp file, its progress and segments move to
     * this task's id, and class a restarts the loop to use them.
     */
    private void checkDuplicateTask() throws DownloadException, a {
        int taskId = downloadInfo.getId();
        int id = AppContext.generateTaskId(downloadInfo);
        if (StorageUtil.isDownloadComplete(downloadInfo)) {
            throw new DownloadException(1009, StringDecoder.decode(""));
        }

        com.ss.android.socialbase.downloader.model.DownloadRecord queryDownloadInfo = taskStore.getTask(id);
        if (queryDownloadInfo != null) {
            BaseTaskScheduler scheduler = AppContext.getScheduler();
            if (scheduler != null && queryDownloadInfo.getId() != taskId) {
                boolean hasSameTask = downloadInfo != null
                        && queryDownloadInfo.url != null && queryDownloadInfo.url.equals(downloadInfo.url)
                        && queryDownloadInfo.savePath != null && queryDownloadInfo.savePath.equals(downloadInfo.savePath);
                if (hasSameTask) {
                    if (scheduler.isRunning(queryDownloadInfo.getId())) {
                        taskStore.removeTask(taskId);
                        throw new DownloadException(1025, StringDecoder.decode(""));
                    }

                    List<DownloadChunk> oldChunkList = taskStore.getSegments(id);
                    StorageUtil.cleanupTask(downloadInfo);
                    taskStore.removeTask(id);
                    if (queryDownloadInfo != null && queryDownloadInfo.canResumeFromTempFile()) {
                        downloadInfo.copyFrom(queryDownloadInfo, false);
                        taskStore.putTask(downloadInfo);

                        if (oldChunkList != null) {
                            for (DownloadChunk chunk : oldChunkList) {
                                chunk.id = taskId;
                                taskStore.addSegment(chunk);
                            }
                        }

                        throw new a(StringDecoder.decode(""));
                    }
                }
            }
        }
    }

    /**
     * Splits the length evenly and gives the remainder to the last chunk. For 1000 bytes and 3
     * chunks, size is 333: chunk 0 spans 0 to 332, chunk 1 spans 333 to 665, and chunk 2 starts at
     * 666 with endOffset 0, which downloadChunks reads as "to the end", so it takes 334 bytes.
     * Every segment and the count are stored before downloading.
     */
    private void createChunksAndDownload(long lenght, int preConnectCount) throws DownloadException {
        long curOffset = 0;
        long size = lenght / preConnectCount;
        long endOffset = 0;
        int taskId = downloadInfo.getId();
        List<DownloadChunk> chunkList = new ArrayList<>();

        for (int i = 0; i < preConnectCount; i++) {
            if (i == preConnectCount - 1) {
                endOffset = 0;
            } else {
                endOffset = curOffset + size - 1;
            }

            DownloadChunk.Builder chunkBuilder =
                    new DownloadChunk.Builder(taskId);
            chunkBuilder.index = i;
            chunkBuilder.startOffset = curOffset;
            chunkBuilder.lastCheckpoint = curOffset;
            chunkBuilder.downloadedBytes = curOffset;
            chunkBuilder.endOffset = endOffset;
            DownloadChunk chunk = chunkBuilder.build();

            chunkList.add(chunk);
            taskStore.addSegment(chunk);
            curOffset += size;
        }
        downloadInfo.chunkCount = preConnectCount;
        taskStore.setSegmentCount(taskId, preConnectCount);
        downloadChunks(chunkList, lenght);
    }

    /**
     * Builds one worker per chunk that still has bytes left. Workers are cancelled or stopped
     * instead of run when runStatus already shows a cancel or a pause. With flag 64, the first
     * worker runs on this thread and the rest are submitted; otherwise all are wrapped as
     * Callables and invokeAllTasks blocks until they finish, and an interrupt fails with 1020.
     */
    private void downloadChunks(List<DownloadChunk> chunkList,
                   final long totalLength) throws DownloadException {
        for (DownloadChunk chunk : chunkList) {
            if (chunk == null) {
                continue;
            }

            // An endOffset of 0 runs to the end of the file, so the remainder is totalLength minus
            // current bytes. Otherwise the end is inclusive, so a chunk spanning 333 to 665 with
            // 333 current bytes has 665 - 333 + 1 = 333 left. Chunks with nothing left get no
            // worker.
            long contentLength = chunk.endOffset == 0 ? totalLength - chunk.getCurrentBytes() : chunk.endOffset - chunk.getCurrentBytes() + 1;
            if (contentLength > 0) {
                chunk.length = contentLength;

                // Chunk zero gets the open download connection only when downloadInfo.ޚ is set, a
                // connection is open, and the head request is disabled or has already failed. In
                // that branch, chunks with a negative index get no worker.
                if (downloadInfo.ޚ && downloadConnection != null
                        && !(downloadInfo.headRequestEnabled && !headRequestFailed)) {
                    if (chunk.index == 0) {
                        TaskConfig task = new TaskConfig(chunk, request, downloadConnection, this);
                        chunkTasks.add(task);
                    } else if (chunk.index > 0) {
                        TaskConfig task = new TaskConfig(chunk, request, this);
                        chunkTasks.add(task);
                    }

                } else {
                    TaskConfig task = new TaskConfig(chunk, request, this);
                    chunkTasks.add(task);
                }
            }
        }

        // Flag 64 selects the mode where this thread also executes workers instead of only waiting
        // for them.
        if (FlagUtil.hasFlag(64)) {
            List<Runnable> list = new ArrayList<>(chunkTasks.size());

            for (TaskConfig task : chunkTasks) {
                if (runStatus == k.ހ) {
                    task.cancel();
                } else if (runStatus == k.ؠ) {
                    task.stop();
                } else {
                    list.add(task);
                }
            }

            // The first task runs on the current thread, the rest are submitted.
            Runnable removeTask = list.remove(0);
            try {
                List<Future> futures = DownloadTaskScheduler.submitAll(list);
                // Runs workers on this thread until pollQueuedRunnable returns null, checking for
                // pause or cancel before each one; a failing worker is only printed.
                for (; removeTask != null; ) {
                    if (checkPausedOrCancelled()) {
                        return;
                    }
                    try {
                        removeTask.run();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    removeTask = DownloadTaskScheduler.pollQueuedRunnable(futures);
                }

                // Waits for the submitted workers that are still running; their exceptions are
                // discarded here.
                if (!futures.isEmpty()) {
                    for (Future future : futures) {
                        if (future != null && !future.isDone()) {
                            try {
                                future.get();
                            } catch (Throwable t) {
                            }
                        }
                    }
                }
            } catch (Throwable t) {
            }

        } else {
            List<Callable<Object>> list2 = new ArrayList<Callable<Object>>(chunkTasks.size());

            for (TaskConfig task : chunkTasks) {
                if (runStatus == k.ހ) {
                    task.cancel();
                } else if (runStatus == k.ؠ) {
                    task.stop();
                } else {
                    list2.add(Executors.callable(task));
                }
            }

            // A pause or cancel that arrived while the workers were being wrapped skips invoking
            // them.
            if (checkPausedOrCancelled()) {
                return;
            }

            try {
                DownloadTaskScheduler.invokeAllTasks(list2);
            } catch (InterruptedException ex) {
                throw new DownloadException(1020, ex);
            }
        }
    }

    /**
     * Restarts when the server answers 412; when both etags are present and differ while the
     * response is full or ranged; or when bytes were already downloaded and the code is 201 or
     * 416.
     */
    private boolean shouldRestartDownload(int responseCode, String remoteETag,
                      String localETag) {
        return responseCode == 412 || (!TextUtils.isEmpty(remoteETag) && !TextUtils.isEmpty(localETag)
                && !remoteETag.equals(localETag)
                && (fullContent || rangeSupported)) || ((responseCode == 201 ||
                responseCode == 416) && downloadInfo.getCurrentBytes() > 0);
    }

    /**
     * Drops the stored segments and files, saves the given etag on the record, and always throws
     * class a, so the retry loop starts over from byte zero.
     */
    private void resetAndRetry(String deleteEtag, String abortMsg) throws a {
        taskStore.removeSegments(downloadInfo.getId());
        StorageUtil.cleanupTask(downloadInfo);
        hasDownloadedData = false;
        downloadInfo.setEtag(deleteEtag);
        taskStore.putTask(downloadInfo);
        throw new a(abortMsg);
    }

    /**
     * Reads the status and headers, sets rangeSupported, fullContent and lengthUnknown, restarts
     * when etags or codes require it, then passes the total length, the remote etag and a derived
     * file name to onPrepared. A null response does nothing.
     */
    private void handleResponse(HttpResponse2 response,
                   long requestOffset) throws DownloadException, a {
        if (response == null) {
            return;
        }
        try {
            int responseCode = response.getStatusCode();
            final String acceptRanges = response.getHeader(StringDecoder.decode(""));
            String lastEtag = response.getHeader(StringDecoder.decode(""));

            // This header fills mimeType only when the record has none yet.
            if (TextUtils.isEmpty(downloadInfo.mimeType) && !TextUtils.isEmpty(lastEtag)) {
                downloadInfo.mimeType = lastEtag;
            }
            rangeSupported = StorageUtil.isValidResponse(responseCode, acceptRanges);
            fullContent = StorageUtil.isSuccessStatus(responseCode);
            downloadInfo.rangeSupported = rangeSupported;

            String tmpLocalEtag = downloadInfo.etag;
            String tmpRemoteEtag = response.getHeader(StringDecoder.decode(""));

            if (shouldRestartDownload(responseCode, tmpLocalEtag, tmpRemoteEtag)) {
                // Only a StreamProvider may trigger a restart. Any other response fails with 1002,
                // which the head-connection caller catches before retrying with the download
                // connection.
                if (!(response instanceof StreamProvider)) {
                    throw new com.ss.android.socialbase.downloader.exception.c(1002, responseCode, "");
                }

                if (!TextUtils.isEmpty(tmpLocalEtag) && tmpLocalEtag.equals(tmpRemoteEtag)) {
                    tmpRemoteEtag = "";
                }

                resetAndRetry(tmpRemoteEtag, StringDecoder.decode(""));
            }

            // A response that is neither ranged nor full fails: 403 becomes 1047, which
            // retryAfterNoSpace answers with a URL lookup, and other codes become 1004 carrying
            // the status.
            if (!rangeSupported && !fullContent) {
                if (responseCode == 403) {
                    throw new DownloadException(1047, StringDecoder.decode(""));
                }
                throw new com.ss.android.socialbase.downloader.exception.c(1004, responseCode,
                        StringDecoder.decode("") + responseCode);
            }

            // A full-content response while resuming from an offset restarts from zero after the
            // data is cleared; a non-stream response fails with 1004 instead.
            if (fullContent && requestOffset > 0) {
                if (!(response instanceof StreamProvider)) {
                    throw new DownloadException(1004, StringDecoder.decode(""));
                }
                resetAndRetry("", StringDecoder.decode(""));
            }

            long length = StorageUtil.getContentLength(response);
            String md5 = "";

            if (TextUtils.isEmpty(downloadInfo.fileName)) {
                // A file name is only derived from the response and URL when the record has none
                // yet.
                md5 = StorageUtil.getFileName(response, downloadInfo.url);
            }

            // Flag 8 decides the unknown length from the response itself instead of from the
            // parsed length value.
            if (FlagUtil.hasFlag(8)) {
                lengthUnknown = StorageUtil.isContentLengthUnknown(response);
            } else {
                lengthUnknown = StorageUtil.isUnknownLength(length);
            }

            // A known zero length is only accepted from a StreamProvider.
            if (!lengthUnknown && length == 0 && !(response instanceof StreamProvider)) {
                throw new DownloadException(1004, "");
            }

            long totalLength;
            // With flag 2 and the header read here present, the total is parsed from that header.
            // Otherwise it is the offset plus the returned length, for example 400 downloaded plus
            // 600 returned gives 1000. An unknown length is passed on as -1.
            if (!lengthUnknown) {
                String contentRange = response.getHeader(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(contentRange) && FlagUtil.hasFlag(2)) {
                    totalLength = StorageUtil.parseContentLength(contentRange);
                } else {
                    totalLength = requestOffset + length;
                }
            } else {
                totalLength = -1;
            }
            if (checkPausedOrCancelled()) {
                return;
            }
            taskHandler.onPrepared(
                    totalLength, tmpRemoteEtag, md5
            );
        } catch (DownloadException e1) {
            throw e1;
        } catch (a e2) {
            throw e2;
        } catch (Throwable t8) {
            // Other throwables are converted by StorageUtil.wrapException; DownloadException and
            // class a pass through unchanged.
            StorageUtil.wrapException(t8, StringDecoder.decode(""));
        }
    }

    public final int getDownloadId() {
        if (downloadInfo != null) {
            return downloadInfo.getId();
        }
        return 0;
    }

    /**
     * Called by the downloaders with each block written. Past nextSpaceCheckBytes, storage is
     * measured again, and the reserve logic from preallocation either schedules the next check or
     * throws RangeMismatchException. Then the bytes are counted and onProgress receives whether
     * this update should sync.
     */
    @Override
    public final boolean checkSpace(long bytes) throws RangeMismatchException {
        // Zero disables the recheck, so no storage query runs on the common path.
        if (nextSpaceCheckBytes > 0 && downloadInfo.getCurrentBytes() > nextSpaceCheckBytes) {
            long freeBlocks = 0;
            try {
                freeBlocks = StorageUtil.getAvailableSpace(downloadInfo.getTempDir());
            } catch (DownloadException ex) {
            }

            DebugLog.info(TAG, StringDecoder.decode("") + InstallHelper.formatSize(freeBlocks) + StringDecoder.decode(""));
            if (freeBlocks > 0) {
                long remainBytes = downloadInfo.totalBytes - downloadInfo.getCurrentBytes();
                if (freeBlocks < remainBytes) {
                    SettingsStore settings = SettingsStore.get(downloadInfo.getId());
                    int tempSize = settings.getInt(StringDecoder.decode(""), 100);

                    if (tempSize > 0) {
                        long subtractBytes = freeBlocks - tempSize * 1048576L;
                        DebugLog.info(TAG, StringDecoder.decode("") + tempSize
                                + StringDecoder.decode("") + InstallHelper.formatSize(subtractBytes)
                                + StringDecoder.decode(""));
                        if (subtractBytes <= 0) {
                            nextSpaceCheckBytes = 0;
                            throw new RangeMismatchException(freeBlocks, remainBytes);
                        }
                        // The next check comes one MiB past the usable amount. For example, 300
                        // MiB free with a 100 MiB reserve and 5000 MiB current schedules the next
                        // check after 5201 MiB.
                        nextSpaceCheckBytes = downloadInfo.getCurrentBytes() + (subtractBytes + 1048576L);
                    } else {
                        nextSpaceCheckBytes = 0;
                    }

                } else {
                    nextSpaceCheckBytes = 0;
                }
            } else {
                nextSpaceCheckBytes = 0;
            }

        }
        DownloadTaskHandler2 h = taskHandler;
        boolean sync = true;
        h.bytesCounter.addAndGet(bytes);
        h.taskInfo.addCurrentBytes(bytes);

        long now = SystemClock.uptimeMillis();

        // The first call only arms waitingNetwork. Later calls sync once bytesCounter reaches
        // sliceSize or the time since progressMark reaches threadCount, and syncing resets both.
        if (!h.waitingNetwork) {
            h.waitingNetwork = true;
        } else {
            long tick = now - h.progressMark;

            sync = h.bytesCounter.get() >= h.sliceSize
                    || tick >= h.threadCount;
            if (sync) {
                h.progressMark = now;
                h.bytesCounter.set(0);
            }
        }

        return h.onProgress(sync);
    }

    @Override
    public final void onChunkFinished(TaskConfig task) {
        if (!singleChunk) {
            synchronized (this) {
                chunkTasks.remove(task);
            }
        }
    }

    /**
     * No-space errors are always retryable, and in single-chunk mode the first one also clears the
     * task's files once. Other errors need remaining retries, a backup URL, or a 1011 or SSL
     * handshake error with HTTP fallback available. Exceptions of class f are never retried by
     * this rule.
     */
    @Override
    public final boolean canRetry(DownloadException e) {
        if (StorageUtil.isNoSpaceError(e)) {
            if (singleChunk && !noSpaceCleaned) {
                StorageUtil.cleanupTask(downloadInfo);
                noSpaceCleaned = true;
            }
            return true;
        }

        return ((retryLeft != null && retryLeft.get() > 0) || downloadInfo.hasNextBackupUrl()
                || (e.code == 1011 || (e.getCause() != null
                && e.getCause() instanceof SSLHandshakeException)) && downloadInfo.canFallbackToHttp())
                && !(e instanceof f);
    }

    @Override
    public final void onFailed(DownloadException e) {
        DebugLog.log(TAG, StringDecoder.decode("") + e.getMessage());
        runStatus = k.ށ;
        lastError = e;
        cancelChunkTasks();
    }

    /**
     * Like resetAndRetry but without throwing; failures are only printed so the calling error path
     * continues.
     */
    private void resetDownloadData() {
        try {
            taskStore.removeSegments(downloadInfo.getId());
            StorageUtil.cleanupTask(downloadInfo);
            hasDownloadedData = false;
            downloadInfo.setEtag("");
            taskStore.putTask(downloadInfo);
        } catch (Throwable t1) {
            t1.printStackTrace();
        }
    }

    @Override
    public final void restartInSingleChunk(DownloadException e) {
        if (downloadInfo != null) {
            downloadInfo.chunkingDisabled = true;
        }
        onChunkError(e, false);
    }

    @Override
    public final void onChunkError(DownloadException e, boolean lockRestartFile) {

        DebugLog.log(TAG, StringDecoder.decode(""));
        runStatus = k.ކ;
        lastError = e;
        cancelChunkTasks();

        if (lockRestartFile ? !consumeRetryOrFail(e) : true) {
            resetDownloadData();
        }
    }

    public final void cancelChunkTasks() {
        // Iterates over a clone because workers remove themselves through onChunkFinished; errors
        // are only logged.
        try {

            for (TaskConfig task : (ArrayList<TaskConfig>) chunkTasks.clone()) {
                if (task != null) {
                    task.cancel();
                }
            }
        } catch (Throwable tr) {
            DebugLog.info(TAG, StringDecoder.decode("") + tr.toString());
        }
    }

    @Override
    public final g retryAfterError(DownloadException e, final long responseCode) {

        if (isPausedOrCancelled()) {
            return g.֏;
        }

        if (e.code == 1047 || StorageUtil.isInsufficientSpaceError(e)) {
            return retryAfterNoSpace(e, responseCode);
        }

        lastError = e;
        downloadInfo.addCurrentBytes(-responseCode);
        taskStore.putTask(downloadInfo);
        if (consumeRetryOrFail(e)) {
            return g.֏;
        }

        DownloadTaskHandler2 handler = taskHandler;
        boolean needRestart = runStatus == k.ރ;
        handler.taskInfo.resuming = false;
        handler.bytesCounter.set(0L);
        handler.database.markTaskReady(handler.taskInfo.getId());
        handler.notifyStatus(needRestart ? 10 : 9, e, true);
        if (runStatus != k.ރ && downloadInfo.retryDelayEnabled) {
            long delay = getRetryDelay();

            if (delay > 0) {
                DebugLog.info(TAG, StringDecoder.decode("") + delay);
                try {
                    // Blocks the calling worker thread; for example, a strategy returning 3000
                    // holds it for three seconds before it retries.
                    Thread.sleep(delay);
                } catch (Throwable tr) {
                    DebugLog.warn(TAG, StringDecoder.decode("") + tr.getMessage());
                }
            }
        }
        return g.ؠ;
    }

    @Override
    public final g retryAfterNoSpace(DownloadException e, long responseCode) {
        lastError = e;
        downloadInfo.addCurrentBytes(-responseCode);
        taskStore.putTask(downloadInfo);

        if (isPausedOrCancelled()) {
            return g.֏;
        }

        boolean alarmManagerId = false;

        // For 1047, the first occurrence asks urlRetryScheduler for new URLs. A repeated 1047, or
        // one without a scheduler, only consumes a retry.
        if (e != null && e.code == 1047) {
            if (urlRetryScheduler == null || downloadInfo.urlLookupRequested) {
                if (consumeRetryOrFail(e)) {
                    return g.֏;
                }

            } else {
                // When URLs arrive, they replace the backup list and the scheduler resumes the
                // task. In state k.ބ the first URL is skipped, so three received URLs yield two
                // backups.
                NonEmptyListFlag callback = new NonEmptyListFlag() {
                    @Override
                    public final void loadTags(List<String> newValue) {
                        super.loadTags(newValue);
                        if (newValue != null && !newValue.isEmpty()) {
                            com.ss.android.socialbase.downloader.model.DownloadRecord info = DownloadRunnable.this.downloadInfo;
                            int previewUrlNum = DownloadRunnable.this.runStatus == k.ބ ? 1 : 0;
                            info.resolvedUrls = newValue;
                            if (info.resolvedUrls != null && info.resolvedUrls.size() > previewUrlNum) {
                                if (info.backupUrls == null) {
                                    info.backupUrls = new ArrayList<>();
                                } else {
                                    info.backupUrls.clear();
                                }
                                info.backupUrlInUse = false;
                                info.backupUrlIndex = 0;
                                for (int i = previewUrlNum; i < info.resolvedUrls.size(); i++) {
                                    info.backupUrls.add(info.resolvedUrls.get(i));
                                }
                            }

                            BaseTaskScheduler scheduler = AppContext.getScheduler();
                            if (scheduler != null) {
                                scheduler.resumeTask(DownloadRunnable.this.downloadInfo.getId());
                            }
                        }
                    }
                };

                boolean hasListener = urlRetryScheduler.schedule(callback);
                downloadInfo.urlLookupRequested = true;
                // If the lookup was scheduled but has not delivered yet, the run ends in state k.ބ
                // and the callback resumes it later. If it already delivered, the alarm path below
                // is skipped.
                if (hasListener) {
                    if (!callback.isLoaded()) {
                        cancelChunkTasks();
                        taskHandler.onCompleted();
                        runStatus = k.ބ;
                        return g.֏;
                    } else {
                        alarmManagerId = true;
                    }
                }
            }

        } else if (StorageUtil.isInsufficientSpaceError(e)) {
            // For insufficient space, the task fails without a spaceInterceptor. Otherwise the
            // interceptor receives the requested and total sizes together with a refreshable that
            // resumes the task through the scheduler.
            if (spaceInterceptor == null) {
                onFailed(e);
                return g.֏;
            }

            final AtomicBoolean flag = new AtomicBoolean();
            Refreshable refreshable = new Refreshable() {
                @Override
                public final void refresh() {
                    synchronized (DownloadRunnable.this) {
                        flag.set(true);
                        if (!DownloadRunnable.this.checkPausedOrCancelled()) {
                            BaseTaskScheduler scheduler = AppContext.getScheduler();
                            if (scheduler != null) {
                                scheduler.resumeTask(DownloadRunnable.this.downloadInfo.getId());
                            }
                        }
                    }
                }
            };
            long requestSize = -1;
            long totalSize = 0;

            if (e instanceof RangeMismatchException) {
                requestSize = ((RangeMismatchException) e).rangeStart;
                totalSize = ((RangeMismatchException) e).rangeEnd;
            } else {
                totalSize = downloadInfo.totalBytes;
            }
            // Holding this lock keeps the refreshable, which also locks this object, from setting
            // the flag between the interceptor call and the flag check.
            synchronized (this) {

                // A false answer ends the task, unless the run is already waiting in k.ބ, which
                // stays as it is.
                if (!spaceInterceptor.onProgress(requestSize, totalSize, refreshable)) {
                    if (runStatus == k.ބ) {
                        return g.֏;
                    } else {
                        onFailed(e);
                        return g.֏;
                    }
                }

                // Unless the setting read here is true, checkCompleted runs, and it resets the
                // record when the bytes are incomplete.
                if (!SettingsStore.get(downloadInfo.getId())
                        .getBoolean(StringDecoder.decode(""), false)) {
                    checkCompleted();
                }

                // If the refreshable has not fired yet, the run ends waiting in k.ބ. If it fired
                // already, a retry is consumed and the alarm path is skipped.
                if (!flag.get()) {
                    if (runStatus != k.ބ) {
                        runStatus = k.ބ;
                        cancelChunkTasks();
                        taskHandler.onCompleted();
                    }

                    return g.֏;
                }
            }
            if (consumeRetryOrFail(e)) {
                return g.֏;
            }
            alarmManagerId = true;

        } else {
            if (consumeRetryOrFail(e)) {
                return g.֏;
            }
        }

        // When nothing is pending, a positive retry delay with an alarm manager present switches
        // to the alarm-wait state, whose end handling schedules the retry, and the chunk workers
        // are cancelled.
        if (!alarmManagerId) {
            if (runStatus != k.ރ && alarmManager != null && downloadInfo.retryDelayEnabled) {
                final long delay = getRetryDelay();
                if (delay > 0) {
                    runStatus = k.ރ;
                    alarmManagerId = true;
                }
            }
            if (alarmManagerId) {
                cancelChunkTasks();
            }
        }

        // finishWithError is told whether an alarm retry is pending; that case returns g.֏ to stop
        // the caller, otherwise g.ؠ asks for an immediate retry.
        taskHandler.finishWithError(e, runStatus == k.ރ);
        return (runStatus == k.ރ ? g.֏ : g.ؠ);
    }

    /**
     * Returns true only when the task was failed. With retries left, one is used unless the run is
     * in the alarm-wait state; for example, 2 becomes 1. At zero, the next backup URL refills the
     * budget with backupUrlRetryCount. Failing that, a 1011 or SSL handshake error with HTTP
     * fallback refills it with retryCount and sets fallbackUsed. Anything else fails with the
     * original code, and a missing counter fails with 1043.
     */
    private boolean consumeRetryOrFail(DownloadException e) {
        boolean refilled;
        if (retryLeft != null) {
            if (retryLeft.get() > 0) {
                refilled = false;
            } else if (downloadInfo.switchToNextBackupUrl()) {

                retryLeft.set(downloadInfo.backupUrlRetryCount);
                downloadInfo.setRetryLeft(retryLeft.get());
                refilled = true;
            } else if (e == null || (e.code != 1011 && (e.getCause() == null
                    || !(e.getCause() instanceof SSLHandshakeException)))
                    || !downloadInfo.canFallbackToHttp()) {
                onFailed(new DownloadException(e.code, String.format(StringDecoder.decode(""),
                        String.valueOf(retryLeft), String.valueOf(downloadInfo.retryCount), e.message)));
                return true;
            } else {
                retryLeft.set(downloadInfo.retryCount);
                downloadInfo.setRetryLeft(retryLeft.get());
                downloadInfo.fallbackUsed = true;
                refilled = true;
            }

            if (runStatus != k.ރ && !refilled) {
                downloadInfo.setRetryLeft(retryLeft.decrementAndGet());
            }
            return false;
        }
        onFailed(new DownloadException(1043, StringDecoder.decode("") + e.message));
        return true;
    }

    @Override
    public final synchronized DownloadChunk nextChunk(int minBytes) {
        // A single-chunk download has no chunks to split, so no extra work is offered.
        if (downloadInfo.chunkCount < 2) {
            return null;
        }
        List<DownloadChunk> list = taskStore.getSegments(downloadInfo.getId());
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            DownloadChunk chunk = list.get(i);
            if (chunk != null) {
                DownloadChunk subChunk = null;
                if (chunk.isNotStarted()) {
                    long remainingBytes = chunk.calcRemainingLength(true);
                    DebugLog.log(TAG, StringDecoder.decode("") + remainingBytes + StringDecoder.decode("") + minBytes);

                    boolean hasNewChunks = false;

                    if (!chunk.hasChildren() && remainingBytes > CacheLimits.largeLimit && downloadInfo.chunkSplitEnabled) {
                        List<DownloadChunk> addChunkList = chunk.split(downloadInfo.chunkCount, downloadInfo.totalBytes);
                        if (addChunkList != null) {
                            for (DownloadChunk addChunk : addChunkList) {
                                taskStore.onSegmentFinished(addChunk);
                            }
                        }
                        hasNewChunks = true;
                    } else if (chunk.hasChildren()) {
                        hasNewChunks = true;
                    }

                    if (hasNewChunks && chunk.hasChildren()) {
                        for (int index = 1; index < chunk.children.size(); index++) {
                            subChunk = chunk.children.get(index);
                            if (subChunk != null) {
                                DebugLog.log(TAG, StringDecoder.decode("") + subChunk.index
                                        + StringDecoder.decode("") + subChunk.getCurrentBytes()
                                        + StringDecoder.decode("") + subChunk.startOffset
                                        + StringDecoder.decode("") + subChunk.length);
                                if (subChunk.index < 0 || (!subChunk.isStalled()
                                        && (subChunk.cancelled == null || !subChunk.cancelled.get()))) {
                                    break;
                                }
                                subChunk = null;
                            }
                        }

                        if (subChunk != null) {
                            long newStart = chunk.getCurrentBytes();
                            DebugLog.log(TAG, StringDecoder.decode("") + chunk.index + StringDecoder.decode("") + newStart
                                    + StringDecoder.decode("") + minBytes
                                    + StringDecoder.decode("") + subChunk.index);
                            taskStore.onSegmentUpdate(subChunk.id, subChunk.index, subChunk.getStatus(), minBytes);
                            subChunk.index = minBytes;
                            subChunk.setCancelled(true);
                        }
                    }
                }
                if (subChunk != null) {
                    return subChunk;
                }
            }
        }
        return null;
    }

    @Override
    public final void onUnusableResponse(HttpResponse2 response) {
        if (response != null) {
            try {
                int responseCode = response.getStatusCode();
                downloadInfo.httpStatusCode = responseCode;
                downloadInfo.httpStatusMessage = ErrorMessages.getMessage(responseCode);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Throwable used to leave the current retry-loop iteration, thrown by resetAndRetry,
     * openDownloadConnection and checkDuplicateTask. runDownload catches it, logs b and consumes a
     * retry before looping again.
     */
    class a extends Throwable {
        String b;

        public a(String message) {
            super(message);
            b = message;
        }
    }
}
