package com.calsator.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.b.h;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;
import java.util.List;

/**
 * The local download engine: starts requests on the registry's scheduler (each download a runnable that
 * fetches over HTTP and writes the file), and reads and writes records through the registry's store.
 * In the separate download process it serves the binder of that process (DownloadManagerWrapper).
 */
public class PlainHttpClient implements DownloadDao {
    private volatile ProgressListener progressListener;
    private final boolean separateProcess;

    public PlainHttpClient() {
        this(false);
    }

    /** The engine of the separate download process is the same engine, in that process. */
    public PlainHttpClient(boolean separateProcess) {
        this.separateProcess = separateProcess;
    }

    /** The separate process writes to the store's records, not through the store, which would send them back here. */
    private TaskStore store() {
        return separateProcess ? ((DownloadManager3) AppContext.getTaskStore()).cache : AppContext.getTaskStore();
    }

    private static BaseTaskScheduler scheduler() {
        return AppContext.getScheduler();
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    /** Removes all records. */
    @Override
    public void cancelAll() {
        store().clearAll();
    }

    @Override
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /** Tells the other process's listener that a download moved here (1) or is dropped (2). */
    @Override
    public void setTaskStatus(int state, int id) {
        ProgressListener listener = this.progressListener;
        if (listener != null) {
            listener.onStatusChanged(id, state);
        }
    }

    /** Removes a record and its chunks. */
    @Override
    public boolean isTaskReady(int id) {
        return store().deleteTask(id);
    }

    /** Removes a record. */
    @Override
    public boolean isTaskEnabled(int id) {
        return store().removeTask(id);
    }

    /** Stops a download's runnable; it reports the pause itself. */
    @Override
    public void stopTask(int id) {
        scheduler().stopTask(id);
    }

    /** Pauses a download. */
    @Override
    public void setTaskEnabled(int id, boolean byUser) {
        BaseTaskScheduler scheduler = scheduler();
        if (scheduler.isRunning(id)) {
            scheduler.stopTask(id);
            return;
        }
        DownloadRecord info = store().getTask(id);
        if (info != null && StatusCodes.isRecoverable(info.getStatus())) {
            store().markTaskPaused(id, info.getCurrentBytes());
            scheduler.handleMessage(scheduler.settings.obtainMessage(-2, id, 0));
        }
    }

    @Override
    public boolean isTaskActive(int id) {
        return scheduler().isRunning(id);
    }

    /** Starts a stored download again. */
    @Override
    public void pauseTask(int id) {
        start(id, false);
    }

    /** Retries a failed download. */
    @Override
    public void resumeTask(int id) {
        start(id, false);
    }

    private void start(int id, boolean fromStart) {
        BaseTaskScheduler scheduler = scheduler();
        if (scheduler.isRunning(id)) {
            return;
        }
        if (fromStart) {
            store().removeSegments(id);
            DownloadRecord info = store().getTask(id);
            if (info != null) {
                info.setCurrentBytes(0L);
                info.chunkCount = 1;
                info.setStatus(0);
                store().putTask(info);
            }
        }
        if (scheduler.resumeTask(id)) {
            return;
        }
        DownloadRecord info = store().getTask(id);
        if (info != null) {
            scheduler.schedule(new DownloadTaskRegistry2(info));
        }
    }

    /** Pauses all downloads. */
    @Override
    public void pauseAll() {
        for (Integer id : scheduler().getTaskIds()) {
            if (id != null) {
                scheduler().stopTask(id);
            }
        }
    }

    @Override
    public long getTaskTotalBytes(int id) {
        DownloadRecord info = getTask(id);
        return info == null ? 0L : info.totalBytes;
    }

    @Override
    public int getTaskStatus(int id) {
        DownloadRecord info = getTask(id);
        return info == null ? 0 : info.getStatus();
    }

    /** The download finished and its file is there. */
    @Override
    public boolean isTaskCompleted(int id) {
        DownloadRecord info = getTask(id);
        return info != null && info.isCompletedWithFile();
    }

    @Override
    public DownloadRecord getTask(int id) {
        return scheduler().getTaskInfo(id);
    }

    @Override
    public List<DownloadChunk> getSegments(int id) {
        return store().getSegments(id);
    }

    /** Forgets a download's request. */
    @Override
    public void removeTask(int id) {
        BaseTaskScheduler scheduler = scheduler();
        DownloadTaskRegistry2 request = scheduler.getRequest(id);
        if (request != null) {
            scheduler.removeTask(request);
        }
    }

    /** Removes a record's chunks. */
    @Override
    public void resetTaskProgress(int id) {
        store().removeSegments(id);
    }

    @Override
    public void updateTaskInfo(DownloadRecord info) {
        store().updateTask(info);
    }

    @Override
    public boolean syncTaskInfo(DownloadRecord info) {
        return store().putTask(info);
    }

    @Override
    public void updateSegment(DownloadChunk chunk) {
        store().addSegment(chunk);
    }

    @Override
    public int getTaskId(String url, String savePath) {
        return AppContext.getTaskId(url, savePath);
    }

    @Override
    public void updateProgress(int id, int index, long bytes) {
        store().updateSegment(id, index, bytes);
    }

    @Override
    public void updateSegmentProgress(int id, int index, int hostIndex, long bytes) {
        store().updateChildSegment(id, index, hostIndex, bytes);
    }

    @Override
    public void setSegmentState(int id, int index, int hostIndex, int newIndex) {
        store().onSegmentUpdate(id, index, hostIndex, newIndex);
    }

    @Override
    public DownloadRecord getTaskByUrlAndPath(String url, String savePath) {
        return getTask(getTaskId(url, savePath));
    }

    /** Stops and forgets a request. */
    @Override
    public void removeListener(DownloadTaskRegistry2 task) {
        scheduler().removeTask(task);
    }

    /** The network is back: failed downloads of these mime types start again. */
    @Override
    public void addTasks(List<String> mimeTypes) {
        if (mimeTypes == null) {
            return;
        }
        for (String mimeType : mimeTypes) {
            List<DownloadRecord> records = store().getIncompleteTasksByName(mimeType);
            if (records == null) {
                continue;
            }
            for (DownloadRecord info : records) {
                if (info != null && info.getStatus() == -1 && !scheduler().isRunning(info.getId())) {
                    resumeTask(info.getId());
                }
            }
        }
    }

    /** Removes a listener of a download. */
    @Override
    public void addTaskSegment(int id, int key, DownloadStatusListener listener, h type, boolean notify) {
        scheduler().removeListener(id, key, type);
    }

    /** Adds a listener to a download; with notify it is told the current status at once. */
    @Override
    public void updateTaskSegment(int id, int key, DownloadStatusListener listener, h type, boolean notify) {
        BaseTaskScheduler scheduler = scheduler();
        scheduler.addListener(id, key, listener, type);
        DownloadRecord info = getTask(id);
        if (notify && info != null && listener != null) {
            SparseArray<DownloadStatusListener> one = new SparseArray<>();
            one.put(key, listener);
            TaskEventDispatcher.dispatch(info.getStatus(), one, true, info, null);
        }
    }

    /** Starts a download again from its first byte. */
    @Override
    public void setTaskFlag(int id, boolean fromStart) {
        scheduler().stopTask(id);
        start(id, fromStart);
    }

    /** Cancels a download: its runnable stops, its file and record are removed. */
    @Override
    public void cancelTask(int id) {
        BaseTaskScheduler scheduler = scheduler();
        DownloadRecord info = getTask(id);
        DownloadTaskRegistry2 request = scheduler.getRequest(id);
        if (request != null) {
            scheduler.removeTask(request);
        } else {
            scheduler.stopTask(id);
        }
        if (info != null) {
            info.setStatus(-4);
            if (!TextUtils.isEmpty(info.getTargetFilePath())) {
                new File(info.getTargetFilePath()).delete();
            }
            if (request != null) {
                TaskEventDispatcher.dispatch(-4, request.getTasksByType(h.֏), true, info, null);
            }
        }
        store().deleteTask(id);
    }

    /** The download of this record is already there. */
    @Override
    public boolean saveTaskInfo(DownloadRecord info) {
        return info != null && isTaskCompleted(info.getId());
    }

    @Override
    public DownloadCallback getCallback(int id) {
        DownloadTaskRegistry2 request = scheduler().getRequest(id);
        return request == null ? null : request.storage;
    }

    @Override
    public void setCallback(int id, DownloadCallback callback) {
        DownloadTaskRegistry2 request = scheduler().getRequest(id);
        if (request != null) {
            request.storage = callback;
        }
    }

    @Override
    public List<DownloadRecord> getTasksByUrl(String url) {
        return store().getTasksByName(url);
    }

    @Override
    public List<DownloadRecord> getTasksByName(String mimeType) {
        return store().getCompletedTasksByName(mimeType);
    }

    @Override
    public List<DownloadRecord> getTasksByTag(String mimeType) {
        return store().getDownloadedTasksByName(mimeType);
    }

    @Override
    public List<DownloadRecord> getTasksByFileName(String mimeType) {
        return store().getIncompleteTasksByName(mimeType);
    }

    @Override
    public List<DownloadRecord> getTasksByDirectory(String mimeType) {
        return store().getCompletedTasksByName(mimeType);
    }

    /** Starts a request. */
    @Override
    public void addListener(DownloadTaskRegistry2 task) {
        scheduler().schedule(task);
    }

    @Override
    public boolean isTaskExist(int id) {
        return getTask(id) != null;
    }

    @Override
    public void resetAllTasks() {
        store().clearAll();
    }

    @Override
    public UriResolver getUriResolver(int id) {
        return null;
    }

    @Override
    public TaskFilter getFilter(int id) {
        return null;
    }

    @Override
    public boolean hasUnfinishedTasks() {
        return !scheduler().getTaskIds().isEmpty();
    }

    @Override
    public void appendSegments(int id, List<DownloadChunk> chunks) {
        store().replaceSegments(id, chunks);
    }

    /** Records which engine runs a download (true: the separate process's). */
    @Override
    public void setTaskState(int id, boolean separateProcess) {
        DownloadStatusManager.getInstance().storeState(id, separateProcess);
    }

    /** Which engine runs a download: 1 the separate process's, 0 the main one's, -1 unknown. */
    @Override
    public int getTaskPriority(int id) {
        return DownloadStatusManager.getInstance().queryLocalStatus(id);
    }

    @Override
    public void replaceSegments(int id, List<DownloadChunk> chunks) {
        store().onSegmentsChanged(id, chunks);
    }

    @Override
    public void showNotification(int id, Notification notification) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (notification == null) {
            manager.cancel(id);
        } else {
            manager.notify(id, notification);
        }
    }

    @Override
    public void setLogEnabled(boolean enabled) {
    }

    @Override
    public boolean hasRunningTasks() {
        return true;
    }

    @Override
    public boolean isServiceAvailable() {
        return AppContext.isServiceAvailable();
    }
}
