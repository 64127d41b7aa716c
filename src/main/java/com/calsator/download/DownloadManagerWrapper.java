package com.calsator.download;

import android.app.Notification;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.util.List;

/**
 * The binder of the separate download process: each call of IDownloadService runs on the local engine of
 * that process.
 */
public class DownloadManagerWrapper extends IDownloadService.Stub {

    private final DownloadDao delegate;
    private static final String TAG = "\u0d1f";

    public DownloadManagerWrapper() {
        delegate = new PlainHttpClient(true);
    }

    @Override
    public final void setNotifier(DownloadNotifier notifier) {
        delegate.setProgressListener(TaskSerializer.convert(notifier));
    }

    @Override
    public final int getTaskStatus(int taskId) {
        return delegate.getTaskStatus(taskId);
    }

    @Override
    public final List<DownloadRecord> getTasksByDir(String dir) {
        return delegate.getTasksByDirectory(dir);
    }

    @Override
    public final UriQuery getScheduler(int taskId) {
        return TaskSerializer.convert(delegate.getUriResolver(taskId));
    }

    @Override
    public final void stopAll() {
        delegate.pauseAll();
    }

    @Override
    public final void setUrlList(List<String> urls) {
        delegate.addTasks(urls);
    }

    @Override
    public final void updateChunkState(int taskId, int chunkIndex, int subIndex, int state) {
        delegate.setSegmentState(taskId, chunkIndex, subIndex, state);
    }

    @Override
    public final RemoteService getNotifier(int taskId) {
        return TaskSerializer.wrap(delegate.getCallback(taskId));
    }

    @Override
    public final boolean containsTask(DownloadRecord task) {
        return delegate.saveTaskInfo(task);
    }

    @Override
    public final void setTaskWifiOnly(int taskId, boolean wifiOnly) {
        delegate.setTaskState(taskId, wifiOnly);
    }

    @Override
    public final boolean isTaskPaused(int taskId) {
        return delegate.isTaskCompleted(taskId);
    }

    @Override
    public final long getTotalBytes(int taskId) {
        return delegate.getTaskTotalBytes(taskId);
    }

    @Override
    public final void setNotification(int id, Notification notification) {
        delegate.showNotification(id, notification);
    }

    @Override
    public final boolean isTaskCompleted(int taskId) {
        return delegate.isTaskExist(taskId);
    }

    @Override
    public final List<DownloadRecord> getTasksByPath(String path) {
        return delegate.getTasksByFileName(path);
    }

    @Override
    public final void updateChunkBytes(int taskId, int chunkIndex, int subIndex, long bytes) {
        delegate.updateSegmentProgress(taskId, chunkIndex, subIndex, bytes);
    }

    @Override
    public final void bindListener(int taskId, int listenerId, RemoteDownloadManager listener, int type, boolean notify) {
        delegate.updateTaskSegment(taskId, listenerId, TaskSerializer.convert(listener), StorageUtil.parseStatus(type), notify);
    }

    @Override
    public final void updateChunkOffset(int taskId, int chunkIndex, long offset) {
        delegate.updateProgress(taskId, chunkIndex, offset);
    }

    @Override
    public final DownloadTaskCallback getQueue(int taskId) {
        return TaskSerializer.convert(delegate.getFilter(taskId));
    }

    @Override
    public final void registerListener(int taskId, RemoteService listener) {
        delegate.setCallback(taskId, TaskSerializer.convert(listener));
    }

    @Override
    public final void unbindListener(int taskId, int listenerId, RemoteDownloadManager listener, int type, boolean notify) {
        delegate.addTaskSegment(taskId, listenerId, TaskSerializer.convert(listener), StorageUtil.parseStatus(type), notify);
    }

    @Override
    public final void setTaskVisible(int taskId, boolean visible) {
        delegate.setTaskEnabled(taskId, visible);
    }

    @Override
    public final int getTaskPriority(int taskId) {
        return delegate.getTaskPriority(taskId);
    }

    @Override
    public final List<DownloadRecord> getTasksByTag(String tag) {
        return delegate.getTasksByTag(tag);
    }

    @Override
    public final void restartTask(int taskId) {
        delegate.resetTaskProgress(taskId);
    }

    @Override
    public final boolean isTaskWaiting(int taskId) {
        return delegate.isTaskReady(taskId);
    }

    @Override
    public final boolean addTask(DownloadRecord task) {
        return delegate.syncTaskInfo(task);
    }

    @Override
    public final boolean isTaskDownloading(int taskId) {
        return delegate.isTaskEnabled(taskId);
    }

    @Override
    public final int countTasks(String key, String value) {
        return delegate.getTaskId(key, value);
    }

    @Override
    public final void addChunk(DownloadChunk chunk) {
        delegate.updateSegment(chunk);
    }

    @Override
    public final void appendTaskList(int taskId, List<DownloadChunk> chunks) {
        delegate.appendSegments(taskId, chunks);
    }

    @Override
    public final void cancelAll() {
        delegate.cancelAll();
    }

    @Override
    public final void resumeTask(int taskId) {
        delegate.resumeTask(taskId);
    }

    @Override
    public final boolean isServiceRunning() {
        return delegate.hasUnfinishedTasks();
    }

    @Override
    public final void setDebugMode(boolean debug) {
        delegate.setLogEnabled(debug);
    }

    @Override
    public final void unregisterListener(int taskId) {
        delegate.cancelTask(taskId);
    }

    @Override
    public final List<DownloadRecord> getTasksByUrl(String url) {
        return delegate.getTasksByUrl(url);
    }

    @Override
    public final void setTaskChunks(int taskId, List<DownloadChunk> chunks) {
        delegate.replaceSegments(taskId, chunks);
    }

    @Override
    public final boolean isInitialized() {
        return delegate.hasRunningTasks();
    }

    @Override
    public final void setTaskFlags(int taskId, int flags) {
        delegate.setTaskStatus(taskId, flags);
    }

    @Override
    public final void pauseTask(int taskId) {
        delegate.stopTask(taskId);
    }

    @Override
    public final List<DownloadRecord> getTasksByName(String name) {
        return delegate.getTasksByName(name);
    }

    @Override
    public final void registerCallback(RemoteDownloadService callback) {
        delegate.addListener(TaskSerializer.convert(callback));
    }

    @Override
    public final List<DownloadChunk> getTaskDetails(int taskId) {
        return delegate.getSegments(taskId);
    }

    @Override
    public final boolean hasActiveTasks() {
        return delegate.hasUnfinishedTasks();
    }

    @Override
    public final void deleteTask(int taskId) {
        delegate.removeTask(taskId);
    }

    @Override
    public final DownloadRecord getTaskInfo(String key, String value) {
        return delegate.getTaskByUrlAndPath(key, value);
    }

    @Override
    public final void startTask(int taskId) {
        delegate.pauseTask(taskId);
    }

    @Override
    public final boolean isTaskRunning(int taskId) {
        return delegate.isTaskActive(taskId);
    }

    @Override
    public final DownloadRecord getTaskById(int taskId) {
        return delegate.getTask(taskId);
    }

    @Override
    public final void setAutoRetry(int taskId, boolean autoRetry) {
        delegate.setTaskFlag(taskId, autoRetry);
    }
}
