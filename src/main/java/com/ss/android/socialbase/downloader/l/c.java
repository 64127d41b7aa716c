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

public class c implements DownloadStore, Runnable {
    private static final String ބ;
    public final DownloadTaskHandler2 ރ;
    public final AtomicBoolean ށ;
    public final DownloadTaskRegistry2 ؠ;
    private AlarmManager ޔ;

    private com.ss.android.socialbase.downloader.model.c ގ;

    private Scheduler ޘ;
    private HttpResponse2 ޗ;
    private boolean ފ;
    private boolean މ;
    private LongCombiner ޓ;
    private boolean ދ;
    private ProgressCallback ޙ;
    public Future ֏;
    private boolean ތ;
    private LongToIntMapper ޏ;
    private TaskStatusResolver ޑ;
    private final LongToIntMapper ސ;
    private final TaskStatusResolver ޒ;
    private final TaskStore ލ;
    private boolean ވ;
    private final ArrayList<TaskConfig> އ = new ArrayList<>();

    public volatile ChunkDownloader ހ;

    public volatile k ނ = k.֏;
    private volatile int ޚ = 5;
    private boolean ޛ = false;
    private boolean ޜ = false;

    private StreamProvider ޖ;

    private long ޞ;
    private String ޝ;
    private volatile DownloadException ޕ;

    private AtomicInteger ކ;

    private volatile boolean ޅ = false;

    static {
        ބ = "";
    }

    public c(DownloadTaskRegistry2 u, Handler handler) {

        ؠ = u;
        if (u != null) {
            ގ = u.info;
            ޏ = u.chunkStrategy;
            ޑ = u.chunkAdjuster;
            ޘ = u.urlRetryScheduler;
            ޙ = u.spaceInterceptor;

            LongCombiner delayStrategy = u.retryDelayStrategy;
            if (delayStrategy == null && ގ != null) {
                String s = ގ.retryDelayIntervals;
                delayStrategy = !TextUtils.isEmpty(s) ? new IntervalList(s) : AppContext.getRetryDelayStrategy();
            }
            ޓ = delayStrategy == null ? AppContext.getRetryDelayStrategy() : delayStrategy;
        }
        ރ();

        ލ = AppContext.getTaskStore();
        ސ = AppContext.getChunkCountStrategy();
        ޒ = AppContext.getChunkAdjustStrategy();

        ރ = new DownloadTaskHandler2(u, handler);
        ޔ = AppContext.getAlarmManager();
        ށ = new AtomicBoolean(true);
    }

    private void ރ() {
        if (ގ == null) {
            return;
        }
        int retryCount = ގ.retryCount - ގ.backupUrlSwitchCount;
        if (retryCount < 0) {
            retryCount = 0;
        }

        if (ކ == null) {
            ކ = new AtomicInteger(retryCount);
        } else {
            ކ.set(retryCount);
        }

    }

