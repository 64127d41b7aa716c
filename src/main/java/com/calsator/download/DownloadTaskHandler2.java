/*
 * Follows one download's DownloadRecord through its lifecycle and turns each event into a numeric
 * status that is saved through TaskStore and announced to listeners. Lifecycle methods (start,
 * onPrepared, onProgress, onPaused, onError, finishWithError, verify, onCompleted, onCancelled)
 * update taskInfo and the database, and most then go through notifyStatus. notifyStatus re-reads
 * the listener sets from the owning DownloadTaskRegistry2 and reports selected statuses. It then
 * stores the status and delivers it either as a message on the given Handler or through the app
 * scheduler. ForegroundListener links the finished-file check back in: success runs verify, and
 * failure runs onError.
 */
package com.calsator.download;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.b.b;
import com.ss.android.socialbase.downloader.b.h;
import com.ss.android.socialbase.downloader.b.i;
import com.ss.android.socialbase.downloader.b.j;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadTaskHandler2 {
    public static final String TAG = "";
    public final TaskStore database;
    public DownloadRecord taskInfo;
    public JsonHandler taskConfig;
    public DownloadTaskRegistry2 task;
    public int threadCount;
    /**
     * Progress step in bytes, computed in onPrepared.
     */
    public long sliceSize;
    public boolean waitingNetwork = false;
    /**
     * Reset to 0 by finishWithError.
     */
    public final AtomicLong bytesCounter = new AtomicLong();
    public volatile long progressMark = 0;
    private final Handler mainHandler;
    private StatusCallback2 statusListener;
    private SparseArray<DownloadStatusListener> notifyListeners;
    private boolean started = false;
    private SparseArray<DownloadStatusListener> mainListeners;
    private SparseArray<DownloadStatusListener> backgroundListeners;

    public DownloadTaskHandler2(DownloadTaskRegistry2 task, Handler handler) {
        this.task = task;
        // The record, listener groups and config are copied from the registry here, and copied
        // again on every notifyStatus.
        loadFromTask();
        mainHandler = handler;
        database = AppContext.getTaskStore();
    }

    private void loadFromTask() {
        // A null task leaves the previous field values in place.
        if (task != null) {
            taskInfo = task.info;
            mainListeners = task.getTasksByType(h.֏);
            backgroundListeners = task.getTasksByType(h.ހ);
            notifyListeners = task.getTasksByType(h.ؠ);
            statusListener = task.statusListener;
            taskConfig = task.context;
        }
    }

    public final void start() {
        // A record waiting for restart is left untouched: no status change, no write, no
        // notification.
        if (taskInfo.isWaitingForRestart()) {
            return;
        }
        // Status 1 is set at once on the caller's thread. The database mark and the notification
        // run later on the executor, and are skipped entirely when there is no executor.
        taskInfo.setStatus(1);
        Executor executor = AppContext.getExecutor();
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    database.markTaskPreparing(taskInfo.getId());
                    notifyStatus(1, null, true);
                }
            });
        }
    }

    public final void onPrepared(long totalBytes, String etag, String fileName) {
        taskInfo.totalBytes = totalBytes;
        taskInfo.etag = etag;
        // A new file name fills in only an empty one. The database update below still receives the
        // name as given.
        if (!TextUtils.isEmpty(fileName) && TextUtils.isEmpty(taskInfo.fileName)) {
            taskInfo.fileName = fileName;
        }
        try {
            database.updateTaskInfo(taskInfo.getId(), totalBytes, etag, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyStatus(3, null, true);
        int buffers = taskInfo.progressSliceCount;
        // Divides the size into slice count plus one steps, with 100 slices when the count is not
        // positive. E.g. 10,100,000 bytes with count 0 gives 10,100,000 / 101 = 100,000. 50 bytes
        // gives 0, which falls back to 1,048,576.
        long bufferSize = totalBytes / (1 + (buffers <= 0 ? 100 : buffers));
        if (bufferSize <= 0) {
            bufferSize = 1048576L;
        }
        sliceSize = bufferSize;
        threadCount = taskInfo.getTimeout();
        // Consumed by the first onProgress, which then switches the stored status to 4.
        started = true;
        NetworkRetryScheduler.getInstance().scheduleRetryCheck(5, false);
    }

    public final void onPaused() {
        taskInfo.setStatus(-2);
        try {
            // A failed write is only printed; listeners still get -2.
            database.markTaskPaused(taskInfo.getId(), taskInfo.getCurrentBytes());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        notifyStatus(-2, null, true);
    }

    public final void finishWithError(DownloadException error, boolean willRetry) {
        // Clears resume state and the byte counter. Status 7 is sent when a retry follows, 5
        // otherwise.
        taskInfo.resuming = false;
        bytesCounter.set(0);
        database.markTaskReady(taskInfo.getId());
        notifyStatus(willRetry ? 7 : 5, error, true);
    }

    public final void onError(DownloadException error) {
        taskInfo.resuming = false;
        // A full database cannot take the pending mark, so the task row is deleted instead.
        if (error != null && error.getCause() != null && error.getCause() instanceof SQLiteFullException) {
            try {
                database.deleteTask(taskInfo.getId());
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                database.markTaskPending(taskInfo.getId(), taskInfo.getCurrentBytes());
            } catch (SQLiteException e) {
                try {
                    // If even the pending mark fails, the row is deleted as a last resort.
                    database.deleteTask(taskInfo.getId());
                } catch (SQLiteException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // When the setting is 1, the error is retryable and there is no network, the error is
        // replaced by code 1013 for Wi-Fi-only records or 1049 otherwise. The original message is
        // kept.
        if (SettingsStore.get(taskInfo.getId()).getInt(StringDecoder.decode(""), 0) == 1 && StorageUtil.isRetryableError(error)) {
            Context context = AppContext.getContext();
            if (context != null && !StorageUtil.isNetworkConnected(context)) {
                error = new DownloadException(taskInfo.onlyWifi ? 1013 : 1049, error.message);
            }
        }
        // Stored before notifying, so listeners reading the record see this error.
        taskInfo.lastError = error;
        notifyStatus(-1, error, true);
        if (SettingsStore.get(taskInfo.getId()).getInt(StringDecoder.decode(""), 0) > 0) {
            NetworkRetryScheduler.getInstance().onDownloadError(taskInfo);
        }
    }

    public final boolean onProgress(boolean needProgress) {
        // Reaching the total marks the task completed in the database and returns false without
        // notifying.
        if (taskInfo.getCurrentBytes() == taskInfo.totalBytes) {
            try {
                database.markTaskCompleted(taskInfo.getId(), taskInfo.getCurrentBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        if (started) {
            started = false;
            taskInfo.setStatus(4);
        }
        // Listeners always see status 4, but delivery to the handler or scheduler also needs
        // progressNotifyEnabled and needProgress.
        notifyStatus(4, null, taskInfo.progressNotifyEnabled && needProgress);
        return needProgress;
    }

    public final void verify() {
        try {
            DebugLog.log(TAG, StringDecoder.decode(""));
            i fileInfo = taskInfo.checkMd5();
            // Any result other than i.֏ fails the check with code 1034 and a message chosen by
            // that result.
            if (fileInfo != i.֏) {
                String message;
                if (fileInfo == i.ؠ) {
                    message = StringDecoder.decode("");
                } else if (fileInfo == i.ހ) {
                    message = StringDecoder.decode("");
                } else if (fileInfo == i.ށ) {
                    message = StringDecoder.decode("");
                } else {
                    message = "";
                }
                onError(new DownloadException(1034, message));
                // onError runs first, so listeners hear of the failure before cleanup.
                StorageUtil.cleanupTask(taskInfo);
            } else {
                taskInfo.ޥ = false;
                // Listeners get -3 before the success and segment writes below.
                setStatus(-3);
                database.markTaskSuccess(taskInfo.getId(), taskInfo.totalBytes);
                database.removeSegments(taskInfo.getId());
            }
        } catch (Throwable th) {
            // Any throwable, including one from those database writes, becomes error 1008.
            onError(new DownloadException(1008, StorageUtil.buildErrorMessage(th, StringDecoder.decode(""))));
        }
    }

    public final void setStatus(int status) {
        notifyStatus(status, null, true);
    }

    public final void onCompleted() {
        // Does not pass through notifyStatus, so status 8 reaches only the scheduler and no
        // listener set.
        taskInfo.setStatus(8);
        taskInfo.asyncHandleState = com.ss.android.socialbase.downloader.b.a.ؠ;
        BaseTaskScheduler scheduler = AppContext.getScheduler();
        if (scheduler != null) {
            scheduler.dispatch(taskInfo.getId(), 8);
        }
    }

    public final void onCancelled() {
        // notifyStatus returns right after the notifyListeners dispatch for -4, so cancel reaches
        // no other path.
        notifyStatus(-4, null, true);
    }

    public final void notifyStatus(int status, DownloadException error, boolean allowDeliver) {
        // Read before loadFromTask, which may swap taskInfo for the registry's current record.
        int oldStatus = taskInfo.getStatus();
        // Drops a late progress event once the record shows -3.
        if (oldStatus == -3 && status == 4) {
            return;
        }
        loadFromTask();
        // Terminal statuses other than 4 clear the flushed-progress flag. Network failures also
        // bump the fail count.
        boolean terminal = status != 4 && StatusCodes.isTerminal(status);
        if (terminal) {
            taskInfo.setProgressFlushed(false);
            if (StatusCodes.isNetworkFailure(status)) {
                taskInfo.increaseFailCount();
            }
        }
        // 配置中额外指定需要上报的状态
        boolean customHandling = false;
        // A config of type AbstractIdProvider can add statuses to report on top of
        // StatusCodes.isAbortReason.
        if (taskConfig != null && taskConfig instanceof AbstractIdProvider) {
            int[] ids = ((AbstractIdProvider) taskConfig).getIds();
            if (ids != null && ids.length > 0) {
                for (int k = 0; k < ids.length; k++) {
                    if (status == ids[k]) {
                        customHandling = true;
                        break;
                    }
                }
            }
        }
        if (StatusCodes.isAbortReason(status) || customHandling) {
            try {
                // Listener exceptions are swallowed so DownloadReporter2 still runs.
                if (statusListener != null) {
                    statusListener.onStatus(taskInfo, error, status);
                }
            } catch (Throwable ignored) {
            }
            DownloadReporter2.report(taskConfig, taskInfo, error, status);
        }
        // Listeners receive 6 and -6 as given, but the record stores 2 and -3.
        if (status == 6) {
            taskInfo.setStatus(2);
        } else if (status == -6) {
            taskInfo.setStatus(-3);
        } else {
            taskInfo.setStatus(status);
        }
        // Leaving -3 or -1 moves each of the three state fields forward one step when it is at ހ.
        if (oldStatus == -3 || oldStatus == -1) {
            if (taskInfo.retryDelayState == j.ހ) {
                taskInfo.retryDelayState = j.ށ;
            }
            if (taskInfo.asyncHandleState == com.ss.android.socialbase.downloader.b.a.ށ) {
                taskInfo.asyncHandleState = com.ss.android.socialbase.downloader.b.a.ނ;
            }
            if (taskInfo.sizeMismatchRetryState == b.ހ) {
                taskInfo.sizeMismatchRetryState = b.ށ;
            }
        }
        // notifyListeners get every status, cancel included, whatever allowDeliver says.
        TaskEventDispatcher.dispatch(status, notifyListeners, true, taskInfo, error);
        if (status == -4) {
            return;
        }
        // E.g. with no main listeners and only background listeners, a record that hides its
        // notification goes to the scheduler instead of the handler.
        if (allowDeliver && ((mainListeners != null && mainListeners.size() > 0) || (backgroundListeners != null && backgroundListeners.size() > 0 && taskInfo.isShowNotification())) && mainHandler != null) {
            // The message carries status as what, the record id as arg1 and the error as obj.
            mainHandler.obtainMessage(status, taskInfo.getId(), 0, error).sendToTarget();
        } else {
            BaseTaskScheduler scheduler = AppContext.getScheduler();
            if (scheduler != null) {
                scheduler.dispatch(taskInfo.getId(), status);
            }
        }
    }

    /**
     * Told whether the finished file could be checked and moved to its place.
     */
    public static final class ForegroundListener implements TaskListener2 {
        final DownloadTaskHandler2 owner;

        public ForegroundListener(DownloadTaskHandler2 owner) {
            this.owner = owner;
        }

        @Override
        public final void onSuccess() {
            // A passing file check moves on to verify, which decides between success and error
            // 1034.
            owner.verify();
        }

        @Override
        public final void onError(DownloadException error) {
            DebugLog.log(DownloadTaskHandler2.TAG, StringDecoder.decode("") + (error != null ? error.message : ""));
            owner.onError(error);
        }
    }
}
