package com.calsator.download;

import android.app.Notification;

import com.ss.android.socialbase.downloader.b.h;
import com.ss.android.socialbase.downloader.model.b;
import com.ss.android.socialbase.downloader.model.c;

import java.util.List;

public interface DownloadDao {
    c getTaskByUrlAndPath(String url, String path);

    List<c> getTasksByUrl(String url);

    boolean hasTask(c downloadInfo);

    boolean isTaskExist(int id);

    void removeTask(int id);

    void deleteTasks(List<String> urls);

    List<c> getTasksByName(String name);

    List<c> getTasksByFileName(String fileName);

    List<c> getTasksByDirectory(String directory);

    List<c> getTasksByTag(String tag);

    int getTaskIdByUrlAndPath(String url, String path);

    long getTaskTotalBytes(int id);

    int getTaskStatus(int id);

    boolean isTaskCompleted(int id);

    boolean isTaskEnabled(int id);

    TaskFilter getTaskStatusInfo(int id);

    List<b> getSegments(int id);

    DownloadCallback getTaskCallback(int id);

    UriResolver getTaskLog(int id);

    int getTaskPriority(int id);

    boolean hasUnfinishedTasks();

    boolean hasRunningTasks();

    boolean hasPendingTasks();

    void flush();

    void pauseTask(int id);

    void resumeTask(int id);

    void cancelTask(int id);

    void resetTaskProgress(int id);

    void resetAllTasks();

    void clearTaskFiles(int id);

    void clearAll();

    boolean isTaskReady(int id);

    boolean isClosed();

    boolean isTaskActive(int id);

    c getTask(int id);

    void addListener(DownloadTaskRegistry2 listener);

    void removeListener(DownloadTaskRegistry2 listener);

    void addProgressListener(ProgressListener progressListener);

    void setAllEnabled(boolean enabled);

    void setTaskEnabled(int id, boolean enabled);

    void updateTaskProgress(int id, int index, int first, int second);

    void updateTaskBytes(int id, int index, int subIndex, long bytes);

    void updateTaskLong(int id, int index, long value);

    void updateTaskInfo(c downloadInfo);

    void setTaskCallback(int id, DownloadCallback downloadCallback);

    void setTaskNotification(int id, Notification notification);

    void setTaskState(int id, boolean state);

    void setTaskNotify(int id, boolean notify);

    void setTaskValue(int id, int value);

    boolean saveTask(c downloadInfo);

    void addTaskSegment(int id, int type, DownloadStatusListener downloadStatusListener, h listenerType, boolean flag);

    void replaceTaskSegment(int id, int type, DownloadStatusListener downloadStatusListener, h listenerType, boolean flag);

    void addSegments(int id, List<b> chunks);

    void replaceSegments(int id, List<b> chunks);

    void addChunk(b chunk);
}
