package com.calsator.download;

import android.app.Notification;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.c;

import java.util.List;

public class DownloadManagerWrapper extends IDownloadService.Stub {

    private final DownloadDao delegate;
    private static final String TAG = "\u0d1f";

    public DownloadManagerWrapper() {
        delegate = new PlainHttpClient(true);
    }

    @Override
    public final void updateTask(RemoteDownloadService task) {
        if (delegate == null) {
            return;
        }
        delegate.updateTaskInfo(TaskSerializer.convert(task));
    }

    @Override
    public final void clearTask(int downloadId) {
        if (delegate == null) {
            return;
        }
        delegate.clearTask(downloadId);
    }

    @Override
    public final void setTaskEnabled(int taskId, boolean enabled) {
        if (delegate == null) {
            return;
        }
        delegate.setTaskEnabled(taskId, enabled);
    }

    @Override
    public final boolean isTaskActive(int downloadId) {
        if (delegate == null) {
            return false;
        }
        return delegate.isTaskActive(downloadId);
    }

    @Override
    public final void pauseTask(int downloadId) {
        if (delegate == null) {
            return;
        }
        delegate.pauseTask(downloadId);
    }

    @Override
    public final void resumeTask(int downloadId) {
        if (delegate == null) {
            return;
        }
        delegate.resumeTask(downloadId);
    }

    @Override
    public final void cancelAllTasks() {
        if (delegate == null) {
            return;
        }
        delegate.cancelAllTasks();
    }

    @Override
    public final long getTaskTotalBytes(int id) {
        if (delegate == null) {
            return 0L;
        }
        return delegate.getTaskTotalBytes(id);
    }

    @Override
    public final int getTaskStatus(int taskId) {
        if (delegate == null) {
            return 0;
        }
        return delegate.getTaskStatus(taskId);
    }

    @Override
    public final boolean isTaskCompleted(int taskId) {
        if (delegate == null) {
            return false;
        }
        return delegate.isTaskCompleted(taskId);
    }

    @Override
    public final c getTask(int id) {
        if (delegate == null) {
            return null;
        }
        return delegate.getTask(id);
    }

    @Override
    public final List<c> getTasksByUrl(String url) {
        if (delegate == null) {
            return null;
        }
        return delegate.getTasksByUrl(url);
    }

    @Override
    public final List<DownloadChunk> getSegments(int downloadId) {
        if (delegate == null) {
            return null;
        }
        return delegate.getSegments(downloadId);
    }

    @Override
    public final int countTasks(String url, String fileName) {
        if (delegate == null) {
            return 0;
        }
        return delegate.countTasks(url, fileName);
    }

    @Override
    public final c getTaskByUrlAndPath(String url, String path) {
        if (delegate == null) {
            return null;
        }
        return delegate.getTaskByUrlAndPath(url, path);
    }

    @Override
    public final List<c> getTasksByName(String name) {
        if (delegate == null) {
            return null;
        }
        return delegate.getTasksByName(name);
    }

    @Override
    public final List<c> getTasksByTag(String tag) {
        if (delegate == null) {
            return null;
        }
        return delegate.getTasksByTag(tag);
    }

    @Override
    public final List<c> getTasksByFileName(String fileName) {
        if (delegate == null) {
            return null;
        }
        return delegate.getTasksByFileName(fileName);
    }

    @Override
    public final void setUrlList(List<String> urls) {
        if (delegate == null) {
            return;
        }
        delegate.setUrlList(urls);
    }

    @Override
    public final void setTaskFlag(int id, boolean flag) {
        if (delegate == null) {
            return;
        }
        delegate.setTaskFlag(id, flag);
    }

    @Override
    public final void cancelTask(int taskId) {
        if (delegate == null) {
            return;
        }
        delegate.cancelTask(taskId);
    }

    @Override
    public final void replaceTaskSegment(int taskId, int index, RemoteDownloadManager requester, int type, boolean force) {
        if (delegate == null) {
            return;
        }
        delegate.replaceTaskSegment(taskId, index, TaskSerializer.convert(requester), StorageUtil.parseStatus(type), force);
    }

    @Override
    public final void unbindListener(int taskId, int index, RemoteDownloadManager requester, int type, boolean force) {
        if (delegate == null) {
            return;
        }
        delegate.bindListener(taskId, index, TaskSerializer.convert(requester), StorageUtil.parseStatus(type), force);
    }

    @Override
    public final boolean insertTask(c task) {
        if (delegate == null) {
            return false;
        }
        return delegate.insertTask(task);
    }