    public final void ֏() {
        ނ = k.ؠ;

        if (ހ != null) {
            ހ.stop();
        } else {
            ހ();
            ނ = k.ؠ;
            ؠ();
        }

        try {
            for (TaskConfig task : (ArrayList<TaskConfig>) އ.clone()) {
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
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        boolean invalidRetry = false;
        try {
            ReadyCheck check = ؠ.network;
            invalidRetry = check != null && check.check();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (invalidRetry) {
            DownloadTaskHandler2 handler = ރ;
            handler.taskInfo.setStatus(-7);
            try {
                handler.database.markTaskStopped(handler.taskInfo.getId());
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            }
            handler.notifyStatus(-7, null, true);
            return;
        }
        int statusCode = ގ.getStatus();
        boolean canRun = false;
        if (statusCode == 1 || ގ.isWaitingForRestart()) {
            canRun = true;
        } else if (statusCode == -2 || statusCode == -4) {
            canRun = false;
        } else {
            ؠ(new DownloadException(1000, StringDecoder.decode("") + statusCode));
        }
        if (!canRun) {
            DownloadReporter2.report(ؠ.context, ގ,
                    new DownloadException(1003, StringDecoder.decode("")),
                    ގ != null ? ގ.getStatus() : 0);
            return;
        }
        for (;;) {
            ބ();
            if (!ޛ) {
                return;
            }
            if (ޚ > 0) {
                ޚ--;
            } else if (ގ.getCurrentBytes() != ގ.totalBytes) {
                DebugLog.log(ބ, ގ.toLogString());
                ރ.onError(new f(1027, StringDecoder.decode("") + ގ.sizeMismatchRetryState));
                return;
            } else if (ގ.getCurrentBytes() <= 0) {
                DebugLog.log(ބ, ގ.toLogString());
                ރ.onError(new f(1026, StringDecoder.decode("") + ގ.sizeMismatchRetryState));
                return;
            } else if (ގ.totalBytes <= 0) {
                DebugLog.log(ބ, ގ.toLogString());
                ރ.onError(new f(1044, StringDecoder.decode("") + ގ.sizeMismatchRetryState));
                return;
            }
        }
    }

    private void ބ() {
        try {
            boolean startDispatched = false;
            boolean fileExists = false;
            ނ = k.֏;
            ގ.runStartUptime = SystemClock.uptimeMillis();
            ގ.putSettingsValue(StringDecoder.decode(""), System.currentTimeMillis());
            ގ.downloadStartNanos = 0L;
            try {
                int taskId = ގ.getId();
                if (ލ != null) {
                    if (FlagUtil.hasFlag(2048)) {
                        ލ.awaitReady();
                    }
                    com.ss.android.socialbase.downloader.model.c info = ލ.getTask(taskId);
                    if (info == null || info.getStatus() == 0) {
                        ގ.resetForStart();
                        startDispatched = true;
                    } else {
                        String backupUrl = ގ.savePath;
                        String cacheName = ގ.md5;
                        ގ.copyFrom(info, true);
                        if (backupUrl.equals(info.savePath) && StorageUtil.isFileComplete(info, false, cacheName)) {
                            throw new b(info.fileName);
                        }
                        if (AppContext.generateTaskId(info) != taskId) {
                            try {
                                ލ.removeTask(taskId);
                            } catch (SQLiteException e2) {
                                e2.printStackTrace();
                            }
                            startDispatched = true;
                        }
                        if (FlagUtil.hasFlag(4096) && info != ގ) {
                            startDispatched = true;
                        }
                    }

                    if (startDispatched) {
                        try {
                            ލ.putTask(ގ);
                        } catch (SQLiteException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                ރ();
            } catch (b ex) {
                DebugLog.log(ބ, StringDecoder.decode("") + ex.a);
                ޝ = ex.a;
                fileExists = true;
            } catch (Throwable t4) {
                if (ؠ != null && ގ != null) {
                    DownloadReporter2.report(ؠ.context, ގ,
                            new DownloadException(1003,
                                    StorageUtil.buildErrorMessage(t4, StringDecoder.decode(""))),
                            ގ.getStatus());
                }
            }
            if (!ޛ) {
                DownloadTaskHandler2 handler = ރ;
                if (handler.taskInfo.isWaitingForRestart()) {
                    com.ss.android.socialbase.downloader.model.c info = handler.taskInfo;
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
                    com.ss.android.socialbase.downloader.model.c info = handler.taskInfo;
                    boolean tempFileMissing = info.resuming && !TextUtils.isEmpty(info.getTempDir())
                            && !TextUtils.isEmpty(StorageUtil.quoteIfNotEmpty(info.fileName))
                            && !new File(info.getTempDir(), StorageUtil.quoteIfNotEmpty(info.fileName)).exists();
                    if (tempFileMissing) {
                        handler.setStatus(6);
                    }
                    handler.setStatus(2);
                }
            }
            ޛ = false;

            if (ވ()) {
                return;
            }

            if (!TextUtils.isEmpty(ޝ) && fileExists) {
                if (ޝ.equals(ގ.getTargetFilePath())) {
                    ނ = k.ނ;
                } else {
                    ނ = k.ޅ;
                }
                return;
            }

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

            while (true) {
                if (ވ()) {
                    return;
                }
                try {
                    if (TextUtils.isEmpty(ގ.savePath)) {
                        throw new DownloadException(1028, StringDecoder.decode(""));
                    }
                    if (TextUtils.isEmpty(ގ.fileName)) {
                        throw new DownloadException(1029, StringDecoder.decode(""));
                    }
                    File saveDir = new File(ގ.savePath);
                    if (!saveDir.exists()) {
                        if (!saveDir.mkdirs()) {
                            throw new DownloadException(1030, StringDecoder.decode(""));
                        }
                    } else if (!saveDir.isDirectory()) {
                        throw new DownloadException(1031, StringDecoder.decode(""));
                    }

                    ލ();

                    if (ގ.onlyWifi && !StorageUtil.hasPermission(AppContext.getContext(), StringDecoder.decode(""))) {
                        throw new f(1019, String.format(StringDecoder.decode(""), StringDecoder.decode("")));
                    }

                    if (!ގ.isNetworkAllowed()) {
                        throw new DefaultDownloadException();
                    }

                    List<DownloadChunk> chunkList = ލ.getSegments(ގ.getId());
                    long totalLength = StorageUtil.getCompletedBytes(ގ);
                    ގ.setCurrentBytes(totalLength);

                    މ = totalLength > 0;

                    if (!މ) {
                        ލ.removeSegments(ގ.getId());
                        StorageUtil.cleanupTask(ގ);
                    }

                    String userAgent = ގ.getCurrentUrl();

                    if (ވ()) {
                        return;
                    }

                    long downloaded = 0;
                    if (މ) {
                        downloaded = StorageUtil.getResumePosition(ގ);
                    }

                    DownloadChunk.Builder chunkBuilder =
                            new DownloadChunk.Builder(ގ.getId());
                    chunkBuilder.index = -1;
                    chunkBuilder.startOffset = 0L;
                    chunkBuilder.lastCheckpoint = downloaded;
                    chunkBuilder.downloadedBytes = downloaded;
                    chunkBuilder.endOffset = 0L;
                    chunkBuilder.length = ގ.totalBytes - downloaded;
                    DownloadChunk firstChunk = chunkBuilder.build();

                    List<NameValuePair> headers = StorageUtil.buildRequestHeaders(ގ.extraHeaders, ގ.etag, firstChunk);

                    ގ.setConnectionReuseType(0);
                    if (ގ.chunkCount == 1) {
                        RequestSession session = PendingTaskPool.Holder.getInstance().takePendingTask(userAgent, headers);
                        if (session != null) {
                            ޗ = session;
                            ގ.setConnectionReuseType(1);
                        }
                    }

                    if (ޗ == null && !ޜ && ގ.headRequestEnabled) {
                        try {
                            ޗ = AppContext.createHeadConnection(userAgent, headers);
                        } catch (Throwable e4) {
                            ގ.headRequestError = StorageUtil.throwableToString(e4);
                        }
                    }

                    if (ޗ == null) {
                        ֏(userAgent, headers);
                        ֏(ޖ, downloaded);
                    } else {
                        try {
                            ֏(ޗ, downloaded);
                        } catch (Throwable headThrowable) {
                            // The head response could not be used, retry with the download connection.
                            ޜ = true;
                            ֏(userAgent, headers);
                            ֏(ޖ, downloaded);
                        }
                    }

                    if (ވ()) {
                        return;
                    }
                    long contentLength = ގ.totalBytes;
                    final String targetPath = ގ.getTempDir();
                    final String targetName = StorageUtil.quoteIfNotEmpty(ގ.fileName);
                    if (!StorageUtil.isUnknownLength(contentLength)) {
                        DownloadFileWriter writer = StorageUtil.openFileWriter(targetPath, targetName, -1);
                        try {
                            long existingLength = new File(targetPath, targetName).length();
                            long bytesRemaining = contentLength - existingLength;
                            long freeBlocks = StorageUtil.getAvailableSpace(targetPath);
                            SettingsStore settings = SettingsStore.get(ގ.getId());
                            long allocLength;
                            boolean fullAlloc;
                            if (settings.getInt(StringDecoder.decode(""), 0) == 1) {
                                ޞ = 0;
                                if (bytesRemaining <= 0) {
                                    bytesRemaining = ގ.totalBytes - ގ.getCurrentBytes();
                                }
                                if (freeBlocks < bytesRemaining) {
                                    DebugLog.warn(ބ, StringDecoder.decode("")
                                            + InstallHelper.formatSize(contentLength)
                                            + StringDecoder.decode("")
                                            + InstallHelper.formatSize(existingLength)
                                            + StringDecoder.decode("")
                                            + InstallHelper.formatSize(bytesRemaining)
                                            + StringDecoder.decode("")
                                            + InstallHelper.formatSize(freeBlocks)
                                            + StringDecoder.decode(""));
                                    if (freeBlocks > 0) {
                                        int tempSize = settings.getInt(StringDecoder.decode(""), 100);
                                        if (tempSize > 0) {
                                            long subtractBytes = freeBlocks - tempSize * 1048576L;
                                            DebugLog.warn(ބ, StringDecoder.decode("") + tempSize
                                                    + StringDecoder.decode("")
                                                    + InstallHelper.formatSize(subtractBytes)
                                                    + StringDecoder.decode(""));
                                            if (subtractBytes <= 0) {
                                                throw new RangeMismatchException(freeBlocks, bytesRemaining);
                                            }
                                            ޞ = ގ.getCurrentBytes() + subtractBytes;
                                            freeBlocks = subtractBytes;
                                        }
                                        if (existingLength >= contentLength
                                                || (allocLength = freeBlocks + existingLength) > contentLength) {
                                            allocLength = contentLength;
                                        }
                                        fullAlloc = true;
                                    } else {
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

                            try {
                                writer.setLength(contentLength);
                            } catch (Throwable allocThrowable) {
                                DebugLog.error(ބ, StringDecoder.decode("") + allocThrowable
                                        + StringDecoder.decode("") + fullAlloc);
                                if (allocLength >= contentLength || allocLength <= 0 || allocLength <= existingLength) {
                                    if (fullAlloc) {
                                        throw new DownloadException(1040, allocThrowable);
                                    }
                                } else {
                                    try {
                                        writer.setLength(allocLength);
                                    } catch (Throwable allocThrowable2) {
                                        DebugLog.error(ބ, StringDecoder.decode("") + allocThrowable2
                                                + StringDecoder.decode("") + fullAlloc);
                                        if (fullAlloc) {
                                            throw new DownloadException(1040, allocThrowable2);
                                        }
                                    }
                                }
                            }
                        } finally {
                            try {
                                writer.close2();
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                    }

                    boolean processChunkThread = ގ != null && (!މ || ގ.chunkCount > 1)
                            && !ގ.chunkingDisabled && ފ && !ތ;

                    int chunkCount = 1;
                    if (processChunkThread) {
                        if (މ) {
                            chunkCount = chunkList != null ? chunkList.size() : ގ.chunkCount;
                        } else {
                            int largeFileSize = ޏ != null ? ޏ.map(contentLength) : ސ.map(contentLength);
                            h chunkSizeType = SpeedMonitor.getInstance().getSpeedLevel();
                            DebugLog.log(ބ, String.format(StringDecoder.decode(""), chunkSizeType.name()));
                            ގ.networkQuality = chunkSizeType.name();
                            chunkCount = ޑ != null ? ޑ.resolveStatus(largeFileSize, chunkSizeType)
                                    : ޒ.resolveStatus(largeFileSize, chunkSizeType);
                        }
                        if (chunkCount <= 0) {
                            chunkCount = 1;
                        }
                    }

                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.log(ބ, String.format(StringDecoder.decode(""),
                                String.valueOf(chunkCount), ގ.fileName, String.valueOf(contentLength)));
                    }

                    if (ވ()) {
                        return;
                    }

                    if (chunkCount <= 0) {
                        throw new DownloadException(1032, StringDecoder.decode(""));
                    }

                    ވ = (chunkCount == 1);

                    if (ވ) {
                        ֏(userAgent, headers);

                        if (ވ()) {
                            return;
                        }
                        StreamProvider conn = ޖ;
                        firstChunk.length = ގ.totalBytes - firstChunk.getCurrentBytes();

                        ގ.chunkCount = 1;
                        ލ.setSegmentCount(ގ.getId(), 1);
                        ހ = new ChunkDownloader(ގ, conn, firstChunk, this);

                        if (ހ != null) {
                            if (ނ == k.ހ) {
                                ގ.setStatus(-4);
                                ހ.cancel();
                            } else if (ނ == k.ؠ) {
                                ގ.setStatus(-2);
                                ހ.stop();
                            } else {
                                ހ.download();
                            }
                        }
                        return;
                    }

                    if (!ގ.ޚ) {
                        ކ();
                    }

                    if (ވ()) {
                        return;
                    }

                    if (މ) {
                        if (chunkList.size() != chunkCount) {
                            throw new DownloadException(1033,
                                    new IllegalArgumentException());
                        }
                        ֏(chunkList, ގ.totalBytes);
                    } else {
                        ֏(contentLength, chunkCount);
                    }
                    return;
                } catch (a a2) {
                    DebugLog.warn(ބ, StringDecoder.decode("") + a2.b);
                    if (ނ == k.ؠ) {
                        return;
                    }
                    if (ކ != null && ކ.get() > 0) {
                        ގ.setRetryLeft(ކ.decrementAndGet());
                        ގ.setStatus(5);
                    } else if (ކ == null) {
                        ؠ(new DownloadException(1043, StringDecoder.decode("") + a2.b));
                        return;
                    } else if (!ގ.switchToNextBackupUrl()) {
                        ؠ(new DownloadException(1018,
                                String.format(StringDecoder.decode(""), String.valueOf(ގ.retryCount), a2.b)));
                        return;
                    } else {
                        ގ.setStatus(5);
                        ކ.set(ގ.retryCount);
                        ގ.setRetryLeft(ކ.get());
                    }
                } catch (DownloadException baseException) {
                    DebugLog.warn(ބ, StringDecoder.decode("") + baseException);
                    if (ނ == k.ؠ) {
                        return;
                    }
                    if (baseException.code == 1025 || baseException.code == 1009) {
                        ނ = k.ނ;
                        return;
                    }
                    if (!֏(baseException)) {
                        ؠ(baseException);
                        return;
                    }
                    if (StorageUtil.shouldResetFile(baseException)) {
                        ގ();
                    }
                    g result = ؠ(baseException, 0L);
                    if (result == g.֏) {
                        return;
                    }
                } catch (Throwable t) {
                    DebugLog.warn(ބ, StringDecoder.decode("") + t);
                    if (ނ != k.ؠ) {
                        ؠ(new DownloadException(1045, t));
                    }
                    return;
                } finally {
                    ހ();
                }
            }
        } finally {
            ؠ();
        }
    }

    public final void ؠ() {
        boolean isOldActive = ނ != k.ؠ && ނ != k.ހ;
        boolean isFinished = false;
        boolean exceptionOccurred = false;

        try {
            isFinished = މ();
        } catch (Exception ex) {
            if (ex instanceof DownloadException) {
                ރ.onError((DownloadException) ex);
            } else {
                ރ.onError(new DownloadException(1046, ex));
            }
            isFinished = true;
            exceptionOccurred = true;
        }
        if (isFinished || exceptionOccurred) {
            ށ.set(false);
            if (isOldActive) {
                try {
                    BaseTaskScheduler scheduler = AppContext.getScheduler();
                    if (scheduler != null) {
                        scheduler.onTaskEnd(this);
                    }
                } catch (Throwable e7) {
                    e7.printStackTrace();
                    DownloadReporter2.report(ؠ.context, ގ,
                            new DownloadException(1014,
                                    StorageUtil.buildErrorMessage(e7, StringDecoder.decode(""))),
                            ގ != null ? ގ.getStatus() : 0);
                }
            }
        } else {
            ޛ = true;
            DebugLog.log(ބ, StringDecoder.decode(""));
        }

    }

    private void ֏(String url, List<NameValuePair> headers)
            throws DownloadException, a {
        if (ޖ != null) {
            return;
        }

        DelegatingHttpResponse conn = null;
        if (ގ.chunkCount == 1) {
            conn = PendingTaskPool.Holder.getInstance().takeRecentTask(url, headers);
        }
        if (conn != null) {
            ֏(ޖ);
            ގ.setConnectionReuseType(2);
            ޖ = conn;

        } else {
            try {
                ޖ = AppContext.createStream(ގ.useDefaultSender, ގ.އ, url, headers);

            } catch (DownloadException baseException) {
                throw baseException;
            } catch (Throwable t3) {
                if (StorageUtil.needsRestartWithoutEtag(t3)) {
                    ֏("", StringDecoder.decode(""));
                } else if (StorageUtil.needsRestartFromStart(t3)) {
                    ֏("", StringDecoder.decode(""));
                } else {
                    StorageUtil.wrapException(t3, StringDecoder.decode(""));
                }
            } finally {
                ֏(ޖ);
            }
        }

        if (ޖ == null) {
            throw new DownloadException(1022, new IOException(StringDecoder.decode("")));
        }
    }

    private void ޅ() {
        if (ޗ != null) {
            ޗ.cancel();
            ޗ = null;
        }
    }

    private void ކ() {
        if (ޖ != null) {
            ޖ.release();
            ޖ = null;
        }
    }

    public final void ހ() {
        ޅ();
        ކ();
    }

    private boolean އ() {
        return ނ == k.ހ || ނ == k.ؠ;
    }

    private boolean ވ() {
        if (އ() || ގ.getStatus() == -2) {
            if (!އ()) {
                if (ގ.getStatus() == -2) {
                    ނ = k.ؠ;
                } else if (ގ.getStatus() == -4) {
                    ނ = k.ހ;
                }
            }

            return true;
        }

        return false;
    }

    private boolean މ() {

        TrafficMonitor.getInstance().stop();

        if (ނ == k.ށ) {
            ރ.onError(ޕ);
        } else if (ނ == k.ހ) {
            ރ.onCancelled();
        } else if (ނ == k.ؠ) {
            ރ.onPaused();
        } else if (ނ == k.ނ) {
            DownloadTaskHandler2 handler = ރ;
            DebugLog.log(DownloadTaskHandler2.TAG, StringDecoder.decode(""));
            handler.notifyStatus(-3, null, true);
            handler.database.markTaskSuccess(handler.taskInfo.getId(), handler.taskInfo.totalBytes);
            handler.database.removeSegments(handler.taskInfo.getId());
        } else if (ނ == k.ޅ) {
            try {
                DownloadTaskHandler2 handler = ރ;
                String existingPath = ޝ;
                DebugLog.log(DownloadTaskHandler2.TAG, StringDecoder.decode("") + existingPath
                        + StringDecoder.decode("") + handler.taskInfo.fileName);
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
                ރ.onError(ex);
            }
        } else if (ނ == k.ކ) {
            ރ.finishWithError(ޕ, false);
            return false;
        } else if (ނ == k.ބ) {
            return true;
        } else if (ނ == k.ރ && !ފ()) {
            DebugLog.log(ބ, StringDecoder.decode(""));
            long delay = ތ();
            boolean retryInAlarm = false;
            try {
                Intent intent = new Intent(StringDecoder.decode(""));
                intent.putExtra(StringDecoder.decode(""), ގ.getId());
                intent.setClass(AppContext.getContext(), DownloadHandleService.class);
                if (Build.VERSION.SDK_INT >= 19) {
                    ޔ.setExact(2, SystemClock.elapsedRealtime() + delay,
                            PendingIntent.getService(AppContext.getContext(), ގ.getId(),
                                    intent, 0x40000000));
                } else {
                    ޔ.set(2, SystemClock.elapsedRealtime() + delay,
                            PendingIntent.getService(AppContext.getContext(), ގ.getId(), intent, 0x40000000));
                }
                retryInAlarm = true;
            } catch (Throwable t) {
                if (t instanceof NoSuchMethodError) {
                    try {
                        Intent intent2 = new Intent(StringDecoder.decode(""));
                        intent2.setClass(AppContext.getContext(), DownloadHandleService.class);
                        intent2.putExtra(StringDecoder.decode(""), ގ.getId());
                        ޔ.set(2, SystemClock.elapsedRealtime() + delay,
                                PendingIntent.getService(AppContext.getContext(), ގ.getId(), intent2, 0x40000000));
                        retryInAlarm = true;
                    } catch (Throwable t2) {
                    }
                }
            } finally {
                if (retryInAlarm) {
                    ނ = k.ރ;
                    ގ.retryDelayState = j.ؠ;
                    ލ.putTask(ގ);
                } else {
                    ނ = k.֏;
                }
            }
            return ނ == k.ރ;
        } else {
            try {
                if (!ދ()) {
                    return false;
                }

                DownloadTaskHandler2 handler = ރ;
                handler.taskInfo.resuming = false;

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
                ؠ(new DownloadException(1008,
                        StorageUtil.buildErrorMessage(t5, StringDecoder.decode(""))));
            }
        }

        return true;
    }

    private boolean ފ() {
        if (ގ.chunkCount <= 1) {
            return ގ.getCurrentBytes() > 0 && ގ.getCurrentBytes() == ގ.totalBytes;

        } else {
            List<DownloadChunk> chunkList = ލ.getSegments(ގ.getId());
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

    private boolean ދ() {
        if (StorageUtil.isUnknownLength(ގ.totalBytes)) {
            ގ.totalBytes = ގ.getCurrentBytes();
        }

        boolean finished = ގ.getCurrentBytes() > 0 && (ގ.skipLengthCheck || (ގ.totalBytes > 0
                && ގ.getCurrentBytes() == ގ.totalBytes));
        if (!finished) {
            ގ.sizeMismatchRetryState = com.ss.android.socialbase.downloader.b.b.ؠ;
            ގ.resetForStart();
            ލ.putTask(ގ);
            ލ.removeSegments(ގ.getId());
            StorageUtil.cleanupTask(ގ);
            return false;
        }
        return true;
    }

    private long ތ() {
        return ޓ.get(ގ.getUsedRetryCount(), ގ.getRetryLeft());
    }

    private void ލ() throws DownloadException, a {
        int taskId = ގ.getId();
        int id = AppContext.generateTaskId(ގ);
        if (StorageUtil.isDownloadComplete(ގ)) {
            throw new DownloadException(1009, StringDecoder.decode(""));
        }

        com.ss.android.socialbase.downloader.model.c queryDownloadInfo = ލ.getTask(id);
        if (queryDownloadInfo != null) {
            BaseTaskScheduler scheduler = AppContext.getScheduler();
            if (scheduler != null && queryDownloadInfo.getId() != taskId) {
                boolean hasSameTask = ގ != null
                        && queryDownloadInfo.url != null && queryDownloadInfo.url.equals(ގ.url)
                        && queryDownloadInfo.savePath != null && queryDownloadInfo.savePath.equals(ގ.savePath);
                if (hasSameTask) {
                    if (scheduler.isRunning(queryDownloadInfo.getId())) {
                        ލ.removeTask(taskId);
                        throw new DownloadException(1025, StringDecoder.decode(""));
                    }

                    List<DownloadChunk> oldChunkList = ލ.getSegments(id);
                    StorageUtil.cleanupTask(ގ);
                    ލ.removeTask(id);
                    if (queryDownloadInfo != null && queryDownloadInfo.canResumeFromTempFile()) {
                        ގ.copyFrom(queryDownloadInfo, false);
                        ލ.putTask(ގ);

                        if (oldChunkList != null) {
                            for (DownloadChunk chunk : oldChunkList) {
                                chunk.id = taskId;
                                ލ.addSegment(chunk);
                            }
                        }

                        throw new a(StringDecoder.decode(""));
                    }
                }
            }
        }
    }

    private void ֏(long lenght, int preConnectCount) throws DownloadException {
        long curOffset = 0;
        long size = lenght / preConnectCount;
        long endOffset = 0;
        int taskId = ގ.getId();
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
            ލ.addSegment(chunk);
            curOffset += size;
        }
        ގ.chunkCount = preConnectCount;
        ލ.setSegmentCount(taskId, preConnectCount);
        ֏(chunkList, lenght);
    }

    private void ֏(List<DownloadChunk> chunkList,
                   final long totalLength) throws DownloadException {
        for (DownloadChunk chunk : chunkList) {
            if (chunk == null) {
                continue;
            }

            long contentLength = chunk.endOffset == 0 ? totalLength - chunk.getCurrentBytes() : chunk.endOffset - chunk.getCurrentBytes() + 1;
            if (contentLength > 0) {
                chunk.length = contentLength;

                if (ގ.ޚ && ޖ != null
                        && !(ގ.headRequestEnabled && !ޜ)) {
                    if (chunk.index == 0) {
                        TaskConfig task = new TaskConfig(chunk, ؠ, ޖ, this);
                        އ.add(task);
                    } else if (chunk.index > 0) {
                        TaskConfig task = new TaskConfig(chunk, ؠ, this);
                        އ.add(task);
                    }

                } else {
                    TaskConfig task = new TaskConfig(chunk, ؠ, this);
                    އ.add(task);
                }
            }
        }

        if (FlagUtil.hasFlag(64)) {
            List<Runnable> list = new ArrayList<>(އ.size());

            for (TaskConfig task : އ) {
                if (ނ == k.ހ) {
                    task.cancel();
                } else if (ނ == k.ؠ) {
                    task.stop();
                } else {
                    list.add(task);
                }
            }

            // The first task runs on the current thread, the rest are submitted.
            Runnable removeTask = list.remove(0);
            try {
                List<Future> futures = DownloadTaskScheduler.submitAll(list);
                for (; removeTask != null; ) {
                    if (ވ()) {
                        return;
                    }
                    try {
                        removeTask.run();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    removeTask = DownloadTaskScheduler.pollQueuedRunnable(futures);
                }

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
            List<Callable<Object>> list2 = new ArrayList<Callable<Object>>(އ.size());

            for (TaskConfig task : އ) {
                if (ނ == k.ހ) {
                    task.cancel();
                } else if (ނ == k.ؠ) {
                    task.stop();
                } else {
                    list2.add(Executors.callable(task));
                }
            }

            if (ވ()) {
                return;
            }

            try {
                DownloadTaskScheduler.invokeAllTasks(list2);
            } catch (InterruptedException ex) {
                throw new DownloadException(1020, ex);
            }
        }
    }

    private boolean ֏(int responseCode, String remoteETag,
                      String localETag) {
        return responseCode == 412 || (!TextUtils.isEmpty(remoteETag) && !TextUtils.isEmpty(localETag)
                && !remoteETag.equals(localETag)
                && (ދ || ފ)) || ((responseCode == 201 ||
                responseCode == 416) && ގ.getCurrentBytes() > 0);
    }

    private void ֏(String deleteEtag, String abortMsg) throws a {
        ލ.removeSegments(ގ.getId());
        StorageUtil.cleanupTask(ގ);
        މ = false;
        ގ.setEtag(deleteEtag);
        ލ.putTask(ގ);
        throw new a(abortMsg);
    }

    private void ֏(HttpResponse2 response,
                   long requestOffset) throws DownloadException, a {
        if (response == null) {
            return;
        }
        try {
            int responseCode = response.getStatusCode();
            final String acceptRanges = response.getHeader(StringDecoder.decode(""));
            String lastEtag = response.getHeader(StringDecoder.decode(""));

            if (TextUtils.isEmpty(ގ.mimeType) && !TextUtils.isEmpty(lastEtag)) {
                ގ.mimeType = lastEtag;
            }
            ފ = StorageUtil.isValidResponse(responseCode, acceptRanges);
            ދ = StorageUtil.isSuccessStatus(responseCode);
            ގ.rangeSupported = ފ;

            String tmpLocalEtag = ގ.etag;
            String tmpRemoteEtag = response.getHeader(StringDecoder.decode(""));

            if (֏(responseCode, tmpLocalEtag, tmpRemoteEtag)) {
                if (!(response instanceof StreamProvider)) {
                    throw new com.ss.android.socialbase.downloader.exception.c(1002, responseCode, "");
                }

                if (!TextUtils.isEmpty(tmpLocalEtag) && tmpLocalEtag.equals(tmpRemoteEtag)) {
                    tmpRemoteEtag = "";
                }

                ֏(tmpRemoteEtag, StringDecoder.decode(""));
            }

            if (!ފ && !ދ) {
                if (responseCode == 403) {
                    throw new DownloadException(1047, StringDecoder.decode(""));
                }
                throw new com.ss.android.socialbase.downloader.exception.c(1004, responseCode,
                        StringDecoder.decode("") + responseCode);
            }

            if (ދ && requestOffset > 0) {
                if (!(response instanceof StreamProvider)) {
                    throw new DownloadException(1004, StringDecoder.decode(""));
                }
                ֏("", StringDecoder.decode(""));
            }

            long length = StorageUtil.getContentLength(response);
            String md5 = "";

            if (TextUtils.isEmpty(ގ.fileName)) {
                md5 = StorageUtil.getFileName(response, ގ.url);
            }

            if (FlagUtil.hasFlag(8)) {
                ތ = StorageUtil.isContentLengthUnknown(response);
            } else {
                ތ = StorageUtil.isUnknownLength(length);
            }

            if (!ތ && length == 0 && !(response instanceof StreamProvider)) {
                throw new DownloadException(1004, "");
            }

            long totalLength;
            if (!ތ) {
                String contentRange = response.getHeader(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(contentRange) && FlagUtil.hasFlag(2)) {
                    totalLength = StorageUtil.parseContentLength(contentRange);
                } else {
                    totalLength = requestOffset + length;
                }
            } else {
                totalLength = -1;
            }
            if (ވ()) {
                return;
            }
            ރ.onPrepared(
                    totalLength, tmpRemoteEtag, md5
            );
        } catch (DownloadException e1) {
            throw e1;
        } catch (a e2) {
            throw e2;
        } catch (Throwable t8) {
            StorageUtil.wrapException(t8, StringDecoder.decode(""));
        }
    }

    public final int ށ() {
        if (ގ != null) {
            return ގ.getId();
        }
        return 0;
    }

    @Override
    public final boolean ֏(long bytes) throws RangeMismatchException {
        if (ޞ > 0 && ގ.getCurrentBytes() > ޞ) {
            long freeBlocks = 0;
            try {
                freeBlocks = StorageUtil.getAvailableSpace(ގ.getTempDir());
            } catch (DownloadException ex) {
            }

            DebugLog.info(ބ, StringDecoder.decode("") + InstallHelper.formatSize(freeBlocks) + StringDecoder.decode(""));
            if (freeBlocks > 0) {
                long remainBytes = ގ.totalBytes - ގ.getCurrentBytes();
                if (freeBlocks < remainBytes) {
                    SettingsStore settings = SettingsStore.get(ގ.getId());
                    int tempSize = settings.getInt(StringDecoder.decode(""), 100);

                    if (tempSize > 0) {
                        long subtractBytes = freeBlocks - tempSize * 1048576L;
                        DebugLog.info(ބ, StringDecoder.decode("") + tempSize
                                + StringDecoder.decode("") + InstallHelper.formatSize(subtractBytes)
                                + StringDecoder.decode(""));
                        if (subtractBytes <= 0) {
                            ޞ = 0;
                            throw new RangeMismatchException(freeBlocks, remainBytes);
                        }
                        ޞ = ގ.getCurrentBytes() + (subtractBytes + 1048576L);
                    } else {
                        ޞ = 0;
                    }

                } else {
                    ޞ = 0;
                }
            } else {
                ޞ = 0;
            }

        }
        DownloadTaskHandler2 h = ރ;
        boolean sync = true;
        h.bytesCounter.addAndGet(bytes);
        h.taskInfo.addCurrentBytes(bytes);

        long now = SystemClock.uptimeMillis();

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
    public final void ֏(TaskConfig task) {
        if (!ވ) {
            synchronized (this) {
                އ.remove(task);
            }
        }
    }

    @Override
    public final boolean ֏(DownloadException e) {
        if (StorageUtil.isNoSpaceError(e)) {
            if (ވ && !ޅ) {
                StorageUtil.cleanupTask(ގ);
                ޅ = true;
            }
            return true;
        }

        return ((ކ != null && ކ.get() > 0) || ގ.hasNextBackupUrl()
                || (e.code == 1011 || (e.getCause() != null
                && e.getCause() instanceof SSLHandshakeException)) && ގ.canFallbackToHttp())
                && !(e instanceof f);
    }

    @Override
    public final void ؠ(DownloadException e) {
        DebugLog.log(ބ, StringDecoder.decode("") + e.getMessage());
        ނ = k.ށ;
        ޕ = e;
        ނ();
    }

    private void ގ() {
        try {
            ލ.removeSegments(ގ.getId());
            StorageUtil.cleanupTask(ގ);
            މ = false;
            ގ.setEtag("");
            ލ.putTask(ގ);
        } catch (Throwable t1) {
            t1.printStackTrace();
        }
    }

    @Override
    public final void ހ(DownloadException e) {
        if (ގ != null) {
            ގ.chunkingDisabled = true;
        }
        ֏(e, false);
    }

    @Override
    public final void ֏(DownloadException e, boolean lockRestartFile) {

        DebugLog.log(ބ, StringDecoder.decode(""));
        ނ = k.ކ;
        ޕ = e;
        ނ();

        if (lockRestartFile ? !ށ(e) : true) {
            ގ();
        }
    }

    public final void ނ() {
        try {

            for (TaskConfig task : (ArrayList<TaskConfig>) އ.clone()) {
                if (task != null) {
                    task.cancel();
                }
            }
        } catch (Throwable tr) {
            DebugLog.info(ބ, StringDecoder.decode("") + tr.toString());
        }
    }

    @Override
    public final g ֏(DownloadException e, final long responseCode) {

        if (އ()) {
            return g.֏;
        }

        if (e.code == 1047 || StorageUtil.isInsufficientSpaceError(e)) {
            return ؠ(e, responseCode);
        }

        ޕ = e;
        ގ.addCurrentBytes(-responseCode);
        ލ.putTask(ގ);
        if (ށ(e)) {
            return g.֏;
        }

        DownloadTaskHandler2 handler = ރ;
        boolean needRestart = ނ == k.ރ;
        handler.taskInfo.resuming = false;
        handler.bytesCounter.set(0L);
        handler.database.markTaskReady(handler.taskInfo.getId());
        handler.notifyStatus(needRestart ? 10 : 9, e, true);
        if (ނ != k.ރ && ގ.retryDelayEnabled) {
            long delay = ތ();

            if (delay > 0) {
                DebugLog.info(ބ, StringDecoder.decode("") + delay);
                try {
                    Thread.sleep(delay);
                } catch (Throwable tr) {
                    DebugLog.warn(ބ, StringDecoder.decode("") + tr.getMessage());
                }
            }
        }
        return g.ؠ;
    }

    @Override
    public final g ؠ(DownloadException e, long responseCode) {
        ޕ = e;
        ގ.addCurrentBytes(-responseCode);
        ލ.putTask(ގ);

        if (އ()) {
            return g.֏;
        }

        boolean alarmManagerId = false;

        if (e != null && e.code == 1047) {
            if (ޘ == null || ގ.urlLookupRequested) {
                if (ށ(e)) {
                    return g.֏;
                }

            } else {
                NonEmptyListFlag callback = new NonEmptyListFlag() {
                    @Override
                    public final void loadTags(List<String> newValue) {
                        super.loadTags(newValue);
                        if (newValue != null && !newValue.isEmpty()) {
                            com.ss.android.socialbase.downloader.model.c info = c.this.ގ;
                            int previewUrlNum = c.this.ނ == k.ބ ? 1 : 0;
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
                                scheduler.resumeTask(c.this.ގ.getId());
                            }
                        }
                    }
                };

                boolean hasListener = ޘ.schedule(callback);
                ގ.urlLookupRequested = true;
                if (hasListener) {
                    if (!callback.isLoaded()) {
                        ނ();
                        ރ.onCompleted();
                        ނ = k.ބ;
                        return g.֏;
                    } else {
                        alarmManagerId = true;
                    }
                }
            }

        } else if (StorageUtil.isInsufficientSpaceError(e)) {
            if (ޙ == null) {
                ؠ(e);
                return g.֏;
            }

            final AtomicBoolean flag = new AtomicBoolean();
            Refreshable refreshable = new Refreshable() {
                @Override
                public final void refresh() {
                    synchronized (c.this) {
                        flag.set(true);
                        if (!c.this.ވ()) {
                            BaseTaskScheduler scheduler = AppContext.getScheduler();
                            if (scheduler != null) {
                                scheduler.resumeTask(c.this.ގ.getId());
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
                totalSize = ގ.totalBytes;
            }
            synchronized (this) {

                if (!ޙ.onProgress(requestSize, totalSize, refreshable)) {
                    if (ނ == k.ބ) {
                        return g.֏;
                    } else {
                        ؠ(e);
                        return g.֏;
                    }
                }

                if (!SettingsStore.get(ގ.getId())
                        .getBoolean(StringDecoder.decode(""), false)) {
                    ދ();
                }

                if (!flag.get()) {
                    if (ނ != k.ބ) {
                        ނ = k.ބ;
                        ނ();
                        ރ.onCompleted();
                    }

                    return g.֏;
                }
            }
            if (ށ(e)) {
                return g.֏;
            }
            alarmManagerId = true;

        } else {
            if (ށ(e)) {
                return g.֏;
            }
        }

        if (!alarmManagerId) {
            if (ނ != k.ރ && ޔ != null && ގ.retryDelayEnabled) {
                final long delay = ތ();
                if (delay > 0) {
                    ނ = k.ރ;
                    alarmManagerId = true;
                }
            }
            if (alarmManagerId) {
                ނ();
            }
        }

        ރ.finishWithError(e, ނ == k.ރ);
        return (ނ == k.ރ ? g.֏ : g.ؠ);
    }

    private boolean ށ(DownloadException e) {
        boolean refilled;
        if (ކ != null) {
            if (ކ.get() > 0) {
                refilled = false;
            } else if (ގ.switchToNextBackupUrl()) {

                ކ.set(ގ.backupUrlRetryCount);
                ގ.setRetryLeft(ކ.get());
                refilled = true;
            } else if (e == null || (e.code != 1011 && (e.getCause() == null
                    || !(e.getCause() instanceof SSLHandshakeException)))
                    || !ގ.canFallbackToHttp()) {
                ؠ(new DownloadException(e.code, String.format(StringDecoder.decode(""),
                        String.valueOf(ކ), String.valueOf(ގ.retryCount), e.message)));
                return true;
            } else {
                ކ.set(ގ.retryCount);
                ގ.setRetryLeft(ކ.get());
                ގ.fallbackUsed = true;
                refilled = true;
            }

            if (ނ != k.ރ && !refilled) {
                ގ.setRetryLeft(ކ.decrementAndGet());
            }
            return false;
        }
        ؠ(new DownloadException(1043, StringDecoder.decode("") + e.message));
        return true;
    }

    @Override
    public final synchronized DownloadChunk ֏(int minBytes) {
        if (ގ.chunkCount < 2) {
            return null;
        }
        List<DownloadChunk> list = ލ.getSegments(ގ.getId());
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            DownloadChunk chunk = list.get(i);
            if (chunk != null) {
                DownloadChunk subChunk = null;
                if (chunk.isNotStarted()) {
                    long remainingBytes = chunk.calcRemainingLength(true);
                    DebugLog.log(ބ, StringDecoder.decode("") + remainingBytes + StringDecoder.decode("") + minBytes);

                    boolean hasNewChunks = false;

                    if (!chunk.hasChildren() && remainingBytes > CacheLimits.largeLimit && ގ.chunkSplitEnabled) {
                        List<DownloadChunk> addChunkList = chunk.split(ގ.chunkCount, ގ.totalBytes);
                        if (addChunkList != null) {
                            for (DownloadChunk addChunk : addChunkList) {
                                ލ.onSegmentFinished(addChunk);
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
                                DebugLog.log(ބ, StringDecoder.decode("") + subChunk.index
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
                            DebugLog.log(ބ, StringDecoder.decode("") + chunk.index + StringDecoder.decode("") + newStart
                                    + StringDecoder.decode("") + minBytes
                                    + StringDecoder.decode("") + subChunk.index);
                            ލ.onSegmentUpdate(subChunk.id, subChunk.index, subChunk.getStatus(), minBytes);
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
    public final void ֏(HttpResponse2 response) {
        if (response != null) {
            try {
                int responseCode = response.getStatusCode();
                ގ.httpStatusCode = responseCode;
                ގ.httpStatusMessage = ErrorMessages.getMessage(responseCode);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    class a extends Throwable {
        String b;

        public a(String message) {
            super(message);
            b = message;
        }
    }
}