    @Override
    public final void showNotification(int notificationId, Notification notification) {
        if (delegate == null) {
            return;
        }
        delegate.showNotification(notificationId, notification);
    }

    @Override
    public final void setAutoSave(boolean flag) {
        if (delegate == null) {
            return;
        }
        delegate.setAutoSave(flag);
    }

    @Override
    public final boolean hasActiveTasks() {
        if (delegate == null) {
            return false;
        }
        return delegate.hasRunningTasks();
    }

    @Override
    public final boolean hasPendingTasks() {
        if (delegate == null) {
            return false;
        }
        return delegate.hasPendingTasks();
    }

    @Override
    public final List<c> getTasksByDirectory(String directory) {
        if (delegate == null) {
            return null;
        }
        return delegate.getTasksByDirectory(directory);
    }

    @Override
    public final boolean isTaskExist(int taskId) {
        if (delegate == null) {
            return false;
        }
        return delegate.isTaskExist(taskId);
    }

    @Override
    public final void removeTask(int taskId) {
        if (delegate == null) {
            return;
        }
        delegate.removeTask(taskId);
    }

    @Override
    public final boolean hasUnfinishedTasks() {
        if (delegate == null) {
            return false;
        }
        return delegate.hasUnfinishedTasks();
    }

    @Override
    public final void storeState(int taskId, boolean state) {
        DownloadStatusManager.getInstance().storeState(taskId, state);
    }

    @Override
    public final int queryLocalStatus(int downloadId) {
        return DownloadStatusManager.getInstance().queryLocalStatus(downloadId);
    }

    @Override
    public final void updateChunk(DownloadChunk chunk) {
        if (delegate == null) {
            return;
        }
        delegate.updateChunk(chunk);
    }

    @Override
    public final boolean saveTask(c task) {
        if (delegate == null) {
            return false;
        }
        return delegate.saveTask(task);
    }

    @Override
    public final boolean isTaskEnabled(int taskId) {
        if (delegate == null) {
            return false;
        }
        return delegate.isTaskEnabled(taskId);
    }

    @Override
    public final void resetTaskProgress(int id) {
        if (delegate == null) {
            return;
        }
        delegate.resetTaskProgress(id);
    }

    @Override
    public final void updateSegmentProgress(int taskId, int index, long progress) {
        if (delegate == null) {
            return;
        }
        delegate.updateSegmentProgress(taskId, index, progress);
    }

    @Override
    public final void updateSegmentProgress(int taskId, int index, int reserved, long progress) {
        if (delegate == null) {
            return;
        }
        delegate.updateSegmentProgress(taskId, index, reserved, progress);
    }

    @Override
    public final void updateSegmentRange(int taskId, int index, int start, int end) {
        if (delegate == null) {
            return;
        }
        delegate.updateSegmentRange(taskId, index, start, end);
    }

    @Override
    public final boolean isTaskReady(int id) {
        if (delegate == null) {
            return false;
        }
        return delegate.isTaskReady(id);
    }

    @Override
    public final void cancelAll() {
        if (delegate == null) {
            return;
        }
        delegate.flush();
    }

    @Override
    public final void replaceSegments(int taskId, List<DownloadChunk> segments) {
        if (delegate == null) {
            return;
        }
        delegate.replaceSegments(taskId, segments);
    }

    @Override
    public final void appendTaskList(int taskId, List<DownloadChunk> segments) {
        if (delegate == null) {
            return;
        }
        delegate.appendSegments(taskId, segments);
    }

    @Override
    public final void setNotifier(DownloadNotifier notifier) {
        if (delegate == null) {
            return;
        }
        delegate.setNotifier(TaskSerializer.convert(notifier));
    }

    @Override
    public final void setSegmentCount(int taskId, int segmentCount) {
        if (delegate == null) {
            return;
        }
        delegate.setSegmentCount(taskId, segmentCount);
    }

    @Override
    public final RemoteService getNotifier(int jobId) {
        if (delegate == null) {
            return null;
        }
        return TaskSerializer.convert(delegate.getTaskRecord(jobId));
    }

    @Override
    public final DownloadTaskCallback getQueue(int downloadId) {
        if (delegate == null) {
            return null;
        }
        return TaskSerializer.convert(delegate.getTaskStatusInfo(downloadId));
    }

    @Override
    public final void setRemoteService(int type, RemoteService service) {
        if (delegate == null) {
            return;
        }
        delegate.setRemoteService(type, TaskSerializer.convert(service));
    }

    @Override
    public final UriQuery getScheduler(int id) {
        if (delegate == null) {
            return null;
        }
        return TaskSerializer.convert(delegate.getTaskLog(id));
    }
}
